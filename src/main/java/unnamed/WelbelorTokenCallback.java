/*
 * Handles the reply to the authorization-code exchange posted by WelbelorAuth.exchangeCode. On
 * HTTP 200 with no error field, it saves the access token, refresh token and lifetime through the
 * owner and continues to fetchUserInfo. Every other outcome ends the login on the owner's
 * loginListener with null id and email.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.result.MocaaAuthResult;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

class WelbelorTokenCallback implements HttpRequest.ResponseCallback {

    final WelbelorAuth owner;
    private final Activity activity;

    WelbelorTokenCallback(WelbelorAuth owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    @Override
    public void onResult(int status, String responseBody, Exception e) {

        // Any status other than 200 is reported as a network error carrying the code, for example
        // "Http Response Code = 401", whatever the body holds.
        if (HttpURLConnection.HTTP_OK == status) {
            try {
                JSONObject json = new JSONObject(responseBody);
                String error = json.optString("error");
                String accessToken = json.optString("access_token");
                String refreshToken = json.optString("refresh_token");

                // optString and optLong give "" and 0 for missing keys, so success depends only on
                // an empty error field.
                long expiresIn = json.optLong("expires_in");
                if (TextUtils.isEmpty(error)) {
                    owner.saveTokens(accessToken, refreshToken, expiresIn);
                    owner.fetchUserInfo(activity);
                } else {
                    owner.loginListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_3RDPARTY_AUTH_FAILED, error),
                            null, null);
                }


            } catch (JSONException se) {
                owner.loginListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_PARSE_ERROR, se),
                        null, null);
            }
        } else {
            owner.loginListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_NETWORK_ERROR, "Http Response Code = " + status),
                    null, null);
        }
    }

}
