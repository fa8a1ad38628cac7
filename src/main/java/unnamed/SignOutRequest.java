/*
 * Sends a sign-out request for a player to the platform API as one run of ApiStateMachine. execute
 * builds the endpoint URL and a JSON body, opens a connection that carries the current platform
 * access token, and hands the response to SignOutCallback. That callback either clears the token
 * and moves to STATUS_NEED_ACCESSTOKEN on a 401, or copies the status, body and exception into the
 * fields here and moves to STATUS_CALLBACK. deliverResult turns those fields into the listener's
 * result, so it only makes sense after the callback has filled them.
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

public class SignOutRequest extends ApiStateMachine {
    /**
     * Package-private so that SignOutCallback can fill them; they stay 0, null and null until a
     * response arrives.
     */
    int statusCode;
    String message;
    Exception exception;

    private MocaaListener.ApiListener listener;

    private final String appId;

    private final String partnerUserId;

    private final String playerId;
    private Activity activity;


    public SignOutRequest(Activity activity,String appId, String partnerUserId, String playerId, MocaaListener.ApiListener listener){
        this.activity = activity;
        this.appId=appId;
        this.partnerUserId=partnerUserId;
        this.playerId=playerId;
        this.listener=listener;
    }


    private String buildRequestBody() throws JSONException {
        ClientConfig c = MocaaSDK.getSdk().getConfig();
        String serviceCode = c.getServiceCode();
        String storeType = c.getStoreType();
        String clientIp;
        // Without an activity the body still carries a client_ip, fixed at 0.0.0.0.
        if (activity != null) {
            clientIp = MocaaDevice.getClientIp(activity);
        } else {
            clientIp = "0.0.0.0";
        }


        JSONObject job = new JSONObject();
        job.put("service_code", StringUtil.nullToEmpty(serviceCode));
        job.put("store_type", StringUtil.nullToEmpty(storeType));
        job.put("app_id", StringUtil.nullToEmpty(appId));
        job.put("partner_user_id", StringUtil.nullToEmpty(partnerUserId));
        job.put("player_id", StringUtil.nullToEmpty(playerId));
        // params is always sent as an empty string.
        job.put("params", "");
        job.put("client_ip", StringUtil.nullToEmpty(clientIp));
        return job.toString();
    }

    @Override
    protected void execute() {
        try {
            String urlString = ApiUrls.buildHttpUrl(ApiUrls.Endpoint.GAME_GOOGLE_PLAY_GAME_SERVICE_SIGN_OUT);
            String requestBody = buildRequestBody();
            HttpURLConnection connection = ConnectionFactory.createConnection(urlString, getAccessTokenManager().getAccessToken());
            HttpRequest http = new HttpRequest();
            http.execute(connection, requestBody, new SignOutCallback(this));
        } catch (Exception ex) {
            listener.onResult(MocaaApiResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, ex));
        }

    }

    @Override
    protected void deliverResult() {

        MocaaApiResult result = MocaaApiResult.resultFromHttpResult(statusCode, message, exception);
        listener.onResult(result);

    }

}
