/*
 * Handles the token endpoint's reply to an authorization-code exchange. On a 200 with no error
 * field, it saves the access token, refresh token and expiry through saveTokens and then chains to
 * fetchUserInfo. loginListener therefore hears nothing until the user-info call finishes. Errors,
 * bad JSON and non-200 statuses end the login with a failure.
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
 * 액세스 코드 교환하기에서 사용하기 위한 콜백.
 */
class AuthCodeCallback implements HttpRequest.ResponseCallback {
    final GlobalAuthProvider provider;
    private final Activity activity;

    AuthCodeCallback(GlobalAuthProvider provider, Activity activity) {
        this.provider = provider;
        this.activity = activity;
    }

    @Override
    public void onResult(int httpStatusCode, String responseBody, Exception exception) {
        if (HttpURLConnection.HTTP_OK == httpStatusCode) { // statusCode is 200
                                                           // if success.
            try {
                final JSONObject jsonObject = new JSONObject(responseBody);
                final String error = jsonObject.optString("error");
                final String accessToken = jsonObject.optString("access_token");
                final String refreshToken = jsonObject.optString("refresh_token");
                // optLong returns 0 when expires_in is missing, so the stored expiry is computed
                // from zero seconds.
                final long expiresIn = jsonObject.optLong("expires_in");

                if (!TextUtils.isEmpty(error)) {
                    provider.loginListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_3RDPARTY_AUTH_FAILED, error), null, null);
                } else {
                    // Tokens must be saved before fetchUserInfo, because that method reads the
                    // access token back from preferences rather than from this response.
                    provider.saveTokens(accessToken, refreshToken, expiresIn);
                    provider.fetchUserInfo(activity);
                }

            } catch (JSONException jsonException) {
                provider.loginListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_PARSE_ERROR, jsonException), null, null);
            }

        } else {
            provider.loginListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_NETWORK_ERROR, "Http Response Code = " + httpStatusCode), null, null);
        }
    }

}
