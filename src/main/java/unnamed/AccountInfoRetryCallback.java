/*
 * Handles the user-info reply in the GlobalAuthProvider login chain. A 200 body stores the account
 * number and email on the provider and reports them to loginListener. A 401 hands control to
 * refreshAccessToken with the same Activity instead of reporting anything. Any other outcome
 * reports an error with null user data.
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
 * 사용자 정보 요청의 콜백. 인증이 실패하면 토큰 갱신을 시도한다.
 */
class AccountInfoRetryCallback implements HttpRequest.ResponseCallback {

    final GlobalAuthProvider provider;
    /**
     * Kept only so that a 401 can restart the token refresh, which needs an Activity to go on to
     * the user-info request or the login screen.
     */
    private final Activity activity;

    AccountInfoRetryCallback(GlobalAuthProvider provider, Activity activity) {
        this.provider = provider;
        this.activity = activity;
    }

    @Override
    public void onResult(int httpStatusCode, String responseBody, Exception exception) {
        if (HttpURLConnection.HTTP_OK == httpStatusCode) { // statusCode is 200 if success.
            try {
                final JSONObject jsonObject = new JSONObject(responseBody);
                final String userId = jsonObject.optString("account_no");
                final String email = jsonObject.optString("email");
                final String error = jsonObject.optString("error");
                // A 200 reply can still carry a failure: a non-empty error field wins over any
                // account_no or email in the same body.
                if (!TextUtils.isEmpty(error)) {
                    provider.loginListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_3RDPARTY_AUTH_FAILED, error), null, null);
                } else {
                    provider.storeUserInfo(userId, email);
                    provider.loginListener.onResult(MocaaAuthResult.resultFromSuccess(), userId, email);
                }
            } catch (JSONException jsonException) {
                provider.loginListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_PARSE_ERROR, jsonException), null, null);
            }

        } else if (HttpURLConnection.HTTP_UNAUTHORIZED == httpStatusCode) {
            // 사용자 정보 조회가 인증 실패(401)하면 토큰 갱신을 시도한다.
            provider.refreshAccessToken(activity);

        } else {
            provider.loginListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_NETWORK_ERROR, "Http Response Code = " + httpStatusCode), null, null);
        }
    }
}
