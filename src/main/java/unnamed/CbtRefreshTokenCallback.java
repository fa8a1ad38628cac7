/*
 * Handles the refresh-token reply for CbtAuthProvider: a 200 body without an error field saves the
 * new access token and asks for account info, a 401 restarts the browser login, and other codes or
 * bad JSON are reported to the provider's resultListener.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.result.MocaaAuthResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

class CbtRefreshTokenCallback implements HttpRequest.ResponseCallback {
	final CbtAuthProvider owner;

	/**
	 * Kept only so a 401 can relaunch the browser from the same activity.
	 */
	private final Activity activity;

	CbtRefreshTokenCallback(CbtAuthProvider owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onResult(int responseCode, String response, Exception exception) {
		if ( HttpURLConnection.HTTP_OK == responseCode ) {
			try {
				final JSONObject json = new JSONObject(response);

				final String error = json.optString("error");
				final String accessToken = json.optString("access_token");
				// optLong gives 0 and optString gives an empty string for a missing key, so a 200
				// reply without these fields still reaches saveAccessToken.
				final long expiresIn = json.optLong("expires_in");

				// The server may answer 200 with an error field, which counts as failed auth, not
				// success.
				if ( !TextUtils.isEmpty(error) ) {
					owner.resultListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_3RDPARTY_AUTH_FAILED, error), null, null);

				} else {
					owner.saveAccessToken(accessToken, expiresIn);
					owner.requestUserInfo();
				}
			} catch ( JSONException e ) {

				owner.resultListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_PARSE_ERROR, e), null, null);
			}
		} else if ( HttpURLConnection.HTTP_UNAUTHORIZED == responseCode ) {
			owner.launchLoginBrowser(activity);
		} else {
			owner.resultListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_NETWORK_ERROR, "Http Response Code = " + responseCode), null, null);
		}
	}
}
