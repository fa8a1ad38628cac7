/*
 * Sends one POST to the banner endpoint, as an ApiStateMachine step, carrying a JSON description
 * of the client: service code, store type, country, language and client IP. execute opens the
 * connection with the current access token and passes the task to a ServiceRequestCallback. That
 * callback fills statusCode, responseBody and exception and switches the state. deliverResult
 * turns those three fields into one API result for the listener.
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

/**
 * 배너 정보 요청 Task.
 * <p/>
 * HTTP Post 방식의 Web API로 JSON 타입 String을 전송한다.
 */
class ServiceRequestTask extends ApiStateMachine {
    private MocaaListener.ApiListener listener;
    private Activity activity;

    /**
     * Package-private so ServiceRequestCallback can write them; they hold only the latest reply
     * and are read only by deliverResult.
     */
    int statusCode;
    String responseBody;
    Exception exception;

    public ServiceRequestTask(Activity activity, MocaaListener.ApiListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    /**
     * Request에 필요한 Post용 JSON 스트링.
     *
     * @return JSON 포멧 String
     */
    private String buildRequestBody() throws JSONException {
        ClientConfig clientConfig = MocaaSDK.getSdk().getConfig();
        String serviceCode = clientConfig.getServiceCode();
        String clientIp = MocaaDevice.getClientIp(activity);
        String storeType = clientConfig.getStoreType();

        JSONObject requestObject = new JSONObject();
        // nullToEmpty keeps every key present with an empty string, since JSONObject.put with a
        // null value removes the key.
        requestObject.put("service_code", StringUtil.nullToEmpty(serviceCode));
        requestObject.put("store_type", StringUtil.nullToEmpty(storeType));
        requestObject.put("country", StringUtil.nullToEmpty(MocaaDevice.getCountryCode()));
        requestObject.put("language", StringUtil.nullToEmpty(MocaaDevice.getLanguageCode()));
        requestObject.put("params", "");
        requestObject.put("client_ip", StringUtil.nullToEmpty(clientIp));
        return requestObject.toString();
    }

    @Override
    protected void execute() {
        try {
            String path = ApiUrls.buildHttpUrl(ApiUrls.Endpoint.BANNER);
            String requestBody = buildRequestBody();

            HttpURLConnection connection = ConnectionFactory.openConnection(path, getAccessTokenManager().getAccessToken());
            HttpRequest request = new HttpRequest();
            request.execute(connection, requestBody, new ServiceRequestCallback(this));

        } catch (Exception e) {
            // Failures while building the body or opening the connection go straight to the
            // listener, without any state change.
            listener.onResult(MocaaApiResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, e));
        }
    }

    @Override
    protected void deliverResult() {
        MocaaApiResult result = MocaaApiResult.resultFromHttpResult(statusCode, responseBody, exception);
        listener.onResult(result);
    }
}
