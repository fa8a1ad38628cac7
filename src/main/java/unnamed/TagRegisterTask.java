/*
 * Registers a push tag for this device and reports the parsed outcome to an optional listener. The
 * body carries the service code, uuid, tag, client IP and a fixed pns_type. TagRegisterCallback
 * writes the HTTP reply into the package-visible fields that deliverResult converts, and
 * preparation errors go to the listener as SDK_INTERNAL_EXCEPTION.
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

class TagRegisterTask extends ApiStateMachine {

    private Activity activity;
    private MocaaListener.ApiListener listener;
    /**
     * Fixed at construction and read once when the body is built.
     */
    private final String tag;
    String responseBody;
    int statusCode;
    Exception error;

    public TagRegisterTask(Activity activity, String tag, MocaaListener.ApiListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.tag = tag;
    }

    private String buildTagBody() throws JSONException {
        MocaaCore core = MocaaSDK.getSdk();
        ClientConfig config = core.getConfig();
        String service_code = config.getServiceCode();
        String uuid = MocaaDevice.getUUID(activity);
        String client_ip = MocaaDevice.getClientIp(activity);

        JSONObject tag_params = new JSONObject();
        // service_code and client_ip are put without nullToEmpty. With org.json, a null value
        // leaves the key out instead of sending an empty string.
        tag_params.put("service_code", service_code);
        tag_params.put("uuid", StringUtil.nullToEmpty(uuid));
        tag_params.put("pns_type", "gcm");
        // A null tag is sent as an empty string.
        tag_params.put("tag", StringUtil.nullToEmpty(tag));
        tag_params.put("client_ip", client_ip);

        return tag_params.toString();
    }

    @Override
    protected void execute() {
        try {
            String url = ApiUrls.buildHttpUrl(ApiUrls.Endpoint.REGIST_TAG);
            String body = buildTagBody();
    
            HttpURLConnection conn = ConnectionFactory.createConnection(url, getAccessTokenManager().getAccessToken());
    
            HttpRequest req = new HttpRequest();
            req.execute(conn, body, new TagRegisterCallback(this));
        } catch (Exception ex) {
            if (listener != null) {
                listener.onResult(MocaaApiResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, ex));
            }
        }

    }

    @Override
    protected void deliverResult() {
        // The result is built even without a listener; only the delivery is skipped.
        final MocaaApiResult result = MocaaApiResult.resultFromHttpResult(statusCode, responseBody, error);
        if (listener != null) {
            listener.onResult(result);
        }
    }
}
