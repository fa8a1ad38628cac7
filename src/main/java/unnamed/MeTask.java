/*
 * Fetches the current user's info for a game account. start() uses the default beforeApiCall and
 * so goes to the access-token check. execute then posts to ME with MeRequestCallback, which loops
 * back on a 401 or stores the reply. deliverResult then converts the stored reply into a
 * MocaaApiResult for the listener.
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

class MeTask extends ApiStateMachine {
    public MeTask(Activity activity, int accountNumber, MocaaListener.ApiListener listener) {
        super();

        this.activity = activity;
        this.listener = listener;
        this.gameAccountNo = accountNumber;
    }

    /**
     * Unlike the logout body, this one carries no store type; null values become empty strings.
     */
    private String buildRequestBody() throws JSONException {
        final ClientConfig config = MocaaSDK.getSdk().getConfig();

        final String serviceCode = config.getServiceCode();
        final String clientIp = MocaaDevice.getClientIp(activity);

        // 요청 파라미터 생성
        JSONObject params = new JSONObject();
        params.put(ParamKeys.SERVICE_CODE, StringUtil.nullToEmpty(serviceCode));
        params.put(ParamKeys.GAME_ACCOUNT_NO, gameAccountNo);
        params.put(ParamKeys.PARAMS, "");
        params.put(ParamKeys.CLIENT_IP, StringUtil.nullToEmpty(clientIp));

        return params.toString();
    }

    @Override
    protected void execute() {
        try {
            String apiUrl = ApiUrls.buildHttpsUrl(ApiUrls.Endpoint.ME);

            String body = buildRequestBody();

            AccessTokenManager tokenManager = getAccessTokenManager();
            HttpURLConnection conn = ConnectionFactory.createConnection(apiUrl, tokenManager.getAccessToken());

            HttpRequest helper = new HttpRequest();
            helper.execute(conn, body, new MeRequestCallback(this));
        } catch (Exception e) {
            // Failures while building the URL, body or connection skip the state machine and
            // report SDK_INTERNAL_EXCEPTION directly.
            listener.onResult(MocaaApiResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, e));
        }
    }

    @Override
    protected void deliverResult() {
        // Reads the fields MeRequestCallback stored just before dispatching this stage.
        MocaaApiResult result = MocaaApiResult.resultFromHttpResult(statusCode, responseBody, error);

        listener.onResult(result);
    }

    private Activity activity;
    private MocaaListener.ApiListener listener;
    /* package */ int statusCode;
    /* package */ String responseBody;
    /* package */ Exception error;
    private int gameAccountNo;
}
