/*
 * Runs an OAuth-style login against the auth portal: login either renews the access token with a
 * stored refresh token or opens the in-app browser on an authorize URL, and onActivityResult
 * trades the returned code for tokens. Network steps run through HttpRequest with callback objects
 * that save tokens into this object's SharedPreferences and then ask for account info, reporting
 * failures to resultListener. initialize must run first, because preferences and serverMode are
 * read by most other methods. logout and disconnect wipe the stored tokens, the cached user data
 * and the portal cookies.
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

public class CbtAuthProvider extends AuthProvider {


	/**
	 * Tags the browser launch in launchLoginBrowser so onActivityResult can pick out its answer;
	 * other request codes are ignored there.
	 */
	private static final int REQUEST_CODE_LOGIN = 8797;

	/**
	 * Set by login and read by the callback classes, which is why it is package-private;
	 * clearSession sets it back to null.
	 */
	MocaaListener.LoginResultListener resultListener;

	/**
	 * Login URL Authorize API, Access Token API, Configuration APIs
	 */
	private static final String AUTHORIZE_URL = "https://%sapis.auth-portal.example/Mobile/AuthorizeTester";
	/**
	 * Each URL template has one %s, filled by buildUrl with the server prefix, so in alpha mode
	 * TOKEN_URL gains the host prefix alpha-.
	 */
	private static final String TOKEN_URL = "https://%sapis.auth-portal.example/OAuth/Application";
	private static final String APPLICATION_URL = "https://%sapis.auth-portal.example/OAuth/Application";
	private static final String ACCOUNT_INFO_URL = "https://%saccount.auth-portal.example/Application/GetInfo";

	/**
	 * Login Account Information
	 */
	private final String clientId;
	private final String clientSecret;
	private final String redirectUri;
	
	/**
	 * Cached Items
	 */
	private SharedPreferences preferences;
	/**
	 * Held only in memory: set by setUserInfo, cleared by clearSession, and never written to
	 * preferences.
	 */
	private String userId;
	private String email;
	/** The state of the last authorize URL; the browser's answer must carry it back. */
	private String state;

	/**
	 * Server Mode
	 */
	private String serverMode;
	
	/**
	 * Preferences 상수
	 */
	private static final String PREFS_NAME = "co.kr.welbelor.tokenstore.cbt";
	/**
	 * Keys in the PREFS_NAME file; clearSession clears the whole file, not just these keys.
	 */
	private static final String KEY_ACCESS_TOKEN = "ACCESS_TOKEN";
	private static final String KEY_REFRESH_TOKEN = "REFRESH_TOKEN";
	/**
	 * Holds the absolute expiry computed by HttpUtils.secondsFromNow; getExpireAt reads 0 when it
	 * is absent.
	 */
	private static final String KEY_EXPIRE_AT = "EXPIRE_AT";

	/**
	 * Log Tag
	 */
	private static final String TAG = "AuthForPortalCBT";

	CbtAuthProvider(String clientId, String clientSecret, String redirectUri) {
		this.clientId = clientId;
		this.clientSecret = clientSecret;
		this.redirectUri = redirectUri;
	}

	private String getClientId() {
		return clientId;
	}




	/**
	 * Asks the token endpoint for a new access token using the stored refresh token; login calls
	 * this only when that token is non-empty. CbtRefreshTokenCallback then saves the new access
	 * token or, on a 401, falls back to the browser login with the same activity.
	 */
	private void refreshAccessToken(Activity activity) {
		final String client_id = getClientId();
		final String client_secret = getClientSecret();
		final String refresh_token = getStoredRefreshToken();

		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("client_id", client_id);
		postParams.put("client_secret", client_secret);
		postParams.put("refresh_token", refresh_token);
		postParams.put("grant_type", "refresh_token");

		final String postString = HttpUtils.toQueryString(postParams);
		final String url = buildUrl(TOKEN_URL);

		try {
			final HttpsURLConnection connection = ConnectionFactory.openHttpsConnection(url);
			final HttpRequest request = new HttpRequest();
			request.setIgnoreEncryption(true);
			request.execute(connection, postString, new CbtRefreshTokenCallback(this,activity));
		} catch ( Exception e ) {
			// Failure to open or start the request reaches the listener set by login as an
			// internal SDK error, with null user id and email.
			resultListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, e), null, null);
		}
	}

	/**
	 * 로그인 도메인 쿠키 정리
	 */
	private void clearCookies(Context context) {	
		// Covers the portal domain written bare, with a leading dot and with an https scheme,
		// since cookies may be keyed under any of these forms.
		AppUtils.clearCookies(context, "auth-portal.example");
		AppUtils.clearCookies(context, ".auth-portal.example");
		AppUtils.clearCookies(context, "https://auth-portal.example");
		AppUtils.clearCookies(context, "https://.auth-portal.example");
	}

	/**
	 * 인증용 코드 교환
	 *
	 * when get authentication token, use auth_code.
	 *  1. generate params
	 *  2. make request message
	 *  3. remote server connect.
	 *  4. send request packet.
	 *  5. get response.
	 */
	private void exchangeCode(String auth_code) {
		// Called from onActivityResult only after the returned state matched; CodeExchangeCallback
		// saves both tokens and then asks for account info.
		final String client_id = getClientId();
		final String client_secret = getClientSecret();

		Map<String, String> postParams = new HashMap<String, String>();
		postParams.put("client_id", client_id);
		postParams.put("client_secret", client_secret);
		postParams.put("redirect_uri", buildUrl(TOKEN_URL));
		postParams.put("code", auth_code);
		postParams.put("grant_type", "authorization_code");

		final String postString = HttpUtils.toQueryString(postParams);
		final String url = buildUrl(TOKEN_URL);

		try {
			final HttpsURLConnection connection = ConnectionFactory.openHttpsConnection(url);
			final HttpRequest request = new HttpRequest();
			request.setIgnoreEncryption(true);
			request.execute(connection, postString, new CodeExchangeCallback(this));
		} catch ( Exception e ) {
			resultListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, e), null, null);
		}
	}

	/**
	 * 만료시간(expires_at) 계산하여 Access Token 저장
	 *
	 * 1. 현재 시간에 응답으로 받은 기한(expires_in)을 더하여 만료시간 저장
	 * 2. Preferences에 저장
	 */
	final void saveAccessToken(String access_token, long expires_in) {
		// Only the access token and its expiry change; the stored refresh token is kept, so later
		// logins keep taking the refresh path.
		final long expires_at = HttpUtils.secondsFromNow(expires_in);

		final SharedPreferences.Editor editor;

		editor = preferences.edit();
		editor.putString(KEY_ACCESS_TOKEN, access_token);
		editor.putLong(KEY_EXPIRE_AT, expires_at);
		// commit writes before returning, so requestUserInfo, which the callbacks call next, reads
		// the new token and expiry.
		editor.commit();
	}



	/**
	 * 계정 정보 설정
	 */
	final void setUserInfo(String userId, String email) {
		this.userId = userId;
		this.email = email;
	}

	/**
	 * 응답 데이터에서 얻은 Access Token과 Refresh Token 저장
	 */
	final void saveTokens(String access_token, String refresh_token, long expires_in) {
		// Unlike saveAccessToken this replaces the refresh token too; an empty refresh_token from
		// the reply (optString gives "" when the key is missing) makes the next login open the
		// browser.
		final long expires_at = HttpUtils.secondsFromNow(expires_in);

		final SharedPreferences.Editor editor;

		editor = preferences.edit();
		editor.putString(KEY_ACCESS_TOKEN, access_token);
		editor.putString(KEY_REFRESH_TOKEN, refresh_token);
		editor.putLong(KEY_EXPIRE_AT, expires_at);
		editor.commit();
	}

	private String getClientSecret() {
		return clientSecret;
	}

	/**
	 * Fills the %s of a URL template from serverMode: SERVER_ALPHA gives alpha-, SERVER_DEV gives
	 * dev-, and SERVER_LIVE, null or any other value gives an empty prefix, which leaves the live
	 * host.
	 */
	private String buildUrl(String url) {
    String prefix = "";
		if ( !"SERVER_LIVE".equals(serverMode) ) {
			if ( "SERVER_ALPHA".equals(serverMode) ) {
        prefix = "alpha-";
			} else if ( "SERVER_DEV".equals(serverMode) ){
        prefix = "dev-";
			}
		}
		return String.format(url, prefix);
	}

	/**
	 * 내장 브라우저를 로딩하여 로그인창을 노출
	 */
	final void launchLoginBrowser(Activity activity) {
		// A new state is made on each launch, so only the answer to this latest browser launch can
		// pass the check in onActivityResult.
		final String authorize_url = buildAuthorizeUrl();

		Intent intent = new Intent(activity, InAppBrowserActivity.class);
		intent.putExtra("kKEY_ACTIVITY_TYPE", InAppBrowserActivity.kTYPE_LOGIN);
		intent.putExtra("kKEY_URL", authorize_url);
		intent.putExtra("kKEY_USE_TOP_FRAME", true);
		intent.putExtra("kKEY_USE_BOTTOM_FRAME", false);
		intent.putExtra("kKEY_USE_DO_NOT_OPEN_AGAIN", false);
		intent.putExtra("kKEY_USE_DO_NOT_OPEN_TODAY", false);
		intent.putExtra("kKEY_USE_USE_SCROLL_TOP", false);
		intent.putExtra("kKEY_USE_IMAGE_HTML_FRAME", false);

		// The result comes back with REQUEST_CODE_LOGIN to onActivityResult.
		activity.startActivityForResult(intent, REQUEST_CODE_LOGIN);
	}

	private String getRedirectUri() {
		return redirectUri;
	}

	private String getStoredAccessToken() {
		// Returns an empty string rather than a stale token when none is stored or when
		// HttpUtils.isExpired reports the stored expiry as passed; a missing expiry reads as 0.
		String access_token = preferences.getString(KEY_ACCESS_TOKEN, "");

		if ( TextUtils.isEmpty(access_token) ) {
			access_token = "";
		} else if ( HttpUtils.isExpired(getExpireAt()) ) {
			access_token = "";
		}
		return access_token;
	}

	private String getStoredRefreshToken() {
		return preferences.getString(KEY_REFRESH_TOKEN, "");
	}

	private long getExpireAt(){
		return preferences.getLong(KEY_EXPIRE_AT, 0);
	}

	private String generateState() {
		SecureRandom random = new SecureRandom();
		// 130 random bits written in base 32 give at most 26 characters from 0-9 and a-v.
		String state =  new BigInteger(130, random).toString(32);

		try {
			// Those characters need no escaping, so encoding leaves the value as it is; if UTF-8
			// were unsupported, the raw value would be kept.
			state = URLEncoder.encode(state, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return state;
	}

	/**
	 * 세션을 초기화
	 *
	 * 1. Preferences를 삭제
	 * 2. 캐시 아이템을 모두 삭제
	 */
	private void clearSession() {
		if ( null != preferences ) {
			final SharedPreferences.Editor editor = preferences.edit();
			editor.clear();
			editor.commit();
		}

		userId = null;
		email = null;
		resultListener = null;
	}

	/**
	 * 계정 정보를 요청
	 */
	final void requestUserInfo() {
		// Empty when the token is missing or expired; the request is still sent with that value.
		final String access_token = getStoredAccessToken();
		final String url = buildUrl(ACCOUNT_INFO_URL);

		try {
			final HttpURLConnection connection = ConnectionFactory.openAuthorizedConnection(url, access_token);
			final HttpRequest request = new HttpRequest();
			request.setIgnoreEncryption(true);
			// The reply goes to AccountInfoCallback; the request body is an empty string.
			request.execute(connection, "", new AccountInfoCallback(this));
		} catch ( Exception e ) {
			resultListener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, e), null, null);
		}
	}

	/**
	 *  url를 반환한다.
	 */
	private String buildAuthorizeUrl() {
		final String client_id = getClientId();
		// Kept in the field so onActivityResult can compare it with the state the browser hands
		// back.
		state = generateState();

		Map<String, String> queryParams = new HashMap<String, String>();
		queryParams.put("client_id", client_id);
		queryParams.put("state", state);
		queryParams.put("scope", "email");
		queryParams.put("redirect_uri", buildUrl(AUTHORIZE_URL));
		queryParams.put("response_type", "code");

		// In dev mode, for example, this yields the dev- authorize URL, then ?, then the encoded
		// client_id, state, scope=email, redirect_uri and response_type=code pairs, whose order
		// follows HashMap iteration and is not fixed.
		return String.format("%s?%s", buildUrl(AUTHORIZE_URL), HttpUtils.toQueryString(queryParams));
	}

	@Override
	public void disconnect(Activity activity, MocaaListener.DisconnectResultListener listener) {
		// Same steps as logout: stored tokens, cached user data and cookies are dropped before
		// success is reported.
		clearSession();
		clearCookies(activity);
		listener.onResult(MocaaAuthResult.resultFromSuccess());
	}

	@Override
	public String getEmail() {
		return email;
	}

	/**
	 * @return always PTN000
	 */
	@Override
	public String getPartnerCode() {
		return "PTN000";
	}

	@Override
	public String getToken(Context context) {
		throw new RuntimeException("Not implement!");
	}

	@Override
	public String getUserId() {
		return userId;
	}

	@Override
	public void initialize(Activity activity) {

		// Must come before any token or login call, because preferences stays null until this line
		// runs.
		preferences = activity.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
		if ( null == preferences ) {
			throw new RuntimeException("Can't load Preferences Name:" + PREFS_NAME);
		}
		setAuthType(LoginProviderType.WELBELOR_CBT);
		// Read only here, so a later change to the SDK config reaches buildUrl only after
		// initialize runs again.
		serverMode = MocaaSDK.getSdk().getConfig().getServerMode();
	}

	@Override
	public void login(Activity activity, MocaaListener.LoginResultListener listener) {

		// Kept for the whole asynchronous chain, since the callbacks report through it.
		this.resultListener = listener;

		// A stored refresh token skips the browser; if the server rejects it with a 401,
		// CbtRefreshTokenCallback returns to the browser login.
		if(TextUtils.isEmpty(getStoredRefreshToken()))
		{
			launchLoginBrowser(activity);
		}
		else
		{
			refreshAccessToken(activity);
		}
	}

	@Override
	public void logout(Activity activity, MocaaListener.LogoutResultListener listener) {
		clearSession();
		clearCookies(activity);
		listener.onResult(MocaaAuthResult.resultFromSuccess());
	}

	@Override
	public void updateStatus(Activity activity) {
	}

	@Override
	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		if ( REQUEST_CODE_LOGIN == requestCode ) {
			if ( Activity.RESULT_OK == resultCode ) {
				final String code = data.getStringExtra("code");
				// Needs both a non-empty code and a state equal to the one from the latest
				// authorize URL; TextUtils.equals treats two nulls as equal.
				if ( !TextUtils.isEmpty(code) && TextUtils.equals(state, data.getStringExtra("state")) ) {
					exchangeCode(code);
					return;
				}
			}
			// A cancel, a missing code and a mismatched state all end here with the same cancel
			// error.
			resultListener.onResult(MocaaAuthResult.resultFromErrorCode(MocaaError.SDK_3RDPARTY_AUTH_CANCEL), null, null);
		}
	}

}
