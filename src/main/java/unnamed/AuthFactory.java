/*
 * Turns a login provider type into a ready AuthProvider. createAuth picks the matching create
 * method, which checks the type again, reads that provider's settings from the client config when
 * it needs any, constructs the provider and calls initialize(activity) before returning it. The
 * configured providers rely on MocaaSDK.getSdk() returning a core whose config holds their nested
 * settings bundle. An unsupported type, a type mismatch or a missing settings bundle each end in a
 * RuntimeException, never in a null provider.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;

import com.welbelor.mocaa.AuthForGooglePlus;
import com.welbelor.mocaa.MocaaDevice;
import com.welbelor.mocaa.MocaaSDK;
import com.welbelor.mocaa.client.LoginProviderType;

/**
 * AuthProvider를 생성하기 위한 Class
 *
 */
public class AuthFactory {
	/**
	 * Private so the factory is used only through its static methods.
	 */
	private AuthFactory() {}
	/**
	 * LoginProviderType에 적합한 provider를 생성
	 */
	static public AuthProvider createAuth(Activity activity, LoginProviderType authType)
	{
		// Assigned in every branch of the chain below, and the final else throws, so the method
		// never returns without a provider.
		AuthProvider auth;
		if(LoginProviderType.NAVER == authType) {
			auth = createNaverAuth(activity, authType);
		} else if(LoginProviderType.FACEBOOK == authType) {
			auth = createFacebookAuth(activity, authType);
		} else if(LoginProviderType.GOOGLE_PLUS == authType) {
			auth = createGooglePlusAuth(activity, authType);
		} else if(LoginProviderType.WELBELOR == authType) {
			auth = createWelbelorAuth(activity, authType);
		} else if(LoginProviderType.GUEST == authType) {
			auth = createGuestAuth(activity, authType);
		} else if(LoginProviderType.WELBELOR_GLOBAL == authType) {
			auth = createWelbelorGlobalAuth(activity, authType);
		} else if(LoginProviderType.WELBELOR_CBT == authType) {
			auth = createWelbelorCbtAuth(activity, authType);
		} else {
			// NULL ends up here too. A null authType throws NullPointerException from toString()
			// rather than this exception.
			throw new RuntimeException("Not support 3rdpaty Login:" + authType.toString());
		}

		return auth;
	}
	
	/**
	 * Naver login Provider 생성
	 */
	static public AuthProvider createNaverAuth(Activity activity, LoginProviderType loginProviderType) {
		// The create methods are public and can be called directly, so each repeats the type
		// check; passing any other type, e.g. FACEBOOK here, throws.
		if(LoginProviderType.NAVER != loginProviderType) {
			throw new RuntimeException("AuthType must be Naver!");
		}
		MocaaCore mocaa = MocaaSDK.getSdk();
 		// getAuthBundle looks up the nested bundle stored under the type's toString() name and
 		// returns a copy, or null when the config has none, which is turned into an exception
 		// here.
 		Bundle bundle = mocaa.getConfig().getAuthBundle(LoginProviderType.NAVER);
		if(bundle == null) {
			throw new RuntimeException("Naver Config is empty");
		}
		// Bundle.getString yields null for an absent key, so a bundle missing any of these four
		// entries still reaches the provider constructor, with null for that value.
		String clientId = bundle.getString("NAVER_CLIENT_ID");
		String clientSecret = bundle.getString("NAVER_CLIENT_SECRET");
		String clientName = bundle.getString("NAVER_CLIENT_NAME");
		String redirectUri = bundle.getString("NAVER_CLIENT_CALLBACK_URL");
	    AuthProvider auth = new NaverAuth(clientId, clientSecret, clientName, redirectUri);
        // Each create method initializes the provider against the activity before handing it out,
        // so callers get it already initialized.
        auth.initialize(activity);
        return auth;
	}
	
	/**
	 * Facebook login Provider 생성
	 */
	static public AuthProvider createFacebookAuth(Activity activity, LoginProviderType loginProviderType) {
		if(LoginProviderType.FACEBOOK != loginProviderType){
			throw new RuntimeException("AuthType must be Facebook!");
		}
		// Nothing is read from the client config for this provider; only the activity passed to
		// initialize is used.
		AuthProvider auth = new FacebookAuthProvider();
		auth.initialize(activity);
        return auth;
	}

