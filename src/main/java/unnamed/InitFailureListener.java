/*
 * Initialization callback used by NStoreBilling.initialize. When the store app needs installing or
 * updating, it sends the user to do that; other failures and success report nothing to anyone.
 */
package unnamed;

import android.app.Activity;

import com.naver.android.appstore.iap.NIAPHelper;
import com.naver.android.appstore.iap.NIAPHelperErrorType;

class InitFailureListener implements NIAPHelper.OnInitializeFinishedListener {
    private final Activity activity;
    final NStoreBilling outer;
    
    InitFailureListener(NStoreBilling outer, Activity activity) {
        this.outer = outer;
        this.activity = activity;
    }

    @Override
    public void onFail(NIAPHelperErrorType errorType) {
        if (errorType == NIAPHelperErrorType.NEED_INSTALL_OR_UPDATE_APPSTORE) {
            outer.helper.updateOrInstallAppstore(activity);
        }
    }

    @Override
    public void onSuccess() {
        // Unlike InitStoreListener, success here leaves outer.initialized unchanged.
        if (outer.helper == null) return;
    }
    
}
