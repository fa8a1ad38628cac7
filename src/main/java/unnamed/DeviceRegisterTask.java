/*
 * Registers this device for push messages by posting its token, identity and locale details, then
 * saves the token in the client config once the server accepts it. beforeApiCall first asks the
 * push manager for a registration id. PushRegistCallback stores that id in deviceToken and moves
 * the state on, so the body is built only after the token is known. DeviceRegisterCallback feeds
 * the HTTP reply into the package-visible fields that deliverResult reads. Every listener call is
 * guarded, so the listener may be null.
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

class DeviceRegisterTask extends ApiStateMachine {
    private Activity activity;
    MocaaListener.ApiListener listener;
    String responseBody;
    int statusCode;
    Exception error;
    /**
     * Set by PushRegistCallback from the push registration id. If execute runs before that, it is
     * still null and is sent as an empty string.
     */
    String deviceToken;

    public DeviceRegisterTask(Activity activity, MocaaListener.ApiListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    private String buildDeviceBody() throws JSONException {
        MocaaCore core = MocaaSDK.getSdk();
        ClientConfig config = core.getConfig();

        String store_type = config.getStoreType();
        String uuid = MocaaDevice.getUUID(activity);
        String service_code = config.getServiceCode();
        final String os_type = MocaaDevice.getOSType();

        String pns_type = "gcm";

        String sdk_version = MocaaSDK.SDK_VERSION;
        String time_zone = MocaaDevice.getTimezone();
        String lang = MocaaDevice.getLanguageCode();
        String country = MocaaDevice.getCountryCode();
        String device_model = MocaaDevice.getModelName();
        String os_version = MocaaDevice.getOSVersion();
        String app_version = config.getAppVersion();
        String client_ip = MocaaDevice.getClientIp(activity);

        JSONObject params = new JSONObject();
        params.put("device_token", StringUtil.nullToEmpty(deviceToken));
        params.put("store_type", StringUtil.nullToEmpty(store_type));
        params.put("uuid", StringUtil.nullToEmpty(uuid));
        params.put("service_code", StringUtil.nullToEmpty(service_code));
        params.put("os_type", StringUtil.nullToEmpty(os_type));
        params.put("time_zone", StringUtil.nullToEmpty(time_zone));
        params.put("language", StringUtil.nullToEmpty(lang));
        params.put("country", StringUtil.nullToEmpty(country));
        params.put("device_model", StringUtil.nullToEmpty(device_model));
        params.put("os_version", StringUtil.nullToEmpty(os_version));
        params.put("sdk_version", StringUtil.nullToEmpty(sdk_version));
        params.put("app_version", StringUtil.nullToEmpty(app_version));
        // Here params is always sent as an empty string, whereas the update, login and product
        // requests send a nested object under this key.
        params.put("params", "");
        params.put("client_ip", StringUtil.nullToEmpty(client_ip));
        params.put("pns_type", pns_type);

        return params.toString();
    }

    @Override
    protected void execute() {

        try {
            String url = ApiUrls.buildHttpUrl(ApiUrls.Endpoint.REGIST_DEVICE);
            String body = buildDeviceBody();

            HttpURLConnection conn = ConnectionFactory.createConnection(url, getAccessTokenManager().getAccessToken());

            HttpRequest req = new HttpRequest();
            req.execute(conn, body, new DeviceRegisterCallback(this));
        } catch (Exception ex) {
            if (listener != null) {
                listener.onResult(MocaaApiResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, ex));
            }
        }

    }

    @Override
    protected void onFailure(int httpStatusCode, String body, Exception ex) {
        if (listener != null) {
            final MocaaApiResult result = MocaaApiResult.resultFromHttpResult(httpStatusCode, body, ex);
            listener.onResult(result);
        }
    }

    @Override
    protected void deliverResult() {
        final MocaaApiResult result = MocaaApiResult.resultFromHttpResult(statusCode, responseBody, error);
        // The token is saved only when both the transport result and the response's return_code
        // equal NO_ERROR. A successful reply whose return_code differs leaves the saved token
        // unchanged but still reaches the listener.
        if ( result.getResultCode() == MocaaError.NO_ERROR
             && MocaaError.NO_ERROR == result.getResponse().optInt("return_code") ) {
            MocaaCore core = MocaaSDK.getSdk();
            ClientConfig config = core.getConfig();
            config.setDeviceToken(deviceToken);
        }
        if (listener != null ) {
            listener.onResult(result);
        }
    }

    // 토큰 만료시 갱신요청
    @Override
    protected void beforeApiCall() {
        // The registration id arrives asynchronously through PushRegistCallback. That callback
        // either reports SDK_PUSH_REGISTRATION_FAILED or stores the id and sets
        // STATUS_NEED_ACCESSTOKEN.
        MocaaSDK.getSdk().getPushManager().register(activity, new PushRegistCallback(this));
    }
}
