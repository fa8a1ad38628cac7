/*
 * Consumes a purchase passed back in through onPurchaseResult on a worker thread. It reports the
 * outcome to the listener given with that call rather than to billing.purchaseListener. A success
 * wraps the purchase data and signature in a JSON object. A store code other than 0 becomes a
 * store error with its message, and JSON or remote failures become SDK errors. On the main thread
 * it reports the result, logs a successful consume, and clears the shared purchase info.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.RemoteException;

import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.result.MocaaBillingResult;
import com.welbelor.mocaa.result.MocaaListener;

import org.json.JSONException;
import org.json.JSONObject;

class PurchaseResultTask extends AsyncTask<Void, Void, MocaaBillingResult> {

    private final MocaaListener.PurchaseListener listener;
    private final String token;
    private final String transactionId, developerPayload, productId;
    private final String purchaseData, signature;
    final PlayStoreBilling billing;

    PurchaseResultTask(PlayStoreBilling helper, String token, String purchaseData, String signature, String productId, String transactionId, String developerPayload, MocaaListener.PurchaseListener listener) {
        billing = helper;
        this.token = token;
        this.purchaseData = purchaseData;
        this.signature = signature;
        this.productId = productId;
        this.transactionId = transactionId;
        this.developerPayload = developerPayload;
        this.listener = listener;
    }

    @Override
    protected MocaaBillingResult doInBackground(Void... params) {
        MocaaBillingResult result;
        try {
            // Needs billing.service connected and billing.packageName set by onStoreSet.
            int response = billing.service.consumePurchase(PlayStoreBilling.BILLING_API_VERSION, billing.packageName, token);
            if (response == PlayStoreBilling.RESULT_OK) {
                try {
                    JSONObject responseJson = new JSONObject();
                    responseJson.put("INAPP_PURCHASE_DATA", purchaseData);
                    responseJson.put("INAPP_DATA_SIGNATURE", signature);
                    result = MocaaBillingResult.resultSuccessFromPruchaseData(productId, transactionId, developerPayload, responseJson);
                } catch (JSONException e) {
                    result = MocaaBillingResult.resultFromError(productId, transactionId, developerPayload, MocaaError.SDK_PARSE_ERROR, e);
                }
            } else {
                String errorMessage = billing.getResponseMessage(response);
                result = MocaaBillingResult.resultFromStoreError(productId, transactionId, developerPayload, response, errorMessage);
            }
        } catch (RemoteException e) {
            result = MocaaBillingResult.resultFromError(productId, transactionId, developerPayload, MocaaError.SDK_INTERNAL_EXCEPTION, e);
        }
        return result;
    }

    protected void onPostExecute(MocaaBillingResult result) {
        listener.onResult(result);
        if (result.isSuccess()) {
            // Logs only in alpha server mode. The transaction id here is the part split off the
            // developer payload, unlike onPurchaseSuccess, which logs the whole payload.
            billing.logPurchaseToServer("Consume", productId, transactionId, purchaseData);
        }
        billing.clearPurchaseInfo();
    }
}
