/*
 * Queries the server maintenance endpoint. With no beforeApiCall override, start() goes straight
 * to the access-token check, and a valid token leads to execute. execute posts the body with
 * MaintenanceRequestCallback, which either loops back on a 401 or stores the reply. In the second
 * case, deliverResult turns the stored reply into a MocaaApiResult for the listener.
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

class MaintenanceTask extends ApiStateMachine {
    public MaintenanceTask(Activity activity, MocaaListener.ApiListener listener) {
        super();

        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Unlike the logout and me bodies, this one has no game account number.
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
        params.put(ParamKeys.PARAMS, "");
        params.put(ParamKeys.CLIENT_IP, StringUtil.nullToEmpty(clientIp));

        return params.toString();
    }

    @Override
    protected void execute() {
        try {
            String apiUrl = ApiUrls.buildHttpsUrl(ApiUrls.Endpoint.MAINTENANCE);

            String body = buildRequestBody();

            AccessTokenManager tokenManager = getAccessTokenManager();
            HttpURLConnection conn = ConnectionFactory.createConnection(apiUrl, tokenManager.getAccessToken());

            HttpRequest helper = new HttpRequest();
            helper.execute(conn, body, new MaintenanceRequestCallback(this));
        } catch (Exception e) {
            // Setup failures report SDK_INTERNAL_EXCEPTION and leave the state unchanged.
            listener.onResult(MocaaApiResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, e));
        }
    }

    @Override
    protected void deliverResult() {
        // These three fields were filled by MaintenanceRequestCallback just before this stage was
        // dispatched.
        MocaaApiResult result = MocaaApiResult.resultFromHttpResult(statusCode, responseBody, error);

        listener.onResult(result);
    }

    private Activity activity;
    private MocaaListener.ApiListener listener;
    /* package */ int statusCode;
    /* package */ String responseBody;
    /* package */ Exception error;
}
