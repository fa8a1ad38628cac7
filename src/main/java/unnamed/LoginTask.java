/*
 * Logs a user in to the platform with credentials from an AuthProvider and, on success, records
 * the account and registers the device for push updates. execute posts to the HTTPS URL with a
 * TokenRefreshCallback, and beforeApiCall re-runs the provider login through LoginResultHandler.
 * deliverResult stores the auth type, pin id and game account number only when both result checks
 * pass. On failure it logs the provider out, and in either case it notifies the listener before
 * starting the push update.
 */
package unnamed;

import android.app.Activity;

import com.welbelor.mocaa.MocaaDevice;
import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.MocaaSDK;
import com.welbelor.mocaa.result.MocaaApiResult;
import com.welbelor.mocaa.result.MocaaListener;

import java.net.HttpURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

class LoginTask extends ApiStateMachine {

    private AuthProvider auth;
    MocaaListener.LoginApiListener listener;
    private Activity activity;
    String responseBody;
    int statusCode;
    Exception error;

    protected LoginTask(Activity activity, AuthProvider auth, MocaaListener.LoginApiListener listener) {
        this.activity = activity;
        this.auth = auth;
        this.listener = listener;
    }

    /**
     * Returns the object rather than a string, so the whole body is serialized once in execute.
     * The provider's setupParams may add its own keys to the nested params before the object is
     * attached.
     */
    private JSONObject buildLoginBody() throws JSONException {

        MocaaCore core = MocaaSDK.getSdk();
        ClientConfig conf = core.getConfig();
        String service_code = conf.getServiceCode();
        String partner_code = auth.getPartnerCode();
        String partner_user_id = auth.getUserId();
        String partner_user_token = auth.getToken(activity);
        String client_ip = MocaaDevice.getClientIp(activity);
        String email = auth.getEmail();
        String store_type = conf.getStoreType();

        // 폰 정보
        String uuid = MocaaDevice.getUUID(activity);
        String country = MocaaDevice.getCountryCode();
        String language = MocaaDevice.getLanguageCode();
        String os_type = MocaaDevice.getOSType();

        JSONObject paramObj = new JSONObject();
        paramObj.put("service_code", StringUtil.nullToEmpty(service_code));
        paramObj.put("store_type", StringUtil.nullToEmpty(store_type));
        paramObj.put("partner_code", StringUtil.nullToEmpty(partner_code));
        paramObj.put("partner_user_id", StringUtil.nullToEmpty(partner_user_id));
        paramObj.put("partner_user_token", StringUtil.nullToEmpty(partner_user_token));
        paramObj.put("client_ip", StringUtil.nullToEmpty(client_ip));

        // 폰에 대한 정보
        JSONObject device_info = new JSONObject();
        device_info.put("uuid", StringUtil.nullToEmpty(uuid));
        device_info.put("email", StringUtil.nullToEmpty(email));
        device_info.put("os_type", StringUtil.nullToEmpty(os_type));
        device_info.put("country", StringUtil.nullToEmpty(country));
        device_info.put("language", StringUtil.nullToEmpty(language));
        auth.setupParams(device_info);
        paramObj.put("params", device_info);

        return paramObj;
    }

    @Override
    protected void execute() {
        try {
            // Login is the only request among these tasks built with buildHttpsUrl.
            String url = ApiUrls.buildHttpsUrl(ApiUrls.Endpoint.LOGIN);
            String body = buildLoginBody().toString();

            HttpURLConnection connection = ConnectionFactory.createConnection(url, getAccessTokenManager().getAccessToken());

            HttpRequest req = new HttpRequest();
            req.execute(connection, body, new TokenRefreshCallback(this));
        } catch (Exception ex) {
            // A preparation failure reports no user id or email and leaves the state unchanged.
            listener.onResult(MocaaApiResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, ex), null, null);
        }
    }

    @Override
    protected void deliverResult() {
        final MocaaApiResult result = MocaaApiResult.resultFromHttpResult(statusCode, responseBody, error);
        // The user id and email are read before any logout below, so the listener gets the values
        // the login was attempted with.
        String mdsUserId = auth.getUserId();
        String email = auth.getEmail();
        boolean cancelAuth = false;
        boolean pushReg = false;

        if ( result.getResultCode() == MocaaError.NO_ERROR
            && MocaaError.NO_ERROR == result.getResponse().optInt("return_code") ) {
            MocaaCore core = MocaaSDK.getSdk();
            ClientConfig conf = core.getConfig();
            conf.setLastLoginAuth(auth.getAuthType());
            // optInt and optString return 0 and an empty string when a key is missing, so a
            // success reply without these keys stores those defaults.
            int account = result.getResponse().optInt("game_account_no");
            core.setPinId(result.getResponse().optString("pin_id"));
            core.setGameAccountNo(account);
            pushReg = true;
        } else {
            // 토큰검증 로그인 실패
            cancelAuth = true;
        }

        // Logout is attempted only when the provider still reports Authenticated, and its outcome
        // is ignored through NoOpLogoutListener.
        if ( cancelAuth && auth.getStatus() == AuthProvider.AuthStatus.Authenticated) {
            auth.logout(activity, new NoOpLogoutListener(this));
        }

        // The listener is told before the push update starts, so its result does not wait on that
        // second request.
        listener.onResult(result, mdsUserId, email);

        if ( pushReg ) {
            // Push 등록 -- 성공 결과는 받지 않음
            int account = result.getResponse().optInt("game_account_no");
            String pinId = result.getResponse().optString("pin_id");
            MocaaSDK.updatePushDevice(activity, account, pinId, new NoOpApiListener(this));
        }

    }

    // 토큰 만료시 로그인을 다시 수행하기 위함.
    @Override
    protected void beforeApiCall() {
        auth.login(activity, new LoginResultHandler(this));
    }
}
