/*
 * Registers this device for push: the body carries the service code, device UUID, time zone, local
 * time, push number, client IP and a fixed push type. execute sends it with the current token
 * through PushRegisterRequestCallback, and deliverResult reports the stored outcome. The listener
 * is optional, and with none both errors and results are dropped.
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

class PushRegisterRequestTask extends ApiStateMachine {
    int statusCode;
    String responseBody;
    Exception exception;

    private Activity activity;
    private MocaaListener.ApiListener listener;

    /**
     * Sent as push_no in the request body.
     */
    private final int pushNo;

    public PushRegisterRequestTask(Activity activity, int push_no, MocaaListener.ApiListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.pushNo = push_no;
    }

    private String buildRequestBody() throws JSONException {
        MocaaCore sdk = MocaaSDK.getSdk();
        ClientConfig config = sdk.getConfig();
        String serviceCode = config.getServiceCode();
        String uuid = MocaaDevice.getUUID(this.activity);
        String time_zone = MocaaDevice.getTimezone();
        String localTime = MocaaDevice.getLocalTime();
        String clientIp = MocaaDevice.getClientIp(this.activity);

        JSONObject object = new JSONObject();
        // Values go in as returned, with no null-to-empty step; org.json removes a key whose value
        // is null, so a null uuid or IP is left out of the body.
        object.put("service_code", serviceCode);
        object.put("uuid", uuid);
        object.put("time_zone", time_zone);
        object.put("local_time", localTime);
        object.put("push_no", pushNo);
        object.put("params", "");
        object.put("client_ip", clientIp);
        // The same push type is sent with every registration.
        object.put("pns_type", "gcm");
        return object.toString();
    }

    @Override
    protected void execute() {
        try {
            String baseUrl = ApiUrls.buildHttpUrl(ApiUrls.Endpoint.OPEN);
            String bodyText = buildRequestBody();
            HttpURLConnection connection = ConnectionFactory.openConnection(baseUrl, getAccessTokenManager().getAccessToken());
            HttpRequest client = new HttpRequest();
            client.execute(connection, bodyText, new PushRegisterRequestCallback(this));
        } catch (Exception e) {
            if (this.listener != null) {
                this.listener.onResult(MocaaApiResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, e));
            }
        }
    }

    @Override
    protected void deliverResult() {
        if (this.listener != null) {
            MocaaApiResult result = MocaaApiResult.resultFromHttpResult(statusCode, responseBody, exception);
            this.listener.onResult(result);
        }
    }
}
