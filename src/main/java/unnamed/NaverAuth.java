/*
 * Signs a user in through the Naver OAuth login library, then reads the account's enc_id and email
 * from the Naver profile endpoint. initialize checks the four client settings and initialises the
 * shared OAuthLogin instance, and it must run before login. login either starts the library's
 * login activity, whose NaverLoginHandler calls back into fetchProfile, or goes straight to
 * fetchProfile when an access token is stored. NaverProfileCallback hands the reply to
 * parseProfile, which sets userId and email together. Status follows from which tokens the library
 * holds.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.nhn.android.naverlogin.OAuthLogin;
import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.client.LoginProviderType;
import com.welbelor.mocaa.result.MocaaAuthResult;
import com.welbelor.mocaa.result.MocaaListener;

import java.io.IOException;
import java.io.StringReader;
import java.net.HttpURLConnection;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Naver Oauth 2.0 을 이용한 인증을 담닫하고 있다.
 * enc_id 가 계정의 고유한 정보로 적용된다.
 *
 */

public class NaverAuth extends AuthProvider {

    private static final String PROFILE_URL = "https://apis.naver.com/nidlogin/nid/getUserProfile.xml";
    private static final String LOG_TAG = "WZAuthForNaver";
    private static final String EMAIL_KEY = "email";
    private static final String ENC_ID_KEY = "enc_id";

    private final String clientId;
    private final String clientName;
    private final String clientSecret;
    private final String callbackUrl;


    private String email;
    private String userId;

    /**
     * Package-visible so the handler, logout task and callback can reach the library; release sets
     * it to null, so no method that touches it may run after release.
     */
    OAuthLogin naverLogin;

    public NaverAuth(String oauthClientId,
                     String oauthClientSecret,
                     String oauthClientName,
                     String oauthCallbackUrl) {
        clientId = oauthClientId;
        clientSecret = oauthClientSecret;
        clientName = oauthClientName;
        callbackUrl = oauthCallbackUrl;
        naverLogin = OAuthLogin.getInstance();
        naverLogin.setMarketLinkWorking(false);
    }

    final void clearUserInfo() {
        userId = null;
        email = null;
    }

