/*
 * Uploads a named piece of string data as one JSON request and reports the parsed result to an
 * ApiListener. execute builds the body and a connection carrying the current access token, then
 * hands BinaryUploadCallback to the request. That callback stores the status, body and error in
 * the package-visible fields, and deliverResult turns them into a result. A failure while
 * preparing the request goes straight to the listener as SDK_INTERNAL_EXCEPTION.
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

class BinaryUploadTask extends ApiStateMachine {

    private Activity activity;
    private MocaaListener.ApiListener listener;
    private String data;
    private String fileName;
    String responseBody;
    int statusCode;
    Exception error;

    public BinaryUploadTask(Activity activity, String fileName, String data
                            , MocaaListener.ApiListener listener) {
        this.activity = activity;
        this.listener = listener;
        this.data = data;
        this.fileName = fileName;
    }

    /**
     * The service code is sent under the key "container". A null value in any of the four fields
     * becomes an empty string, so every key is always present.
     */
    private String buildUploadBody() throws JSONException {
        ClientConfig config = MocaaSDK.getSdk().getConfig();
        String serviceCode = config.getServiceCode();
        String client_ip = MocaaDevice.getClientIp(activity);

        JSONObject jObj = new JSONObject();
        jObj.put("container", StringUtil.nullToEmpty(serviceCode));
        jObj.put("file_name", StringUtil.nullToEmpty(fileName));
        jObj.put("data", StringUtil.nullToEmpty(data));
        jObj.put("client_ip", StringUtil.nullToEmpty(client_ip));

        return jObj.toString();
    }

    @Override
    protected void execute() {
        try {
            String url = ApiUrls.buildHttpUrl(ApiUrls.Endpoint.UPLOAD_BINARY);
            String body = buildUploadBody();

            HttpURLConnection conn = ConnectionFactory.createConnection(url, getAccessTokenManager().getAccessToken());

            HttpRequest req = new HttpRequest();
            req.execute(conn, body, new BinaryUploadCallback(this));
        } catch (Exception ex) {
            // The listener is called here without a null check, so this task needs a non-null
            // listener.
            listener.onResult(MocaaApiResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, ex));
        }
    }

    @Override
    protected void deliverResult() {
        final MocaaApiResult result = MocaaApiResult.resultFromHttpResult(statusCode, responseBody, error);
        listener.onResult(result);
    }
}
