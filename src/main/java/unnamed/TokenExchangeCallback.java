/*
 * Handles a token endpoint reply for WelbelorAuth: a 200 without an error field saves the access
 * and refresh tokens and then calls fetchUserInfo, a 401 calls startAuthorize with the kept
 * activity, and other codes or unparsable JSON reach the session's loginListener as errors.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.result.MocaaAuthResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.HttpURLConnection;

/**
 * 토큰 교환용 콜백 핸들러
 */
class TokenExchangeCallback implements HttpRequest.ResponseCallback {
	final WelbelorAuth session;

	/**
	 * Passed on to fetchUserInfo and startAuthorize, so both continue on the activity that began
	 * the request.
	 */
	private final Activity activity;

	TokenExchangeCallback(WelbelorAuth session, Activity activity) {
		this.session = session;
		this.activity = activity;
	}

	@Override
	public void onResult(int responseCode, String response, Exception exception) {
		if ( HttpURLConnection.HTTP_OK == responseCode ) {
			try {
				final JSONObject json = new JSONObject(response);

				final String error = json.optString("error");
				final String accessToken = json.optString("access_token");
				final String refreshToken = json.optString("refresh_token");
				// Missing keys give "" or 0 from optString and optLong rather than throwing; only
				// a body that is not a JSON object lands in the catch.
				final long expiresIn = json.optLong("expires_in");

				// A 200 reply can still carry an error field, which is reported as failed auth
				// instead of saving anything.
				if ( !TextUtils.isEmpty(error) ) {
					session.loginListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_3RDPARTY_AUTH_FAILED, error), null, null);
				} else {
					// The tokens are stored before fetchUserInfo is called.
					session.saveTokens(accessToken, refreshToken, expiresIn);
					session.fetchUserInfo(activity);
				}

			} catch ( JSONException e ) {
				session.loginListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_PARSE_ERROR, e), null, null);
			}
		} else if ( HttpURLConnection.HTTP_UNAUTHORIZED == responseCode ) {
			session.startAuthorize(activity);
		} else {
			session.loginListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_NETWORK_ERROR, "Http Response Code = " + responseCode), null, null);
		}
	}
}