    /**
     * Exceptions while opening or starting the request are reported here as auth-failed with null
     * id and email; once the request runs, the outcome arrives through NaverProfileCallback.
     */
    final void fetchProfile(final Activity activity, final MocaaListener.LoginResultListener listener) {
        String accessToken = naverLogin.getAccessToken(activity);
        try {
            HttpURLConnection con = ConnectionFactory.openAuthorizedConnection(
                    PROFILE_URL, accessToken);
            HttpRequest request = new HttpRequest();
            request.setIgnoreEncryption(true);
            request.execute(con, "", new NaverProfileCallback(this, listener));
        } catch (Exception e) {
            listener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_3RDPARTY_AUTH_FAILED, e), null, null);
        }
    }

    /**
     * Walks the XML as pull events, remembering the last opened tag name and taking text found
     * inside a tag named email or enc_id, compared without case. For example
     * <result><email>a@b</email><enc_id>x1</enc_id></result> sets both and returns true.
     * Whitespace between elements is ignored because an end tag resets currentName, and a repeated
     * element overwrites the earlier value.
     */
    final boolean parseProfile(String profileXml) {

        String email = null;
        String enc_id = null;

        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            factory.setNamespaceAware(true);
            XmlPullParser xpp = factory.newPullParser();
            xpp.setInput(new StringReader(profileXml));
            int eventType = xpp.getEventType();
            String currentName = "";
            while (eventType != XmlPullParser.END_DOCUMENT) {
                if (eventType == XmlPullParser.START_DOCUMENT) {

                } else if (eventType == XmlPullParser.START_TAG) {
                    currentName = xpp.getName();
                } else if (eventType == XmlPullParser.END_TAG) {
                    currentName = "";
                } else if (eventType == XmlPullParser.TEXT) {
                    String value = xpp.getText();
                    if (!TextUtils.isEmpty(currentName)) {
                        if (currentName.equalsIgnoreCase(EMAIL_KEY)) {
                            email = value;
                        } else if (currentName.equalsIgnoreCase(ENC_ID_KEY)) {
                            enc_id = value;
                        }
                    }
                }
                eventType = xpp.next();
            }

        } catch (XmlPullParserException e) {
            // Errors are only logged; whatever was read before the error is still checked below.
            PlatformLog.logException(LOG_TAG, e.getLocalizedMessage());
        } catch (IOException e) {
            PlatformLog.logException(LOG_TAG, e.getLocalizedMessage());
        } catch (Exception e) {
            PlatformLog.logException(LOG_TAG, e.getLocalizedMessage());
        }
        // The fields change only when both values are non-empty, so a failed parse leaves the
        // previous user id and email in place.
        if (TextUtils.isEmpty(enc_id) || TextUtils.isEmpty(email)) {
            return false;
        }

        this.userId = enc_id;
        this.email = email;
        return true;
    }

    @Override
    public void initialize(Activity activity) {
        super.initialize(activity);
        setAuthType(LoginProviderType.NAVER);
        // Missing configuration throws rather than reporting through a listener, so all four
        // values must be set before initialize.
        if (TextUtils.isEmpty(clientId) ||
                TextUtils.isEmpty(clientSecret) ||
                TextUtils.isEmpty(clientName) ||
                TextUtils.isEmpty(callbackUrl)) {
            throw new RuntimeException("Naver Auth Config is empty");
        }

        naverLogin.init(activity, clientId, clientSecret, clientName, callbackUrl);
        updateStatus(activity);
    }

    @Override
    public void updateStatus(Activity activity) {
        // A stored access token means Authenticated, only a refresh token means Expired, and
        // neither means Initialized.
        String access = naverLogin.getAccessToken(activity);
        if (access != null) {
            setStatus(AuthStatus.Authenticated);
        } else {
            String refresh = naverLogin.getRefreshToken(activity);
            if (refresh != null) {
                setStatus(AuthStatus.Expired);
            } else {
                setStatus(AuthStatus.Initialized);
            }
        }
    }

    @Override
    public String getPartnerCode() {
        return "PTN003";
    }

    @Override
    public String getToken(Context context) {
        // The concatenation turns a null token into the text "null" rather than returning null.
        return "" + naverLogin.getAccessToken(context);
    }

    @Override
    public String getUserId() {
        return this.userId;
    }

    @Override
    public String getEmail() {
        return this.email;
    }

    @Override
    public void login(final Activity activity, final MocaaListener.LoginResultListener listener) {


        // The stored token is not checked first; if the profile call then fails,
        // NaverProfileCallback reports invalid user info.
        String access = naverLogin.getAccessToken(activity);

        // access 토큰이 비어 있는 경우는 재로그인을 수행해야 함.
        if (TextUtils.isEmpty(access)) {
            naverLogin.startOauthLoginActivity(activity, new NaverLoginHandler(this, activity, listener));
        } else {
            fetchProfile(activity, listener);
        }

    }

    @Override
    public void disconnect(final Activity activity, final MocaaListener.DisconnectResultListener listener) {
        try {
            // The token deletion runs on a background thread in NaverLogoutTask; only an exception
            // while starting it is reported here.
            new NaverLogoutTask(this, activity, listener).execute(new Void[0]);
        } catch (Exception e) {
            listener.onResult(MocaaAuthResult.resultFromError(MocaaError.SDK_3RDPARTY_AUTH_FAILED, e));
        }
    }

    /**
     * 로그아웃 처리.
     */
    @Override
    public void logout(final Activity activity, final MocaaListener.LogoutResultListener listener) {
        // Unlike disconnect, this runs on the calling thread, and the status is recomputed from
        // whatever tokens the library still reports afterwards.
        naverLogin.logout(activity);
        clearUserInfo();
        updateStatus(activity);
        listener.onResult(MocaaAuthResult.resultFromSuccess());
    }

    @Override
    public void release() {
        super.release();
        clearUserInfo();
        naverLogin = null;
    }

}
