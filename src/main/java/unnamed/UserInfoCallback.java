/*
 * Reads the account reply for WelbelorAuth: on a 200 without an error field it stores account_no
 * as the user id together with the email and reports success with both, on a 401 it calls
 * refreshToken with the kept activity, and other codes or bad JSON reach loginListener as errors.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.result.MocaaAuthResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

class UserInfoCallback implements HttpRequest.ResponseCallback {
	final WelbelorAuth session;

	private final Activity activity;

	UserInfoCallback(WelbelorAuth session, Activity activity) {
		this.session = session;
		this.activity = activity;
	}

	@Override
	public void onResult(int responseCode, String response, Exception exception) {
		if ( HttpURLConnection.HTTP_OK == responseCode ) {
			try {
				final JSONObject json = new JSONObject(response);

				// account_no becomes the user id; a missing key yields an empty string, which is
				// still stored and reported as success.
				final String account_no = json.optString("account_no");
				final String email = json.optString("email");

				final String error = json.optString("error");
				if ( !TextUtils.isEmpty(error) ) {
					session.loginListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_3RDPARTY_AUTH_FAILED, error), null, null);
				} else {
					// Stored on the session before the listener hears of success.
					session.setUserIdAndEmail(account_no, email);

					session.loginListener.onResult(MocaaAuthResult.resultFromSuccess(), account_no, email);
				}
			} catch ( JSONException e ) {
				session.loginListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_PARSE_ERROR, e), null, null);
			}
		} else if ( HttpURLConnection.HTTP_UNAUTHORIZED == responseCode ) {
			// A 401 is not reported here; it goes to refreshToken with the kept activity instead.
			session.refreshToken(activity);
		} else {
			session.loginListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_NETWORK_ERROR, "Http Response Code = " + responseCode), null, null);
		}
	}
}
