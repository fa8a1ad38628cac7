/*
 * Holds configuration from two sources: a private copy of the static settings bundle given at
 * construction, and a private SharedPreferences file for values changed at runtime such as tokens,
 * expiry time, last login type and the game-service flag. The constructor reads the app version,
 * copies and validates the bundle, then opens the preferences, so every getter and setter is
 * usable once construction returns. Nested-bundle getters return copies, and preference setters
 * write with commit.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.welbelor.mocaa.client.LoginProviderType;

import java.util.ArrayList;

public class ClientConfig {
	/**
	 * Name of the preferences file that loadPrefs opens in MODE_PRIVATE.
	 */
	private static final String PREFS_NAME = "WZConfig"; 
	
	// Static Configs 
	private Bundle configBundle;
	
	// preferences Configs
	private SharedPreferences prefs;
	
	//App Version
	private static String appVersion;
	
	ClientConfig(Activity activity, Bundle configBundle) {
		//App ver
		try {
			// The version name goes into a static field, so every instance reports the value read
			// by the most recently constructed config.
			PackageInfo info =  activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			appVersion = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// On lookup failure the version becomes a fixed marker string rather than null.
			appVersion = "invalid app version";			
		}
		
		// Copy must come before validation, which inspects the copied bundle; preferences are
		// opened last.
		this.copyConfig(configBundle);
        this.validateConfig();
        this.loadPrefs(activity);
	}
	
	private void loadPrefs(Activity activity) {
        this.prefs =  activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        
    }
	
	private void copyConfig(Bundle configBundle) {
		// Entries are copied into a new Bundle, so keys later added to or removed from the
		// caller's bundle do not reach this config.
		this.configBundle = new Bundle();
		this.configBundle.putAll(configBundle);
	}

	private void validateConfig() {
        if( this.configBundle == null ) {
        	throw new RuntimeException("ClientConfig is null!");
        }

        // Each required key must be present, whatever its value; e.g. a bundle lacking STORE_TYPE
        // throws with "STORE_TYPE" appended to the message.
        ArrayList<String> requiredConfigs = this.getRequiredKeys();
        for(String config : requiredConfigs) {
        	if(!this.configBundle.containsKey(config)) {
        		throw new RuntimeException("해당설정을 찾을 수 없습니다:" + config);
        	}
        }
    }
	
	public String getAuthConfig(LoginProviderType loginType, String key) {
		// Unlike getAuthBundle, this reads the nested bundle directly with no null check, so the
		// login type must have a nested bundle in the config.
		Bundle nestedBundle = this.configBundle.getBundle(loginType.toString());
		return nestedBundle.getString(key);
	}
	
	ArrayList<String> getRequiredKeys() {
		ArrayList<String> requiredKeys = new ArrayList<String>();
		requiredKeys.add("CLIENT_ID");
		requiredKeys.add("CLIENT_SECRET");
		requiredKeys.add("SERVICE_CODE");
		requiredKeys.add("SERVER_MODE");
		requiredKeys.add("STORE_TYPE");

		return requiredKeys;
	}

	public void setExpireTime(long expireTime) {
		final SharedPreferences.Editor editor = this.prefs.edit();
		editor.putLong("EXPIRE_TIME", expireTime);
		// commit writes the change synchronously on the calling thread before returning; the other
		// setters below do the same.
		editor.commit();

	}
	
	public void setLastLoginAuth(LoginProviderType loginAuth) {
		final SharedPreferences.Editor editor = this.prefs.edit();
		editor.putString("LAST_LOGIN_AUTH", loginAuth.toString());
		editor.commit();
	}
	
	public void setDeviceToken(String deviceToken) {
		final SharedPreferences.Editor editor = this.prefs.edit();
		editor.putString("DEVICE_TOKEN", deviceToken);
		editor.commit();
	}
	
	public void setUsePlayGameService(boolean isUse) {
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putBoolean("USE_PLAY_GAME_SERVICE", isUse);
		editor.commit();
	}

	public Bundle getAuthBundle(LoginProviderType loginType) {
		Bundle nestedBundle = this.configBundle.getBundle(loginType.toString());
		if(nestedBundle != null) {
			// Returns a shallow copy, so callers can add or remove entries without altering the
			// stored config; null means no settings exist for that login type.
			nestedBundle = new Bundle(nestedBundle);
		}
		
		return nestedBundle;
	}

	public String getServerMode() {
		return this.configBundle.getString("SERVER_MODE");
	}

	public void setAccessToken(String accessToken) {
		final SharedPreferences.Editor editor = this.prefs.edit();
		editor.putString("ACCESS_TOKEN", accessToken);  
		editor.commit();
	} 
	 
	public String getClientId() {
		return this.configBundle.getString("CLIENT_ID");
	}

	public void setRefreshToken(String refreshToken) {
		final SharedPreferences.Editor editor = this.prefs.edit();
		editor.putString("REFRESH_TOKEN", refreshToken);  
		editor.commit();
	}


	public Bundle getBundle(String string) {
		Bundle bundle = this.configBundle.getBundle(string);
		if(bundle != null) {
			bundle = new Bundle(bundle);
		}
		
		return bundle;
	}

	public String getClientSecret() {
		return this.configBundle.getString("CLIENT_SECRET");
	}

	public String getServiceCode() {
		return this.configBundle.getString("SERVICE_CODE");
	}

	public String getAppVersion() {  
		return ClientConfig.appVersion;
	}

	public String getDeviceToken() {
		// Unset preferences fall back to defaults: an empty string for the tokens, 0 for the
		// expiry time and false for the game-service flag.
		return this.prefs.getString("DEVICE_TOKEN", "");
	}

	public String getPushSenderId() {
		return this.configBundle.getString("PUSH_SENDER_ID");
	}

	public String getAccessToken() {
		return this.prefs.getString("ACCESS_TOKEN", "");
	}

	public String getRefreshToken() {
		return this.prefs.getString("REFRESH_TOKEN", "");
	}
	
	public long getExpireTime() {
		return this.prefs.getLong("EXPIRE_TIME", 0);
	}
	
	public LoginProviderType getLastLoginAuth() {
		// When nothing was saved, an empty string is what gets passed to parse.
		return LoginProviderType.parse(this.prefs.getString("LAST_LOGIN_AUTH", ""));
	}

	public int getPushWakeUpDurationTime() {
		// Bundle.getInt returns 0 when the key is absent, and this key is not among the required
		// ones.
		return this.configBundle.getInt("PUSH_WAKE_UP_DURATION_TIME");
	}

	public String getStoreType() {
		return this.configBundle.getString("STORE_TYPE");
	}
	
	public String getMocaaRegion() {
		return this.configBundle.getString("MOCAA_REGION");
	}

	Bundle getConfigBundle() {
		// Returns the internal bundle itself, not a copy, so changes made through it alter this
		// config.
		return this.configBundle;
	}

	public boolean isUsePlayGameService() {
		return this.prefs.getBoolean("USE_PLAY_GAME_SERVICE", false);
	}
}
