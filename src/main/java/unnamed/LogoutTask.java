/*
 * Logs a game account out of the primary session and then on the server. start() dispatches
 * STATUS_PREV_APICALL, whose override starts the session logout, and LogoutResultHandler then
 * moves the task to the token check. Next, execute posts the JSON body to LOGOUT, and
 * LogoutRequestCallback stores the reply and moves to STATUS_CALLBACK. There deliverResult resets
 * SDK state and tells the listener.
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

class LogoutTask extends ApiStateMachine {
    public LogoutTask(Activity activity, int accountNumber, MocaaListener.ApiListener listener) {
        super();

        this.activity = activity;
        this.listener = listener;
        this.gameAccountNo = accountNumber;
    }

    /**
     * Null config values and a null client IP are sent as empty strings, and params is always
     * empty.
     */
    private String buildRequestBody() throws JSONException {
        final ClientConfig config = MocaaSDK.getSdk().getConfig();

        final String serviceCode = config.getServiceCode();
        final String clientIp = MocaaDevice.getClientIp(activity);
        final String storeType = config.getStoreType();

        // 요청 파라미터 생성
        JSONObject params = new JSONObject();
        params.put(ParamKeys.SERVICE_CODE, StringUtil.nullToEmpty(serviceCode));
        params.put(ParamKeys.STORE_TYPE, StringUtil.nullToEmpty(storeType));
        params.put(ParamKeys.GAME_ACCOUNT_NO, gameAccountNo);
        params.put(ParamKeys.PARAMS, "");
        params.put(ParamKeys.CLIENT_IP, StringUtil.nullToEmpty(clientIp));

        return params.toString();
    }

    @Override
    protected void execute() {
        try {
            String apiUrl = ApiUrls.buildHttpsUrl(ApiUrls.Endpoint.LOGOUT);

            String body = buildRequestBody();

            AccessTokenManager tokenManager = getAccessTokenManager();
            HttpURLConnection conn = ConnectionFactory.createConnection(apiUrl, tokenManager.getAccessToken());

            HttpRequest helper = new HttpRequest();
            helper.execute(conn, body, new LogoutRequestCallback(this));
        } catch (Exception e) {
            listener.onResult(MocaaApiResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, e));
        }
    }

    @Override
    protected void deliverResult() {
        MocaaApiResult result = MocaaApiResult.resultFromHttpResult(statusCode, responseBody, error);

        // SDK state is reset before the listener runs, whatever the HTTP outcome.
        MocaaSDK.getSdk().resetState();
        listener.onResult(result);
    }

    @Override
    protected void beforeApiCall() {
        MocaaCore sdk = MocaaSDK.getSdk();

        // No setState happens here, so the task moves on only when LogoutResultHandler is called.
        sdk.getPrimarySession().logout(activity, new LogoutResultHandler(this));
    }

    private Activity activity;
    /* package */ MocaaListener.ApiListener listener;
    /* package */ int statusCode;
    /* package */ String responseBody;
    /* package */ Exception error;
    private int gameAccountNo;
}
