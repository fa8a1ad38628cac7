/*
 * Turns the account-info reply for a CbtAuthProvider into one call on its resultListener. A 200
 * body with no error field stores the account number and email on the owner and reports success.
 * An error field, unparsable JSON or any other status reports a failure with null user data.
 */
package unnamed;

import android.text.TextUtils;

import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.result.MocaaAuthResult;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 계정 정보를 서버에서 가져오는 콜백
 */
class AccountInfoCallback implements HttpRequest.ResponseCallback {
    /**
     * Provider whose resultListener receives every outcome; it is not null-checked here.
     */
    final CbtAuthProvider owner;

    AccountInfoCallback(CbtAuthProvider owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int httpStatusCode, String responseBody, Exception exception) {
        if (HttpURLConnection.HTTP_OK == httpStatusCode) { // statusCode is 200 if
                                                           // success.
            try {
                final JSONObject jsonObject = new JSONObject(responseBody);
                // optString yields an empty string for a missing key, so a body of {} still
                // reaches the success branch with an empty userId and email.
                final String userId = jsonObject.optString("account_no");
                final String email = jsonObject.optString("email");
                final String error = jsonObject.optString("error");
                if (!TextUtils.isEmpty(error)) {
                    owner.resultListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_3RDPARTY_AUTH_FAILED, error), null, null);
                } else {
                    owner.setUserInfo(userId, email);
                    owner.resultListener.onResult(MocaaAuthResult.resultFromSuccess(), userId, email);
                }
            } catch (JSONException jsonException) {
                owner.resultListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_PARSE_ERROR, jsonException), null, null);
            }

        } else {
            owner.resultListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_NETWORK_ERROR, "Http Response Code = " + httpStatusCode), null, null);
        }
    }

}
