/*
 * Updates the server's push record for this device and ties it to a game account number and pin
 * id. The body combines the service code, the device uuid, the push manager's current registration
 * id and a nested params object holding the account data. DeviceUpdateCallback writes the HTTP
 * outcome into the package-visible fields, and deliverResult converts them into a result for the
 * optional listener. Preparation errors go to the listener as SDK_INTERNAL_EXCEPTION.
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

class DeviceUpdateTask extends ApiStateMachine {
    private Activity activity;
    private MocaaListener.ApiListener listener;
    private int gameAccountNo;
    private String pinId;
    String responseBody;
    int statusCode;
    Exception error;

    public DeviceUpdateTask(Activity activity, int gameAccountNo, String pinId
                                , MocaaListener.ApiListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.gameAccountNo = gameAccountNo;
        this.pinId = pinId;
    }

    private String buildUpdateBody() throws JSONException {
        MocaaCore core = MocaaSDK.getSdk();
        ClientConfig config = core.getConfig();
        PushManager pManager = core.getPushManager();
        String service_code = config.getServiceCode();
        String uuid = MocaaDevice.getUUID(activity);
        String os_type = MocaaDevice.getOSType();
        String pns_type = "gcm";
        // Read from the push manager at send time rather than passed in, so the update uses
        // whatever id is registered when execute runs.
        String device_token = pManager.getRegistrationId();
        String client_ip = MocaaDevice.getClientIp(activity);

        // Nested account data. gameAccountNo is sent as a JSON number and pinId as given, so under
        // org.json put rules a null pinId leaves the key out.
        JSONObject tag_params = new JSONObject();
        tag_params.put("game_account_no", gameAccountNo);
        tag_params.put("pin_id", pinId);


        JSONObject params = new JSONObject();
        params.put("service_code", StringUtil.nullToEmpty(service_code));
        params.put("uuid", StringUtil.nullToEmpty(uuid));
        params.put("os_type", os_type);
        params.put("device_token", StringUtil.nullToEmpty(device_token));
        params.put("params", tag_params);
        params.put("client_ip", StringUtil.nullToEmpty(client_ip));
        params.put("pns_type", pns_type);

        return params.toString();
    }

    @Override
    protected void execute() {
        try {
            String url = ApiUrls.buildHttpUrl(ApiUrls.Endpoint.UPDATE_DEVICE);
            String body = buildUpdateBody();

            HttpURLConnection conn = ConnectionFactory.createConnection(url, getAccessTokenManager().getAccessToken());

            HttpRequest req = new HttpRequest();
            req.execute(conn, body, new DeviceUpdateCallback(this));
        } catch (Exception ex) {
            if (listener != null) {
                listener.onResult(MocaaApiResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, ex));
            }
        }

    }

    @Override
    protected void deliverResult() {
        // With a null listener the result is simply dropped.
        if (listener != null) {
            final MocaaApiResult result = MocaaApiResult.resultFromHttpResult(statusCode, responseBody, error);
            listener.onResult(result);
        }
    }

}
