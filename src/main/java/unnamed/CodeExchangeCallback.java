/*
 * Turns the authorization-code reply into stored tokens for CbtAuthProvider: on a 200 without an
 * error field it saves the access and refresh tokens and requests account info, while errors, bad
 * JSON and other status codes go to the provider's resultListener.
 */
package unnamed;

import android.text.TextUtils;

import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.result.MocaaAuthResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * 코드 교환용 콜백 핸들러
 */
class CodeExchangeCallback implements HttpRequest.ResponseCallback {
	final CbtAuthProvider owner;

	CodeExchangeCallback(CbtAuthProvider owner) {
		this.owner = owner;
	}

	@Override
	public void onResult(int httpResultCode, String body, Exception e) {
		if ( HttpURLConnection.HTTP_OK == httpResultCode ) {
			try {
				final JSONObject json = new JSONObject(body);

				final String error = json.optString("error");
				final String accessToken = json.optString("access_token");
				final String refreshToken = json.optString("refresh_token");
				// A missing expires_in reads as 0 through optLong, and missing tokens read as
				// empty strings, which are saved as they are.
				final long expiresIn = json.optLong("expires_in");

				if ( !TextUtils.isEmpty(error) ) {
					owner.resultListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_3RDPARTY_AUTH_FAILED, error), null, null);
				} else {
					// Saving comes first because requestUserInfo reads the access token back from
					// preferences.
					owner.saveTokens(accessToken, refreshToken, expiresIn);
					owner.requestUserInfo();
				}
			} catch ( JSONException ex ) {
				owner.resultListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_PARSE_ERROR, ex), null, null);
			}
		} else {
			// Unlike the refresh callback, a 401 has no browser fallback here and is reported as a
			// network error with the code in the message.
			owner.resultListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_NETWORK_ERROR, "Http Response Code = " + httpResultCode), null, null);
		}
	}
}
