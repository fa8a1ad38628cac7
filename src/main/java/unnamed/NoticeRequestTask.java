/*
 * Requests notice data for the configured service and store through the shared state-machine flow.
 * execute sends the request, NoticeRequestCallback stores the outcome or reacts to a 401, and
 * deliverResult or onFailure turns the outcome into an API result for the listener.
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

class NoticeRequestTask extends ApiStateMachine {
    /**
     * Filled by NoticeRequestCallback before it sets the callback state.
     */
    int statusCode;
    String responseBody;
    Exception exception;

    private Activity activity;
    private MocaaListener.ApiListener listener;

    public NoticeRequestTask(Activity activity, MocaaListener.ApiListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    private String buildRequestBody() throws JSONException {
        MocaaCore sdk = MocaaSDK.getSdk();
        ClientConfig config = sdk.getConfig();
        String serviceCode = config.getServiceCode();
        String clientIp = MocaaDevice.getClientIp(this.activity);
        String storeType = config.getStoreType();

        JSONObject object = new JSONObject();
        object.put("service_code", StringUtil.nullToEmpty(serviceCode));
        object.put("store_type", StringUtil.nullToEmpty(storeType));
        object.put("params", "");
        object.put("client_ip", StringUtil.nullToEmpty(clientIp));
        return object.toString();
    }

    @Override
    protected void execute() {
        try {
            String baseUrl = ApiUrls.buildHttpUrl(ApiUrls.Endpoint.NOTICE);
            String bodyText = buildRequestBody();

            HttpURLConnection connection = ConnectionFactory.openConnection(baseUrl, getAccessTokenManager().getAccessToken());

            HttpRequest client = new HttpRequest();
            client.execute(connection, bodyText, new NoticeRequestCallback(this));
        } catch (Exception e) {
            this.listener.onResult(MocaaApiResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, e));
        }
    }

    @Override
    protected void onFailure(int statusCode, String body, Exception exception) {
        if (this.listener != null) {
            this.listener.onResult(MocaaApiResult.resultFromHttpResult(statusCode, body, exception));
        }
    }

    @Override
    protected void deliverResult() {
        // A 401 never reaches here, because the callback diverts it to the token state instead.
        MocaaApiResult ret = MocaaApiResult.resultFromHttpResult(statusCode, responseBody, exception);
        this.listener.onResult(ret);
    }
}
