/*
 * Initialization callback used by NStoreBilling.onStoreSet. Success marks the billing store
 * initialized and reports Success to the caller's listener. A failure only prompts an app store
 * install or update when that is the reason, and the listener gets no result on any failure.
 */
package unnamed;

import android.app.Activity;

import com.naver.android.appstore.iap.NIAPHelper;
import com.naver.android.appstore.iap.NIAPHelperErrorType;
import com.welbelor.mocaa.result.MocaaListener;
import com.welbelor.mocaa.result.MocaaResult;

class InitStoreListener implements NIAPHelper.OnInitializeFinishedListener {
    private final Activity activity;
    final NStoreBilling outer;
    private final MocaaListener.SetBillingStoreListener listener;

    InitStoreListener(NStoreBilling outer, Activity activity, MocaaListener.SetBillingStoreListener listener) {
        this.outer = outer;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onFail(NIAPHelperErrorType errorType) {
        if (errorType == NIAPHelperErrorType.NEED_INSTALL_OR_UPDATE_APPSTORE) {
            outer.helper.updateOrInstallAppstore(activity);
        }
    }

    @Override
    public void onSuccess() {
        // If release() has already dropped the helper, the result is ignored and neither the flag
        // nor the listener is touched.
        if (outer.helper == null) return;
        
        outer.initialized = true;
        
        listener.onResult(MocaaResult.Success);
    }
    
}
