/*
 * Sits between the token request and its caller: on HTTP 200 it parses access_token, refresh_token
 * and expires_in and saves them through the manager, and it always forwards the raw outcome
 * unchanged.
 */
package unnamed;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

class TokenRefreshResponseHandler implements HttpRequest.ResponseCallback {
    TokenRefreshResponseHandler(AccessTokenManager accessTokenManager, HttpRequest.ResponseCallback callback) {
        this.owner = accessTokenManager;
        this.listener = callback;
    }

    final AccessTokenManager owner;
    private final HttpRequest.ResponseCallback listener;

    @Override
    public void onResult(int code, String serverReturn, Exception exception) {
        if (HttpURLConnection.HTTP_OK == code) {
            try {
                // A malformed or incomplete body throws JSONException, which is swallowed; nothing
                // is saved, yet the caller still sees 200.
                JSONObject json = new JSONObject(serverReturn);
                String accessToken = json.getString("access_token");
                String refreshToken = json.getString("refresh_token");
                long expiresInSec = json.getLong("expires_in");
                // saveTokens keeps a token that is still valid, so this write may not happen.
                this.owner.saveTokens(accessToken, refreshToken, expiresInSec);
            } catch (JSONException e) {
            }
        }
        // Also reached for non-200 codes and for local failures reported with status 0.
        this.listener.onResult(code, serverReturn, exception);
    }
}
