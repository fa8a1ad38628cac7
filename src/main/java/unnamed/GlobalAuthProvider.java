/*
 * Signs a user in against an OAuth 2.0 server, keeping the token pair in a private
 * SharedPreferences file and the account number and email in memory. login tries, in order, a
 * still-valid access token (fetchUserInfo), a stored refresh token (refreshAccessToken), and the
 * browser page (startLogin). The browser result returns through onActivityResult to
 * exchangeCodeForToken. The callback classes continue the chain by calling saveTokens,
 * fetchUserInfo, refreshAccessToken, startLogin or storeUserInfo, and each outcome ends on
 * loginListener. initialize must run first, because the preference and URL helpers use fields it
 * sets.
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
 * 글로벌 인증 서버 OAuth2.0 인증
 */
public class GlobalAuthProvider extends AuthProvider {

    /** 글로벌 TOKEN 전용 PARTNER_CODE */
    private static final String PARTNER_CODE = "PTN008";

    private static final String AUTH_TAG = "AuthForGamehubGlobal";

    /**
     * Each URL has a %s right after the scheme, which formatUrl fills with a server prefix.
     */
    private static final String APPLICATION_URL = "https://%sapis.gamehub.example/OAuth/Application";
    private static final String TOKEN_URL = "https://%sapis.gamehub.example/OAuth/Application";
    private static final String AUTHORIZE_URL = "https://%sapis.gamehub.example/OAuth/Application";
    private static final String USER_INFO_URL = "https://%sapis.gamehub.example/OAuth/Application/GetInfo";

    /* Token 관련 */
    private static final String PREFERENCES_NAME = "com.welbelor.tokenstore.global";
    /**
     * Keys in the preference file; clearSession wipes the whole file, not just these keys.
     */
    private static final String ACCESS_TOKEN_KEY = "ACCESS_TOKEN";
    private static final String REFRESH_TOKEN_KEY = "REFRESH_TOKEN";
    private static final String EXPIRE_AT_KEY = "EXPIRE_AT";

    /* Request */
    private static final int LOGIN_REQUEST_CODE = 0x225D;

    /* 서버 정보 */
    private String serverType;

    /**
     * Set only by storeUserInfo after a successful user-info reply and cleared by clearSession.
     * They are not persisted, so a new instance holds null until a login completes.
     */
    private String userId;
    private String email;
    /** The state of the last authorize URL; the browser's answer must carry it back. */
    private String state;

    /*
        글로벌 아이디 전용 부분
     */
    private final String clientId;
    private final String clientSecret;
    private final String redirectUri;

    private SharedPreferences preferences;

    /**
     * Listener of the current login, replaced by each login call and set to null by clearSession;
     * the callback classes read it directly to report results.
     */
    MocaaListener.LoginResultListener loginListener;

    GlobalAuthProvider(String clientId, String clientSecret, String redirectUri) {
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.redirectUri = redirectUri;
    }

    private String getClientId() {
        return clientId;
    }

    private String getClientSecret() {
        return clientSecret;
    }

    private String getRedirectUri() {
        return redirectUri;
    }

    /* 글로벌 아이디 부분 끝 */

    private String formatUrl(String url) {
        // SERVER_LIVE, or any unknown or null mode, gives an empty prefix; SERVER_ALPHA gives
        // one-alpha- and SERVER_DEV gives dev-. With SERVER_DEV, for example, the %s in
        // USER_INFO_URL becomes dev- in front of the host.
        String prefix = "";
        if (!"SERVER_LIVE".equals(serverType)) {
            if ("SERVER_ALPHA".equals(serverType)) {
                prefix = "one-alpha-";
            } else if ("SERVER_DEV".equals(serverType)) {
                prefix = "dev-";
            }
        }
        return String.format(url, prefix);
    }

