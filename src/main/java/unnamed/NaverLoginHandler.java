/*
 * Receives the result of the Naver login activity started by NaverAuth.login and continues the
 * login. On success it goes on to the owner's profile fetch with the same activity and listener.
 * On failure it turns the library's last error into a result for the listener.
 */
package unnamed;

import android.app.Activity;

import com.nhn.android.naverlogin.OAuthLoginHandler;
import com.nhn.android.naverlogin.data.OAuthErrorCode;
import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.result.MocaaAuthResult;
import com.welbelor.mocaa.result.MocaaListener;

class NaverLoginHandler extends OAuthLoginHandler {

    final NaverAuth owner;
    private final Activity activity;
    private final MocaaListener.LoginResultListener listener;

    NaverLoginHandler(NaverAuth owner, Activity activity, MocaaListener.LoginResultListener listener) {
        this.owner = owner;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void run(boolean success) {
        if (success) {
            owner.fetchProfile(activity, listener);
        } else {
            // Only a user cancel gets the cancel code; every other error is reported as
            // auth-failed with the library's error description and null id and email.
            OAuthErrorCode error = owner.naverLogin.getLastErrorCode(activity);
            // 사용자 취소의 경우 코드를 별도 전달.
            if (OAuthErrorCode.CLIENT_USER_CANCEL == error) {
                listener.onResult(MocaaAuthResult.resultFromErrorCode(MocaaError.SDK_3RDPARTY_AUTH_CANCEL), null, null);
            } else {
                String errorDesc = owner.naverLogin.getLastErrorDesc(activity);
                listener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_3RDPARTY_AUTH_FAILED, errorDesc), null, null);
            }
        }
    }
}
