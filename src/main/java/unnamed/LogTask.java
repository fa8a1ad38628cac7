/*
 * Sends one log entry, either plain text or a JSON object, to the platform or the game log
 * endpoint. The constructor used decides the body: the String one leaves jsonContent null, the
 * JSONObject one leaves content null, and buildRequestBody picks the builder from that. LogTarget
 * picks the URL, and LogTaskCallback writes the HTTP outcome into the package-visible fields.
 * deliverResult then hands the result to the listener if one is set.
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

class LogTask extends ApiStateMachine {

    private MocaaListener.ApiListener listener;
    private Activity activity;
    /**
     * Fixed at construction; decides the endpoint in execute.
     */
    private final LogTarget target;
    private final String content;
    private final String primaryCode;
    private final String secondaryCode;
    private final JSONObject jsonContent;
    String responseBody;
    int statusCode;
    Exception error;

    public LogTask(LogTarget target, Activity act, String content, String primaryCode,
                   String secondaryCode, MocaaListener.ApiListener listener) {
        this.activity = act;
        this.target = target;
        this.content = content;
        this.primaryCode = primaryCode;
        this.secondaryCode = secondaryCode;
        this.listener = listener;
        this.jsonContent = null;
    }

    public LogTask(LogTarget target, Activity act, JSONObject content, String primaryCode,
                   String secondaryCode, MocaaListener.ApiListener listener) {
        this.activity = act;
        this.target = target;
        this.content = null;
        this.primaryCode = primaryCode;
        this.secondaryCode = secondaryCode;
        this.listener = listener;
        this.jsonContent = content;
    }

    private String buildRequestBody() throws JSONException {
        // The choice rests only on jsonContent. Passing a null JSONObject to the second
        // constructor also yields a text body, with content sent as an empty string.
        return jsonContent == null ? buildTextBody() : buildJsonBody();
    }

    private String buildTextBody() throws JSONException {
        String service_code = MocaaSDK.getSdk().getConfig().getServiceCode();
        String client_ip = activity != null ? MocaaDevice.getClientIp(activity) : "0.0.0.0";

        JSONObject paramObj = new JSONObject();
        paramObj.put("service_code", StringUtil.nullToEmpty(service_code));
        paramObj.put("primary_code", StringUtil.nullToEmpty(primaryCode));
        paramObj.put("secondary_code", StringUtil.nullToEmpty(secondaryCode));
        paramObj.put("content", StringUtil.nullToEmpty(content));             // string
        paramObj.put("client_ip", StringUtil.nullToEmpty(client_ip));

        return paramObj.toString();
    }

    private String buildJsonBody() throws JSONException {
        String service_code = MocaaSDK.getSdk().getConfig().getServiceCode();
        String client_ip = activity != null ? MocaaDevice.getClientIp(activity) : "0.0.0.0";

        JSONObject paramObj = new JSONObject();
        paramObj.put("service_code", StringUtil.nullToEmpty(service_code));
        paramObj.put("primary_code", StringUtil.nullToEmpty(primaryCode));
        paramObj.put("secondary_code", StringUtil.nullToEmpty(secondaryCode));
        // The object is nested as JSON rather than turned into a string, so the server receives
        // structured content instead of the quoted string that buildTextBody sends.
        paramObj.put("content", jsonContent);
        paramObj.put("client_ip", StringUtil.nullToEmpty(client_ip));

        return paramObj.toString();
    }

    /**
     * The destination of the entry, chosen per task and read once in execute.
     */
    public enum LogTarget {
        Platform,
        Game
    }

    @Override
    protected void execute() {
        try {
            // Only Platform maps to LOG_PLATFORM; every other target, which here is Game, goes to
            // LOG_GAME.
            String url = LogTarget.Platform == target
                ? ApiUrls.buildHttpUrl(ApiUrls.Endpoint.LOG_PLATFORM)
                : ApiUrls.buildHttpUrl(ApiUrls.Endpoint.LOG_GAME);
            String body = buildRequestBody();

            HttpURLConnection conn = ConnectionFactory.createConnection(url, getAccessTokenManager().getAccessToken());

            HttpRequest req = new HttpRequest();
            req.execute(conn, body, new LogTaskCallback(this));
        } catch (Exception ex) {
            if (listener != null) {
                listener.onResult(MocaaApiResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, ex));
            }
        }

    }

    @Override
    protected void deliverResult() {
        if (listener != null) {
            // Nothing is delivered when no listener was given, although the request is still sent.
            final MocaaApiResult result = MocaaApiResult.resultFromHttpResult(statusCode, responseBody, error);
            listener.onResult(result);
        }
    }
}
