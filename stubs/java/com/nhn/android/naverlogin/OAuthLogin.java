/* Stand-in for the Naver login SDK: login grants the account handed in the system property stub.naver.account the access token "naver-token-<name>" (kept in preferences), or is cancelled when none is handed. */
package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.nhn.android.naverlogin.data.OAuthErrorCode;

public class OAuthLogin {

    private static final OAuthLogin INSTANCE = new OAuthLogin();

    private OAuthErrorCode lastErrorCode = OAuthErrorCode.NONE;
    private String lastErrorDesc;

    public static OAuthLogin getInstance() {
        return INSTANCE;
    }

    public void setMarketLinkWorking(boolean working) {
    }

    public void init(Context context, String clientId, String clientSecret, String clientName, String callbackUrl) {
    }

    private SharedPreferences tokens(Context context) {
        return context.getSharedPreferences("naver_oauth_login", Context.MODE_PRIVATE);
    }

    public String getAccessToken(Context context) {
        return tokens(context).getString("access_token", null);
    }

    public String getRefreshToken(Context context) {
        return tokens(context).getString("refresh_token", null);
    }

    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        // No login screen opens: the handed name decides at once, and the handler gets the outcome
        // later on the main looper.
        String name = System.getProperty("stub.naver.account");
        if (name != null && name.length() > 0) {
            tokens(activity).edit()
                    .putString("access_token", "naver-token-" + name)
                    .putString("refresh_token", "naver-refresh-" + name)
                    .commit();
            lastErrorCode = OAuthErrorCode.NONE;
            lastErrorDesc = null;
            handler.sendEmptyMessage(1);
        } else {
            lastErrorCode = OAuthErrorCode.CLIENT_USER_CANCEL;
            lastErrorDesc = "user cancelled the login";
            handler.sendEmptyMessage(0);
        }
    }

    public OAuthErrorCode getLastErrorCode(Context context) {
        return lastErrorCode;
    }

    public String getLastErrorDesc(Context context) {
        return lastErrorDesc;
    }

    public void logout(Context context) {
        tokens(context).edit().clear().commit();
    }

    public void logoutAndDeleteToken(Context context) {
        // The stand-in issues no token on a server, so deleting it is the local logout.
        logout(context);
    }
}
