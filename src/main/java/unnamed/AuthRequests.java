package unnamed;

import android.app.Activity;

import com.welbelor.mocaa.result.MocaaListener;

/**
 * Static factories only, never instantiated; the returned tasks are not started here.
 */
public class AuthRequests {

	private AuthRequests()
    {
	}

	public static GooglePlaySignInTask createAuthRequest(Activity activity, 
			String clientId, String partnerUserId, String partnerUserToken, String friendListUrl,
			String matchResultUrl, MocaaListener.ApiListener listener) {
		return new GooglePlaySignInTask(activity, clientId, partnerUserId, partnerUserToken,
				friendListUrl, matchResultUrl, listener);
	}
	
	/**
	 * Despite its name this builds a SignOutRequest, passing serverAuthCode where the other
	 * factory takes a token.
	 */
	public static SignOutRequest createLoginRequest(Activity activity, 
			String clientId, String partnerUserId, String serverAuthCode, 
			MocaaListener.ApiListener listener) {
		return new SignOutRequest(activity, clientId, partnerUserId,
				serverAuthCode, listener);
	}
}
