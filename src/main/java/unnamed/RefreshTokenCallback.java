/*
 * Handles the reply to a refresh-token request. A 200 with no error field saves the new token pair
 * and retries the user-info request. A 401 falls back to the browser login without reporting an
 * error. Anything else ends the login with an error on loginListener.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.result.MocaaAuthResult;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Refresh access token 사용하기 에서 인증서버요청의 콜백.
 */
class RefreshTokenCallback implements HttpRequest.ResponseCallback {
    final GlobalAuthProvider provider;
    private final Activity activity;

    RefreshTokenCallback(GlobalAuthProvider owner, Activity activity) {
        this.provider = owner;
        this.activity = activity;
    }

    @Override
    public void onResult(int httpStatusCode, String responseBody, Exception exception) {
        if (HttpURLConnection.HTTP_OK == httpStatusCode) { // statusCode is 200. success.
            try {
                final JSONObject jsonObject = new JSONObject(responseBody);
                final String error = jsonObject.optString("error");
                final String accessToken = jsonObject.optString("access_token");
                // If the reply has no refresh_token, this is an empty string that saveTokens
                // writes over the old value. A later login whose access token has expired then
                // goes straight to the login screen.
                final String refreshToken = jsonObject.optString("refresh_token");
                final long expiresIn = jsonObject.optLong("expires_in");

                if (!TextUtils.isEmpty(error)) {
                    provider.loginListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_3RDPARTY_AUTH_FAILED, error), null, null);
                } else {
                    provider.saveTokens(accessToken, refreshToken, expiresIn);
                    // Passing the same Activity along lets the chain still open the login screen
                    // if the user-info request answers 401 and the refresh path runs again.
                    provider.fetchUserInfo(activity);
                }

            } catch (JSONException jsonException) {
                provider.loginListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_PARSE_ERROR, jsonException), null, null);
            }

        } else if (HttpURLConnection.HTTP_UNAUTHORIZED == httpStatusCode) {
            // 인증이 실패하면 오류를 출력하지 않고 로그인 웹화면을 출력
            provider.startLogin(activity);
        } else {
            provider.loginListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_NETWORK_ERROR, "Http Response Code = " + httpStatusCode), null, null);
        }
    }
}
