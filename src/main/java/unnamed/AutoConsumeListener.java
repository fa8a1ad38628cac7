/*
 * Store consume callback used by NStoreBilling.consumeAutomatically. A failure is only logged and
 * a success does nothing, so no caller learns the outcome.
 */
package unnamed;

import android.util.Log;

import com.naver.android.appstore.iap.NIAPHelper;
import com.naver.android.appstore.iap.NIAPHelperErrorType;
import com.naver.android.appstore.iap.Purchase;

class AutoConsumeListener implements NIAPHelper.ConsumeListener {
    final NStoreBilling outer;

    AutoConsumeListener(NStoreBilling outer) {
        this.outer = outer;
    }

    @Override
    public void onFail(NIAPHelperErrorType errorType) {
        Log.e("autoConsumeProduct", errorType.getErrorDetails());
    }

    @Override
    public void onSuccess(Purchase purchase) {
    }
    
}
