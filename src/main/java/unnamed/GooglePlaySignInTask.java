/*
 * Posts a game-service sign-in for the configured service and store, carrying the caller's app,
 * partner, player and auth-code values. execute builds the JSON body and an authorized connection
 * and passes the reply to a retry callback. deliverResult later turns the stored status, body and
 * exception into an API result. On a successful sign-in the request identifiers are copied into
 * the response, so the listener gets them with the server data. Failures while building or sending
 * go straight to the listener as internal exceptions.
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

public class GooglePlaySignInTask extends ApiStateMachine {
    /**
     * Raw outcome read by deliverResult; it is package-visible so a callback in this package can
     * fill it.
     */
    int statusCode;
    String responseBody;
    Exception exception;

    private Activity activity;
    private MocaaListener.ApiListener listener;

    private final String appId;
    private final String partnerUserId;
    private final String partnerUserToken;
    private final String playerId;
    private final String authCode;

    public GooglePlaySignInTask(Activity activity, String app_id, String partner_user_id, String partner_user_token, String player_id, String auth_code, MocaaListener.ApiListener listener) {
        this.activity = activity;
        this.appId = app_id;
        this.partnerUserId = partner_user_id;
        this.partnerUserToken = partner_user_token;
        this.playerId = player_id;
        this.authCode = auth_code;
        this.listener = listener;
    }

    private String buildRequestBody() throws JSONException {
        MocaaCore mocaaSDK = MocaaSDK.getSdk();
        ClientConfig clientConfig = mocaaSDK.getConfig();
        String serviceCode = clientConfig.getServiceCode();
        String storeType = clientConfig.getStoreType();

        // Fallback address used when there is no activity to look one up with.
        String clientIp = "0.0.0.0";
        if (this.activity != null) {
            clientIp = MocaaDevice.getClientIp(this.activity);
        }

        JSONObject object = new JSONObject();
        object.put("service_code", StringUtil.nullToEmpty(serviceCode));
        object.put("store_type", StringUtil.nullToEmpty(storeType));
        object.put("app_id", StringUtil.nullToEmpty(appId));
        object.put("partner_user_id", StringUtil.nullToEmpty(partnerUserId));
        object.put("partner_user_token", StringUtil.nullToEmpty(partnerUserToken));
        object.put("player_id", StringUtil.nullToEmpty(playerId));
        object.put("auth_code", StringUtil.nullToEmpty(authCode));
        object.put("params", "");
        object.put("client_ip", StringUtil.nullToEmpty(clientIp));
        return object.toString();
    }

    @Override
    protected void execute() {
        try {
            String uRL = ApiUrls.buildHttpUrl(ApiUrls.Endpoint.GAME_GOOGLE_PLAY_GAME_SERVICE_SIGN_IN);
            String content = buildRequestBody();
            // Carries the token held now, which is an empty string after clearToken.
            HttpURLConnection conn = ConnectionFactory.openConnection(uRL, getAccessTokenManager().getAccessToken());
            HttpRequest client = new HttpRequest();
            client.execute(conn, content, new TokenRetryCallback(this));
        } catch (Exception e) {
            this.listener.onResult(MocaaApiResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, e));
        }
    }

    @Override
    protected void deliverResult() {
        MocaaApiResult result = MocaaApiResult.resultFromHttpResult(this.statusCode, this.responseBody, this.exception);
        // The echo happens only when the transport succeeded and the server return code is also
        // NO_ERROR; partnerUserToken is never copied back.
        if (result.isSuccess() && result.getServerReturnCode() == MocaaError.NO_ERROR) {
            // A failed put leaves the response as the server sent it, and the result is delivered
            // anyway.
            try {
                result.getResponse().put("app_id", this.appId);
                result.getResponse().put("partner_user_id", this.partnerUserId);
                result.getResponse().put("player_id", this.playerId);
                result.getResponse().put("auth_code", this.authCode);
            } catch (JSONException e) {
            }
        }
        this.listener.onResult(result);
    }
}