	/**
	 * Google+ login Provider 생성
	 */
	static public AuthProvider createGooglePlusAuth(Activity activity, LoginProviderType loginProviderType) {
		if(LoginProviderType.GOOGLE_PLUS != loginProviderType){
			throw new RuntimeException("AuthType must be Google+!");
		}
		// Also built without any config bundle.
		AuthProvider auth = new AuthForGooglePlus();
		auth.initialize(activity);
        return auth;
	}

	/**
	 * Welbelor login Provider 생성
	 */
	static public AuthProvider createWelbelorAuth(Activity activity, LoginProviderType loginProviderType) {
		if(LoginProviderType.WELBELOR != loginProviderType) {
			throw new RuntimeException("AuthType must be Welbelor!");
		}
		MocaaCore mocaa = MocaaSDK.getSdk();
		// Reads the bundle keyed by this type; the CBT and global variants read the same key
		// names, each from its own bundle.
		Bundle bundle = mocaa.getConfig().getAuthBundle(LoginProviderType.WELBELOR);
		if(bundle == null) {
			throw new RuntimeException("Welbelor Config is empty");
		}
		String clientId = bundle.getString("WELBELOR_CLIENT_ID");
	    String clientSecret = bundle.getString("WELBELOR_CLIENT_SECRET");
	    String redirectUri = bundle.getString("WELBELOR_CLIENT_CALLBACK_URL");
	    AuthProvider auth = new WelbelorAuth(clientId, clientSecret, redirectUri);
        auth.initialize(activity);
        return auth;
	}

	/**
	 * Welbelor CBT Login 생성
	 */
	static public AuthProvider createWelbelorCbtAuth(Activity activity, LoginProviderType loginProviderType) {
		if(LoginProviderType.WELBELOR_CBT != loginProviderType) {
			throw new RuntimeException("AuthType must be Welbelor-CBT!");
		}
		MocaaCore mocaa = MocaaSDK.getSdk();
		Bundle bundle = mocaa.getConfig().getAuthBundle(LoginProviderType.WELBELOR_CBT);
		if(bundle == null) {
			throw new RuntimeException("Welbelor-CBT Config is empty");
		}
		
		// Uses the same key names as the Welbelor provider; only the bundle they are read from
		// differs.
		String clientId = bundle.getString("WELBELOR_CLIENT_ID");
	    String clientSecret = bundle.getString("WELBELOR_CLIENT_SECRET");
	    String redirectUri = bundle.getString("WELBELOR_CLIENT_CALLBACK_URL");
		AuthProvider auth = new CbtAuthProvider(clientId, clientSecret, redirectUri);
		auth.initialize(activity);
        return auth;
		
	}
	
    /**
     * Welbelor Global login Provider 생성
     */
    static public AuthProvider createWelbelorGlobalAuth(Activity activity, LoginProviderType loginProviderType) {
        if(LoginProviderType.WELBELOR_GLOBAL != loginProviderType){
            throw new RuntimeException("AuthType must be Welbelor-Global!");
        }
        
        MocaaCore mocaa = MocaaSDK.getSdk();
        // A separate bundle from the other two variants, although the keys read from it are
        // identical.
        Bundle bundle = mocaa.getConfig().getAuthBundle(LoginProviderType.WELBELOR_GLOBAL);
        if(bundle == null) {
            throw new RuntimeException("Welbelor-Global Config is empty");
        }
        
        String clientId = bundle.getString("WELBELOR_CLIENT_ID");
        String clientSecret = bundle.getString("WELBELOR_CLIENT_SECRET");
        String redirectUri = bundle.getString("WELBELOR_CLIENT_CALLBACK_URL");
        AuthProvider auth = new GlobalAuthProvider(clientId, clientSecret, redirectUri);
        auth.initialize(activity);
        return auth;
    }
	
	/**
	 * Guest login Provider 생성
	 */
	static public AuthProvider createGuestAuth(Activity activity, LoginProviderType loginProviderType) {
		if(LoginProviderType.GUEST != loginProviderType) {
			throw new RuntimeException("AuthType must be Welbelor-Guest!");
		}
		
		// Built from the UUID MocaaDevice has cached; no config bundle is read for the guest
		// provider.
		String deviceUUID = MocaaDevice.getCachedUUID();
		AuthProvider auth = new GuestAuth(deviceUUID);
		auth.initialize(activity);
		
		return auth;
	}
	
}
