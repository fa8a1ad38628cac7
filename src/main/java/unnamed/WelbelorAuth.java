/*
 * Runs an OAuth 2.0 authorization-code login against the account service and keeps the tokens in a
 * private SharedPreferences store. login picks one of three paths from what is stored: a live
 * access token goes to fetchUserInfo, a refresh token goes to refreshToken, and otherwise
 * startAuthorize opens the in-app browser. The browser's answer comes back through
 * onActivityResult, which checks code and state before exchangeCode posts them;
 * WelbelorTokenCallback then saves the tokens and fetches the user info. loginListener, set by
 * login, receives the failures reported here and by the callback, so initialize and login must
 * come first.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.MocaaSDK;
import com.welbelor.mocaa.client.LoginProviderType;
import com.welbelor.mocaa.result.MocaaAuthResult;
import com.welbelor.mocaa.result.MocaaListener;
import com.welbelor.mocaa.ui.InAppBrowserActivity;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

/**
 * 계정을 이용하는 것으로 Oauth 2.0 형태의 인증을 담당하고 있다.
 *
 */
public class WelbelorAuth extends AuthProvider {

    private static final String LOG_TAG = "AuthForWelbelor";

    private static final String TOKEN_URL_FORMAT = "https://%sapis.authservice.example/OAuth/Application";

    private static final String AUTHORIZE_URL_FORMAT = "https://%sapis.authservice.example/OAuth/Application";

    private static final String REFRESH_URL_FORMAT = "https://%sapis.authservice.example/OAuth/Application";

    private static final String USER_INFO_URL_FORMAT = "https://%saccount.authservice.example/Application/GetInfo";

    private static final String TOKEN_STORE_NAME = "co.kr.welbelor.tokenstore";

    private static final String KEY_ACCESS_TOKEN = "ACCESS_TOKEN";
    private static final String KEY_REFRESH_TOKEN = "REFRESH_TOKEN";
    private static final String KEY_EXPIRE_AT = "EXPIRE_AT";

    private static final int REQUEST_CODE = 8797;

    /**
     * Read from the SDK config in initialize; formatUrl turns it into a host prefix.
     */
    private String serverMode;
    private final String clientId;
    private final String clientSecret;
    private final String redirectUri;
    /**
     * Null until initialize, so every token load or save needs initialize first; clearSession is
     * the one place that checks for null.
     */
    private SharedPreferences prefs;
    private String email;
    private String userId;
    /** The state of the last authorize URL; the browser's answer must carry it back. */
    private String state;
    /**
     * Package-visible so WelbelorTokenCallback can report to it; replaced on each login and set to
     * null by clearSession.
     */
    MocaaListener.LoginResultListener loginListener;

    WelbelorAuth(String oauthClientId,
               String oauthClientSecret,
               String oauthRedirectUri) {
        clientId = oauthClientId;
        clientSecret = oauthClientSecret;
        redirectUri = oauthRedirectUri;
    }

    @Override
    public void initialize(Activity activity) {
        prefs = activity.getSharedPreferences(TOKEN_STORE_NAME, Context.MODE_PRIVATE);
        if (prefs == null) {
            throw new RuntimeException("Can't load Preferences Name:" + TOKEN_STORE_NAME);
        }
        setAuthType(LoginProviderType.WELBELOR);
        serverMode = MocaaSDK.getSdk().getConfig().getServerMode();
    }

    @Override
    public void updateStatus(Activity activity) {
        // session check 필요한 경우 삽입.
    }

