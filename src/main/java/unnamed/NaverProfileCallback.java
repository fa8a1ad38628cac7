/*
 * Finishes a Naver login when the profile request returns, by handing the response body to the
 * owner's parseProfile.
 */
package unnamed;

import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.result.MocaaAuthResult;
import com.welbelor.mocaa.result.MocaaListener;

class NaverProfileCallback implements HttpRequest.ResponseCallback {

    final NaverAuth owner;
    private final MocaaListener.LoginResultListener listener;

    NaverProfileCallback(NaverAuth owner, MocaaListener.LoginResultListener listener) {
        this.owner = owner;
        this.listener = listener;
    }

    @Override
    public void onResult(int status, String responseBody, Exception e) {
        // Status and exception are not consulted; any body that does not yield both enc_id and
        // email, a null one included, ends as invalid user info with null id and email.
        if (owner.parseProfile(responseBody)) {
            owner.setStatus(AuthProvider.AuthStatus.Authenticated);
            listener.onResult(MocaaAuthResult.resultFromSuccess(),
                    owner.getUserId(), owner.getEmail());
        } else {
            listener.onResult(MocaaAuthResult.resultFromErrorCode(MocaaError.SDK_3RDPARTY_AUTH_INVALID_USERINFO), null, null);
        }
    }
}
