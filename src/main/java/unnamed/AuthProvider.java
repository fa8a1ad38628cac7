package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.welbelor.mocaa.client.LoginProviderType;
import com.welbelor.mocaa.result.MocaaListener;

import org.json.JSONObject;

/**
 * Base class for login providers. Lifecycle hooks default to no-ops, and every capability flag
 * defaults to true unless a subclass overrides it.
 */
public abstract class AuthProvider {
	/**
	 * Starts as NULL, and only setAuthType changes it; nothing in the factory sets it.
	 */
	private LoginProviderType mAuthType = LoginProviderType.NULL;
	/**
	 * Starts at None; only setStatus moves it through Initialized, Authenticated and Expired.
	 */
	private AuthStatus mStatus =  AuthStatus.None;

	/**
	 * AuthProvider 에서 관리하는 AuthStatus.
	 */
	public enum AuthStatus {
		None, 
		Initialized,
		Authenticated, 
		Expired,
	}

	/**
	 * AuthToken 을 관리하는 Provider 들을 구분하는 Type 정보 
	 */
	public LoginProviderType getAuthType() {
		return mAuthType;
	}

	public AuthStatus getStatus() {
		return mStatus;
	};

	/**
	 * Called once by AuthFactory right after construction and before the provider is returned.
	 */
	public void initialize(Activity activity) {
		
	}
	
	
	/**
	 * Activity 의 onStart callback 에서 호출
	 */
	public void onStart(Activity activity) {
		
	}
	
	
	/**
	 * Activity 의 onStop callback 에서 호출
	 */
	public void onStop(Activity activity) {
		
	}

	/** 
	 * Activity 의 onActivityResult callback 에서 호출
	 */
	public void onActivityResult(Activity activity, int requestCode, int responseCode, Intent data)
	{

	}

	/**
	 * AuthProvider로 부터 사용된 자원들에 대한 해제가 필요한 경우 호출
	 */
	public void release() 
	{
		
	}
	
	
	/**
	 * Subclasses return false to turn off the matching operation for their login type.
	 */
	public boolean canRefresh() {
		return true;
	}

	public boolean canLogin() {
		return true;
	}

	public boolean canLogout() {
		return true;
	}
	
	public boolean canDisconnect() {
		return true;
	}
	
	public void setAuthType(LoginProviderType authType)
	{
		mAuthType = authType;
	}

	// abstract functions
	public abstract void updateStatus(Activity activity);
	
	public abstract void login(Activity activity, MocaaListener.LoginResultListener callback);

	public abstract void logout(Activity activity, MocaaListener.LogoutResultListener callback);

	public abstract void disconnect(Activity activity, MocaaListener.DisconnectResultListener callback);

	public abstract String getUserId();
	public abstract String getPartnerCode();
	public abstract String getToken(Context context);
	public abstract String getEmail();
	
	/**
	 * 각 AuthProvider가 추가로 필요한 파라메터를 셋업할 수 있도록 한다.
	 * @param params 					파라메터를 추가할 JSONObject
	 */
	public void setupParams(JSONObject params) {
		
	}
	
	public void setStatus(AuthStatus status)  {
		mStatus = status;
	}
}
