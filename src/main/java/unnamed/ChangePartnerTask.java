/*
 * Switches the signed-in account from one login partner to another through a server call.
 * beforeApiCall logs in the new session, and its listener moves the task to the access-token
 * state. execute then posts the old and new partner details with the access token. The HTTP
 * callback writes statusCode, responseBody and error onto this task before changing its state, and
 * deliverResult turns them into a result. On success the last login type is recorded and the old
 * session disconnected; on failure the new session is disconnected. After the server reply, the
 * caller hears back only through the two disconnect listeners.
 */
package unnamed;

import android.app.Activity;

import com.welbelor.mocaa.MocaaDevice;
import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.MocaaSDK;
import com.welbelor.mocaa.result.MocaaApiResult;
import com.welbelor.mocaa.result.MocaaListener;

import java.net.HttpURLConnection;

import org.json.JSONObject;

class ChangePartnerTask extends ApiStateMachine {

    /**
     * Written by ChangePartnerHttpCallback for any status other than 401 and read by
     * deliverResult; until then they hold their defaults.
     */
    int statusCode;
    Exception error;
    private Activity activity;
    private AuthProvider authSession;
    AuthProvider newAuthSession;
    MocaaListener.LoginApiListener listener;
    String responseBody;

    public ChangePartnerTask(Activity activity, AuthProvider authSession, AuthProvider newAuthSession, MocaaListener.LoginApiListener listener) {
        super();
        this.activity = activity;
        this.authSession = authSession;
        this.newAuthSession = newAuthSession;
        this.listener = listener;
    }

    /**
     * Collects the service code and store type from config, the old session's partner code and
     * user id, and the new session's token, partner code and user id. It also adds the new
     * session's email under params and the client IP. Every string goes through nullToEmpty, so a
     * missing value is sent as an empty string rather than leaving its key out of the JSON.
     */
    private JSONObject buildChangePartnerBody() {
        try {
            final ClientConfig config = MocaaSDK.getSdk().getConfig();
            final String serviceCode = config.getServiceCode();
            final String storeType = config.getStoreType();

            final String partnerCode = this.authSession.getPartnerCode();
            final String partnerUserId = this.authSession.getUserId();

            final String newPartnerToken = this.newAuthSession.getToken(this.activity);
            final String newPartnerCode = this.newAuthSession.getPartnerCode();
            final String newPartnerUserId = this.newAuthSession.getUserId();

            final String clientIp = MocaaDevice.getClientIp(this.activity);

            String email = this.newAuthSession.getEmail();

            final JSONObject paramsJson = new JSONObject();
            paramsJson.put("email", StringUtil.nullToEmpty(email));

            final JSONObject root = new JSONObject();
            root.put("service_code", StringUtil.nullToEmpty(serviceCode));
            root.put("store_type", StringUtil.nullToEmpty(storeType));
            root.put("partner_code", StringUtil.nullToEmpty(partnerCode));
            root.put("partner_user_id", StringUtil.nullToEmpty(partnerUserId));
            root.put("new_partner_user_token", StringUtil.nullToEmpty(newPartnerToken));
            root.put("new_partner_code", StringUtil.nullToEmpty(newPartnerCode));
            root.put("new_partner_user_id", StringUtil.nullToEmpty(newPartnerUserId));
            root.put("params", paramsJson);
            root.put("client_ip", StringUtil.nullToEmpty(clientIp));

            return root;
        } catch (final Throwable t) {
            // Any exception, checked JSON ones included, escapes unwrapped; sneakyThrow never
            // returns, and the throw keyword only satisfies the compiler.
            throw sneakyThrow(t);
        }
    }

    @Override
    protected void execute() {
        try {
            final String serviceUrl = ApiUrls.buildHttpUrl(ApiUrls.Endpoint.CHANGE_PARTNER);
            final String postData = buildChangePartnerBody().toString();
            final String accessToken = getAccessTokenManager().getAccessToken();

            // 커넥션 생성
            final HttpURLConnection connection = ConnectionFactory.openConnection(serviceUrl, accessToken);

            // 연결 후, 전송
            final HttpRequest request = new HttpRequest();
            request.execute(connection, postData, new ChangePartnerHttpCallback(this));

        } catch (final Exception e) {
            // A failure while building the body, reading the token or opening the connection is
            // reported at once as an internal SDK error with null user id and email, and the state
            // is not changed.
            this.listener.onResult(MocaaApiResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, e), null, null);
        }
    }

    @Override
    protected void deliverResult() {
        final MocaaApiResult result = MocaaApiResult.resultFromHttpResult(statusCode, responseBody, error);

        final MocaaCore sdk = MocaaSDK.getSdk();
        if (result.getResultCode() == MocaaError.NO_ERROR) {
            // The new partner's auth type is saved as the last login before the old session is
            // disconnected. The listener is called only from ChangePartnerDisconnectListener, once
            // that disconnect returns.
            sdk.getConfig().setLastLoginAuth(this.newAuthSession.getAuthType());
            this.authSession.disconnect(activity, new ChangePartnerDisconnectListener(this, sdk, result));
        } else {
            // Undoes the login from beforeApiCall. ChangePartnerFailDisconnectListener then
            // reports the failure.
            this.newAuthSession.disconnect(activity, new  ChangePartnerFailDisconnectListener(this, sdk, result));
        }
    }

    @Override
    protected void beforeApiCall() {
        // The new partner must be logged in first, because the request body reads its token,
        // partner code and user id.
        this.newAuthSession.login(this.activity, new ChangePartnerLoginListener(this));
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T) t;
    }
}
