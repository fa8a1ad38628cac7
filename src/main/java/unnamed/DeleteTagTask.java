/*
 * Removes a tag from this device's push registration on the server. execute builds a body naming
 * the device UUID, the push type and the tag, then sends it with the current access token through
 * DeleteTagHttpCallback. That callback stores statusCode, responseBody and error on the task
 * before changing its state. deliverResult turns them into a result for the listener, when one was
 * given.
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

class DeleteTagTask extends ApiStateMachine {

    private final String tag;
    private Activity activity;
    private MocaaListener.ApiListener listener;
    int statusCode;
    String responseBody;
    Exception error;

    public DeleteTagTask(Activity activity, String tag, MocaaListener.ApiListener listener) {
        super();
        this.activity = activity;
        this.listener = listener;
        this.tag = tag;
    }

    /**
     * Unlike the device-delete bodies, this one has no params field and adds pns_type. Only uuid
     * and tag go through nullToEmpty, so a null service code or client IP drops its key.
     */
    private String buildDeleteTagWithPnsBody() {
        try {
            final String serviceCode = MocaaSDK.getSdk().getConfig().getServiceCode();

            String uuid = MocaaDevice.getUUID(this.activity);
            String clientIp = MocaaDevice.getClientIp(this.activity);

            final JSONObject root = new JSONObject();
            root.put("service_code", serviceCode);
            root.put("uuid", StringUtil.nullToEmpty(uuid));
            // The push type is a fixed string; nothing here reads it from the device or config.
            root.put("pns_type", "gcm");
            root.put("tag", StringUtil.nullToEmpty(this.tag));
            root.put("client_ip", clientIp);

            return root.toString();
        } catch (final Throwable t) {
            throw sneakyThrow(t);
        }
    }

    @Override
    protected void execute() {
        try {
            final String serviceUrl = ApiUrls.buildHttpUrl(ApiUrls.Endpoint.DELETE_TAG);
            final String postData = buildDeleteTagWithPnsBody();
            final String accessToken = getAccessTokenManager().getAccessToken();

            // 커넥션 생성
            final HttpURLConnection connection = ConnectionFactory.openConnection(serviceUrl, accessToken);
            // 연결 후, 전송
            final HttpRequest request = new HttpRequest();

            // Setup errors, including JSON errors rethrown unwrapped by the body builder, land in
            // the catch below.
            request.execute(connection, postData, new DeleteTagHttpCallback(this));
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