    /**
     * The expiry is stored as an absolute value from HttpUtils.secondsFromNow, so loadAccessToken
     * can compare it later without knowing when the token was saved. commit writes synchronously,
     * so the fetchUserInfo that follows in the token callback reads the new token.
     */
    final void saveTokens(String accessToken, String refreshToken, long secs) {
        long expire = HttpUtils.secondsFromNow(secs);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_ACCESS_TOKEN, accessToken);
        editor.putString(KEY_REFRESH_TOKEN, refreshToken);
        editor.putLong(KEY_EXPIRE_AT, expire);
        editor.commit();
    }

    private void saveAccessToken(String token, long secs) {
        long expire = HttpUtils.secondsFromNow(secs);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(KEY_ACCESS_TOKEN, token);
        editor.putLong(KEY_EXPIRE_AT, expire);
        editor.commit();
    }

    void setUserIdAndEmail(String id, String email) {
        userId = id;
        this.email = email;
    }


    /**
     * SERVER_ALPHA gives "alpha-", SERVER_DEV gives "dev-", and SERVER_LIVE or any other mode
     * gives no prefix. For example, in SERVER_DEV mode the %s before the host name in each format
     * becomes "dev-".
     */
    private String formatUrl(String urlFormat) {
        String prefix = "";
        if (!"SERVER_LIVE".equals(serverMode)) {
            if ("SERVER_ALPHA".equals(serverMode)) {
                prefix = "alpha-";
            } else if ("SERVER_DEV".equals(serverMode)) {
                prefix = "dev-";
            }
        }
        return String.format(urlFormat, prefix);
    }

    private String getClientSecret() {
        return clientSecret;
    }

    private String getAppKey() {
        return redirectUri;
    }

    private String getClientId() {
        return clientId;
    }


    @Override
    public String getPartnerCode() {
        return "PTN001";
    }

    @Override
    public String getToken(Context context) {
        String accessToken = loadAccessToken();
        return "" + accessToken;
    }

    @Override
    public String getUserId() {
        return this.userId;
    }

    @Override
    public String getEmail() {
        return email;
    }

    /**
     * Each call replaces state, so an answer to an earlier authorize URL is then rejected as a
     * cancel. The form is encoded by HttpUtils.toQueryString and appended after a question mark.
     */
    private String buildAuthorizeUrl() {

        String clientId = getClientId();
        state = generateState();

        Map<String, String> form = new HashMap<String, String>();
        form.put("client_id", clientId);
        form.put("state", state);
        form.put("scope", "email");
        form.put("redirect_uri", formatUrl(AUTHORIZE_URL_FORMAT));
        form.put("response_type", "code");

        return String.format("%s?%s", formatUrl(AUTHORIZE_URL_FORMAT),
                HttpUtils.toQueryString(form));
    }

    /**
     * Four spellings of the same domain go to AppUtils.clearCookies: bare and with a leading dot,
     * each with and without the https scheme.
     */
    private void clearCookies(Context context) {
        AppUtils.clearCookies(context, "authservice.example");
        AppUtils.clearCookies(context, ".authservice.example");
        AppUtils.clearCookies(context, "https://authservice.example");
        AppUtils.clearCookies(context, "https://.authservice.example");
    }

    /**
     * A 130-bit SecureRandom number written in base 32 has at most 26 digits from 0-9 and a-v. URL
     * encoding leaves such text unchanged, and if UTF-8 were unavailable the unencoded value is
     * kept.
     */
    private String generateState() {
        SecureRandom random = new SecureRandom();
        String state = new BigInteger(128 + 2, random).toString(32);
        try {
            state = URLEncoder.encode(state, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return state;
    }

    /**
     * Only opens the browser; the login continues in onActivityResult when the activity returns
     * with REQUEST_CODE, which the hosting activity has to pass on to this provider.
     */
    final void startAuthorize(Activity activity) {
        final String authUrl = buildAuthorizeUrl();
        final Intent intent = new Intent(activity, InAppBrowserActivity.class);
        intent.putExtra("kKEY_ACTIVITY_TYPE", InAppBrowserActivity.kTYPE_LOGIN);
        intent.putExtra("kKEY_URL", authUrl);
        intent.putExtra("kKEY_USE_TOP_FRAME", true);
        intent.putExtra("kKEY_USE_BOTTOM_FRAME", false);
        intent.putExtra("kKEY_USE_DO_NOT_OPEN_AGAIN", false);
        intent.putExtra("kKEY_USE_DO_NOT_OPEN_TODAY", false);
        intent.putExtra("kKEY_USE_USE_SCROLL_TOP", false);
        intent.putExtra("kKEY_USE_IMAGE_HTML_FRAME", false);
        activity.startActivityForResult(intent, REQUEST_CODE);
        return;
    }

    /**
     * Posts the code with the client credentials as a form body; the HTTP outcome goes to
     * WelbelorTokenCallback, and only failures while opening or starting the request are reported
     * here as an internal exception.
     */
    private void exchangeCode(Activity activity, String code) {
        String clientId = getClientId();
        String clientSecret = getClientSecret();

        HashMap<String, String> form = new HashMap<String, String>();
        form.put("client_id", clientId);
        form.put("client_secret", clientSecret);
        form.put("redirect_uri", formatUrl(TOKEN_URL_FORMAT));
        form.put("code", code);
        form.put("grant_type", "authorization_code");

        String body = HttpUtils.toQueryString(form);

        try {

            String tokenUrl = formatUrl(TOKEN_URL_FORMAT);
            HttpsURLConnection con = ConnectionFactory
                    .openConnection(tokenUrl);
            HttpRequest httpReq = new HttpRequest();
            httpReq.setIgnoreEncryption(true);
            httpReq.execute(con, body, new WelbelorTokenCallback(this, activity));
        } catch (Exception e) {
            MocaaAuthResult authResult = MocaaAuthResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, e);
            loginListener.onResult(authResult, null, null);

        }
    }

    /**
     * Sends the stored refresh token, which is "" when none is stored, with grant_type
     * refresh_token; login calls this only when that token is non-empty.
     */
    void refreshToken(Activity activity) {

        String clientId = getClientId();
        String clientSecret = getClientSecret();
        String refreshToken = loadRefreshToken();

        HashMap<String, String> form = new HashMap<String, String>();
        form.put("client_id", clientId);
        form.put("client_secret", clientSecret);
        form.put("refresh_token", refreshToken);
        form.put("grant_type", "refresh_token");

        String body = HttpUtils.toQueryString(form);

        try {
            String refreshUrl = formatUrl(REFRESH_URL_FORMAT);
            HttpsURLConnection con = ConnectionFactory
                    .openConnection(refreshUrl);
            HttpRequest httpReq = new HttpRequest();
            httpReq.setIgnoreEncryption(true);
            // Refresh responses are handled by TokenExchangeCallback, not WelbelorTokenCallback.
            httpReq.execute(con, body, new TokenExchangeCallback(this, activity));
        } catch (Exception e) {
            MocaaAuthResult authResult = MocaaAuthResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, e);
            loginListener.onResult(authResult, null, null);
        }
    }

    /**
     * Fetch user information from auth server with authorized connection.
     * This method is called after acquiring valid access token.
     *
     * @param activity activity
     */
    final void fetchUserInfo(final Activity activity) {
        // loadAccessToken gives "" once the stored expiry has passed, so a call made after expiry
        // sends an empty token.
        String accessToken = loadAccessToken();

        try {
            String tokenUrl = formatUrl(USER_INFO_URL_FORMAT);
            HttpURLConnection con = ConnectionFactory
                    .openAuthorizedConnection(tokenUrl, accessToken);
            HttpRequest httpReq = new HttpRequest();
            httpReq.setIgnoreEncryption(true);
            httpReq.execute(con, "", new UserInfoCallback(this, activity));
        } catch (Exception e) {
            MocaaAuthResult authResult = MocaaAuthResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, e);
            loginListener.onResult(authResult, null, null);
        }


    }

    /**
     * A missing and an expired token both give "", so callers only test for emptiness; the stored
     * value itself is not removed.
     */
    private String loadAccessToken() {
        String access = prefs.getString(KEY_ACCESS_TOKEN, "");

        // check expire
        if (TextUtils.isEmpty(access)) {
            access = "";
        } else if (HttpUtils.isExpired(loadExpireAt())) {
            access = "";
        }

        return access;
    }

    private String loadRefreshToken() {
        return prefs.getString(KEY_REFRESH_TOKEN, "");
    }

    private long loadExpireAt() {
        long at = prefs.getLong(KEY_EXPIRE_AT, 0);
        return at;
    }

    @Override
    public void login(final Activity activity, final MocaaListener.LoginResultListener listener) {

        loginListener = listener;

        String access = loadAccessToken();

        if (!TextUtils.isEmpty(access)) {
            // access token 이 유효하면 user profile 을 조회.
            fetchUserInfo(activity);

        } else {
            String refresh = loadRefreshToken();

            if (TextUtils.isEmpty(refresh)) {
                // access 토큰, refresh 토큰 둘다 없다. 인증을 시작해야 한다.
                startAuthorize(activity);
            } else {
                // access 토큰은 없지만, refresh 토큰이 있기 때문에 refresh를 수행한다.
                refreshToken(activity);
            }
        }
    }

    /**
     * Clears the whole preferences file, so the access token, refresh token and expiry all go and
     * the next login starts the browser flow.
     */
    private void clearSession() {
        if (prefs != null) {
            SharedPreferences.Editor editor = prefs.edit();
            editor.clear();
            editor.commit();
        }
        userId = null;
        email = null;
        loginListener = null;
    }

    /**
     * disconnect and logout do the same local work, make no server call and report success on the
     * calling thread.
     */
    @Override
    public void disconnect(final Activity activity, final MocaaListener.DisconnectResultListener listener) {
        clearSession();
        clearCookies(activity);
        listener.onResult(MocaaAuthResult.resultFromSuccess());

    }

    @Override
    public void logout(final Activity activity, final MocaaListener.LogoutResultListener listener) {
        clearSession();
        clearCookies(activity);
        listener.onResult(MocaaAuthResult.resultFromSuccess());
    }

    @Override
    public void onActivityResult(final Activity activity, int requestCode, int resultCode, Intent data) {
        // Results with any other request code are ignored without touching loginListener.
        if (requestCode == REQUEST_CODE) {
            boolean success = false;
            if (Activity.RESULT_OK == resultCode) {
                // The code is exchanged only when it is non-empty and the returned state matches;
                // data is read only for RESULT_OK.
                String code = data.getStringExtra("code");
                if (!TextUtils.isEmpty(code) && TextUtils.equals(state, data.getStringExtra("state"))) {
                    exchangeCode(activity, code);
                    success = true;
                }
            }
            // A cancelled result, a missing or empty code or another state is reported as user
            // cancel, 100202.
            if (!success) {
                loginListener.onResult(MocaaAuthResult.resultFromErrorCode(MocaaError.SDK_3RDPARTY_AUTH_CANCEL), null, null);
                return;
            }
        }
    }

}