    /**
     * Refresh access token 사용하기
     */
    final void refreshAccessToken(Activity activity) {
        String clientId = getClientId();
        String clientSecret = getClientSecret();
        // The refresh token is an empty string if none was stored, and it is sent anyway as part
        // of the refresh_token grant.
        String refreshToken = getStoredRefreshToken();

        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("client_id", clientId);
        paramMap.put("client_secret", clientSecret);
        paramMap.put("refresh_token", refreshToken);
        paramMap.put("grant_type", "refresh_token");

        String requestBody = HttpUtils.toQueryString(paramMap);
        try {
            HttpsURLConnection connection = ConnectionFactory.openConnection(formatUrl(TOKEN_URL));

            // 접근토큰 갱신은 별도의 인증이 없으므로 setIgnoreEncryption()을 true로 설정한다.
            HttpRequest request = new HttpRequest();
            request.setIgnoreEncryption(true);
            request.execute(connection, requestBody, new RefreshTokenCallback(this, activity));

        } catch (Exception e) {
            // Any failure while opening or starting the request is reported to loginListener as an
            // internal exception rather than thrown to the caller.
            loginListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, e), null, null);
        }
    }

    /**
     * 액세스 코드 교환하기
     */
    private void exchangeCodeForToken(final Activity activity, String code) {
        // Uses the same client credentials as the refresh request, but with the authorization_code
        // grant and the code returned by the browser; AuthCodeCallback saves the tokens that come
        // back.
        String clientId = getClientId();
        String clientSecret = getClientSecret();

        HashMap<String, String> paramMap = new HashMap<String, String>();
        paramMap.put("client_id", clientId);
        paramMap.put("client_secret", clientSecret);
        paramMap.put("redirect_uri", formatUrl(TOKEN_URL));
        paramMap.put("code", code);
        paramMap.put("grant_type", "authorization_code");

        String requestBody = HttpUtils.toQueryString(paramMap);
        try {
            HttpsURLConnection connection = ConnectionFactory.openConnection(formatUrl(TOKEN_URL));
            HttpRequest request = new HttpRequest();
            request.setIgnoreEncryption(true);
            request.execute(connection, requestBody, new AuthCodeCallback(this, activity));

        } catch (Exception e) {
            loginListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, e), null, null);
        }
    }

    /**
     * 쿠키를 지운다.
     */
    private void clearCookies(Context context) {
        // Four variants are cleared: the bare host and the leading-dot host, each with and without
        // an https scheme.
        AppUtils.clearCookies(context, "gamehub.example");
        AppUtils.clearCookies(context, ".gamehub.example");

        AppUtils.clearCookies(context, "https://gamehub.example");
        AppUtils.clearCookies(context, "https://.gamehub.example");
    }

    private void saveAccessToken(String accessToken, long expiresIn) {
        long expiresAt = HttpUtils.secondsFromNow(expiresIn);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ACCESS_TOKEN_KEY, accessToken);
        editor.putLong(EXPIRE_AT_KEY, expiresAt);
        editor.commit();
    }

    /**
     * 로그인 성공 후 계정정보 저장
     */
    final void storeUserInfo(String userId, String email) {
        this.userId = userId;
        this.email = email;
    }

    /**
     * All three values go out in one commit, so the access token, refresh token and expiry are
     * replaced together.
     */
    final void saveTokens(String accessToken, String refreshToken, long expiresIn) {
        long expiresAt = HttpUtils.secondsFromNow(expiresIn);

        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(ACCESS_TOKEN_KEY, accessToken);
        editor.putString(REFRESH_TOKEN_KEY, refreshToken);
        editor.putLong(EXPIRE_AT_KEY, expiresAt);
        editor.commit();
    }

    /**
     * 사용자 정보를 요청한다.
     */
    final void fetchUserInfo(Activity activity) {
        // An empty string comes back for a missing or expired token and is still sent. If the
        // server answers 401, AccountInfoRetryCallback falls back to refreshAccessToken.
        String accessToken = getStoredAccessToken();  // 유효성 체크.

        try {
            HttpURLConnection connection = ConnectionFactory.openTokenConnection(formatUrl(USER_INFO_URL), accessToken);

            HttpRequest request = new HttpRequest();
            request.setIgnoreEncryption(true);
            request.execute(connection, "", new AccountInfoRetryCallback(this, activity));

        } catch (Exception e) {
            loginListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, e), null, null);
        }
    }

    /**
     * 로긴화면으로 이동.
     */
    final void startLogin(Activity activity) {
        // The browser is opened for a result with fixed frame options; only the authorize URL,
        // with its new state, changes between calls.
        String authorizeUrl = buildAuthorizeUrl();

        Intent intent = new Intent(activity, InAppBrowserActivity.class);
        intent.putExtra("kKEY_ACTIVITY_TYPE", InAppBrowserActivity.kTYPE_LOGIN);
        intent.putExtra("kKEY_URL", authorizeUrl);
        intent.putExtra("kKEY_USE_TOP_FRAME", true);
        intent.putExtra("kKEY_USE_BOTTOM_FRAME", false);
        intent.putExtra("kKEY_USE_DO_NOT_OPEN_AGAIN", false);
        intent.putExtra("kKEY_USE_DO_NOT_OPEN_TODAY", false);
        intent.putExtra("kKEY_USE_USE_SCROLL_TOP", false);
        intent.putExtra("kKEY_USE_IMAGE_HTML_FRAME", false);

        activity.startActivityForResult(intent, LOGIN_REQUEST_CODE);
    }

    private String getStoredAccessToken() {
        String token = preferences.getString(ACCESS_TOKEN_KEY, "");
        // 만료 체크를 한다.
        if (TextUtils.isEmpty(token)) {
            return "";
        }

        long expiresAt = getExpiresAt();
        if (HttpUtils.isExpired(expiresAt)) {
            return "";
        }
        return token;
    }

    private String getStoredRefreshToken() {
        return preferences.getString(REFRESH_TOKEN_KEY, "");
    }

    private long getExpiresAt() {
        return preferences.getLong(EXPIRE_AT_KEY, 0L);
    }

    private String generateState() {
        SecureRandom random = new SecureRandom();
        // 130 random bits printed in base 32 give at most 26 characters from 0-9 and a-v, none of
        // which URLEncoder changes. The catch cannot fire, because every Java platform supports
        // UTF-8.
        String state = new BigInteger(130, random).toString(32);
        try {
            state = URLEncoder.encode(state, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return state;
    }

    private void clearSession() {
        // preferences is null until initialize runs, so a logout before that only resets the
        // in-memory fields.
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            editor.clear();
            editor.commit();
        }

        userId = null;
        email = null;

        loginListener = null;
    }

    /**
     * 사용자인증(code 발행) URL 생성
     */
    private String buildAuthorizeUrl() {
        String clientId = getClientId();
        // state is stored in the field before the URL is built, so that onActivityResult can match
        // the browser's answer to this request.
        state = generateState();

        Map<String, String> params = new HashMap<String, String>();
        params.put("client_id", clientId);
        params.put("state", state);
        params.put("scope", "email");
        params.put("redirect_uri", formatUrl(TOKEN_URL));
        params.put("response_type", "code");

        String queryString = HttpUtils.toQueryString(params);
        return String.format("%s?%s", formatUrl(AUTHORIZE_URL), queryString);
    }

    @Override
    public void disconnect(Activity activity, MocaaListener.DisconnectResultListener listener) {
        // Disconnect does the same local work as logout and reports success at once; no server
        // request is made.
        clearSession();
        clearCookies(activity);
        listener.onResult(MocaaAuthResult.resultFromSuccess());
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getPartnerCode() {
        return PARTNER_CODE;
    }

    @Override
    public String getToken(Context context) {
        return getStoredAccessToken();
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public void initialize(Activity activity) {
        // Later methods use preferences without a null check, so initialize must come before
        // login, getToken or any callback.
        preferences = activity.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        if (null == preferences) {
            throw new RuntimeException("Can't load Preferences Name:" + PREFERENCES_NAME);
        }
        setAuthType(LoginProviderType.WELBELOR_GLOBAL);

        ClientConfig clientConfig = MocaaSDK.getSdk().getConfig();
        // formatUrl maps this server mode to a host prefix, so it has to be read before any
        // request is built.
        serverType = clientConfig.getServerMode();
    }

    @Override
    public void login(Activity activity, MocaaListener.LoginResultListener loginListener) {
        this.loginListener = loginListener;

        // A stored token whose expiry has passed comes back empty, so a user with a saved refresh
        // token goes to refreshAccessToken. Only a user with neither token sees the browser.
        String storedAccessToken = getStoredAccessToken();
        if (!TextUtils.isEmpty(storedAccessToken)) {
            // Access Token 이 유효하면 계정정보 요청
            fetchUserInfo(activity);
        } else {
            String refreshToken = getStoredRefreshToken();
            if (TextUtils.isEmpty(refreshToken)) {
                // Access Token, Refresh Token 모두 없으면 로그인 화면으로 이동
                startLogin(activity);
            } else {
                // Refresh Token 으로 새로운 Access Token 을 요청
                refreshAccessToken(activity);
            }
        }
    }

    @Override
    public void logout(Activity activity, MocaaListener.LogoutResultListener listener) {
        clearSession();
        clearCookies(activity);
        listener.onResult(MocaaAuthResult.resultFromSuccess());
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == LOGIN_REQUEST_CODE) {
            if (Activity.RESULT_OK == resultCode) {
                // The code is used only when it is non-empty and the returned state equals the one
                // saved by buildAuthorizeUrl. Otherwise the flow falls through to the cancel
                // report below.
                String code = data.getStringExtra("code");
                if (!TextUtils.isEmpty(code) && TextUtils.equals(state, data.getStringExtra("state"))) {
                    // Code 로 Access Token, Refresh Token 요청
                    exchangeCodeForToken(activity, code);
                    return;
                }
            }
            // Cancel, a non-OK result, a missing code or another state all report 100202.
            loginListener.onResult(MocaaAuthResult.resultFromErrorCode(MocaaError.SDK_3RDPARTY_AUTH_CANCEL), null, null);

        }
    }

    @Override
    public void updateStatus(Activity activity) {
        // Do nothing
    }
}
