/*
 * Requests data from the PRODUCT endpoint for the current billing store and hands the parsed
 * result to the listener. The store type comes from the billing handler's active store, while the
 * service code, language, country and client IP come from config and device. The uuid is wrapped
 * in a nested params object. ProductTaskCallback fills the package-visible fields from the HTTP
 * reply for deliverResult, and any error while preparing the request is reported as
 * SDK_INTERNAL_EXCEPTION.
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

class ProductTask extends ApiStateMachine {
    private Activity activity;
    private MocaaListener.ApiListener listener;
    String responseBody;
    int statusCode;
    Exception error;

    public ProductTask(Activity activity, MocaaListener.ApiListener listener) {
        this.activity = activity;
        this.listener = listener;
    }

    private String buildProductBody() throws JSONException {
        MocaaCore sdk = MocaaSDK.getSdk();
        ClientConfig config = sdk.getConfig();
        BillingStoreManager billingHandler = sdk.getBillingHandler();

        String serviceCode = config.getServiceCode();
        // Needs a billing handler with a selected store. If getStore() returns null, the exception
        // is caught in execute and reported as SDK_INTERNAL_EXCEPTION.
        final String store_type = billingHandler.getStore().getStoreType();
        String lang = MocaaDevice.getLanguageCode();
        String country = MocaaDevice.getCountryCode();
        String client_ip = MocaaDevice.getClientIp(activity);

        // 아래부터는 JSON Value
        String uuid = MocaaDevice.getUUID(activity);
        JSONObject json_uuid = new JSONObject();
        json_uuid.put("uuid", StringUtil.nullToEmpty(uuid));

        JSONObject paramObj = new JSONObject();
        paramObj.put("service_code", StringUtil.nullToEmpty(serviceCode));
        paramObj.put("store_type", StringUtil.nullToEmpty(store_type));
        paramObj.put("language", StringUtil.nullToEmpty(lang));
        paramObj.put("country", StringUtil.nullToEmpty(country));
        paramObj.put("params", json_uuid);
        paramObj.put("client_ip", StringUtil.nullToEmpty(client_ip));
        
        return paramObj.toString();
    }

    @Override
    protected void execute() {
        try {
            String url = ApiUrls.buildHttpUrl(ApiUrls.Endpoint.PRODUCT);
            String body = buildProductBody();

            HttpURLConnection conn = ConnectionFactory.createConnection(url, getAccessTokenManager().getAccessToken());

            HttpRequest req = new HttpRequest();
            req.execute(conn, body, new ProductTaskCallback(this));

        } catch (Exception ex) {
            // The listener is used without a null check, so this task needs one.
            listener.onResult(MocaaApiResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, ex));
        }

    }

    @Override
    protected void deliverResult() {
        final MocaaApiResult result = MocaaApiResult.resultFromHttpResult(statusCode, responseBody, error);
        // The result is built from the fields the callback wrote before it set STATUS_CALLBACK.
        listener.onResult(result);
    }
}
