/*
 * Receives a login outcome for a LoginTask. On NO_ERROR, the task moves to the access-token check,
 * and setState dispatches onward from there. On failure, the task's listener gets an error result
 * with null user id and email, and only after that is the SDK reset with false.
 */
package unnamed;

import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.MocaaSDK;
import com.welbelor.mocaa.result.MocaaApiResult;
import com.welbelor.mocaa.result.MocaaAuthResult;
import com.welbelor.mocaa.result.MocaaListener;

/**
 * Callback for a login result.
 */
class LoginResultHandler implements MocaaListener.LoginResultListener {
    final LoginTask owner;

    LoginResultHandler(LoginTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(MocaaAuthResult result, String authUserId, String unifiedEmail) {
        if (result.getAuthResultCode() == MocaaError.NO_ERROR) {
            owner.setState(ApiStateMachine.State.STATUS_NEED_ACCESSTOKEN);
        } else {
            owner.listener.onResult(
                    MocaaApiResult.resultFromError(result.getAuthResultCode(), result.getErrorObject()),
                    null,
                    null);

            MocaaSDK.getSdk().reset(false);
        }
    }
}
