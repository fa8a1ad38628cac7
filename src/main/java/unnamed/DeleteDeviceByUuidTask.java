/*
 * Asks the server to delete this device's registration, identified by its UUID. execute builds the
 * body and opens a connection with the current access token. It sends the body through
 * DeleteDeviceByUuidHttpCallback, which writes statusCode, responseBody and error back onto the
 * task before changing its state. deliverResult turns those three fields into a result.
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

class DeleteDeviceByUuidTask extends ApiStateMachine {

    private Activity activity;
    private MocaaListener.ApiListener listener;
    int statusCode;
    String responseBody;
    Exception error;

    public DeleteDeviceByUuidTask(Activity activity, MocaaListener.ApiListener listener) {
        super();
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * The UUID and client IP both come from the activity's device info. Only the UUID goes through
     * nullToEmpty, so a null service code or client IP leaves its key out of the JSON.
     */
    private String buildDeleteUuidBody() {
        try {
            final ClientConfig config = MocaaSDK.getSdk().getConfig();
            final String serviceCode = config.getServiceCode();

            String clientIp = MocaaDevice.getClientIp(this.activity);
            String uuid = MocaaDevice.getUUID(this.activity);

            final JSONObject root = new JSONObject();
            root.put("service_code", serviceCode);
            root.put("uuid", StringUtil.nullToEmpty(uuid));
            // params is sent as an empty string, as in the tag variant.
            root.put("params", "");
            root.put("client_ip", clientIp);

            return root.toString();
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }


    @Override
    protected void execute() {
        try {
            // Same endpoint as DeleteDeviceByTagTask; the two requests differ only in the body,
            // which here carries uuid where the other carries tag.
            final String serviceUrl = ApiUrls.buildHttpUrl(ApiUrls.Endpoint.DELETE_DEVICE);
            final String postData = buildDeleteUuidBody();
            // The token is read after the body is built, so an error in either step reaches the
            // catch below before any connection is opened.
            final String accessToken = getAccessTokenManager().getAccessToken();

            // 커넥션 생성
            final HttpURLConnection connection = ConnectionFactory.openConnection(serviceUrl, accessToken);
            // 연결 후, 전송
            final HttpRequest request = new HttpRequest();

            request.execute(connection, postData, new DeleteDeviceByUuidHttpCallback(this));
        } catch (final Exception e) {
            // A null listener (a delete nobody waits for) is skipped here and in deliverResult.
            if (this.listener != null) {
                this.listener.onResult(MocaaApiResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, e));
            }
        }
    }

    @Override
    protected void deliverResult() {
        final MocaaApiResult result = MocaaApiResult.resultFromHttpResult(statusCode, responseBody, error);
        if (listener != null) {
            listener.onResult(result);
        }
    }

    // rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T) t;
    }

}
