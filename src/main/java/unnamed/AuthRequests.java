/*
 * Static factories that build a Google Play sign-in task or a sign-out request from the caller's
 * activity, ids and listener; the private constructor blocks instances, and nothing here starts
 * the returned objects.
 */
package unnamed;

import android.app.Activity;

import com.welbelor.mocaa.result.MocaaListener;

public class AuthRequests {

	private AuthRequests()
    {
	}

	public static GooglePlaySignInTask createSignInRequest(Activity activity, 
			String appId, String partnerUserId, String partnerUserToken, String playerId,
			String authCode, MocaaListener.ApiListener listener) {
		return new GooglePlaySignInTask(activity, appId, partnerUserId, partnerUserToken,
				playerId, authCode, listener);
	}
	
	public static SignOutRequest createSignOutRequest(Activity activity, 
			String appId, String partnerUserId, String playerId, 
			MocaaListener.ApiListener listener) {
		return new SignOutRequest(activity, appId, partnerUserId,
				playerId, listener);
	}
}
