/*
 * Consumes a purchase with the store on a worker thread and turns the outcome into a billing
 * result for the purchase listener. A success result carries the original purchase data and
 * signature in a JSON object. A store error keeps the store code and its message, and a JSON or
 * remote failure becomes an SDK error. Back on the main thread the result goes to
 * billing.purchaseListener, and then the shared purchase info, listener included, is cleared.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.RemoteException;

import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.result.MocaaBillingResult;

import org.json.JSONException;
import org.json.JSONObject;

class ConsumeTask extends AsyncTask<Void, Void, MocaaBillingResult> {

    private final String token;
    private final String transactionId, developerPayload, productId;
    private final String purchaseData, signature;
    final PlayStoreBilling billing;

    ConsumeTask(PlayStoreBilling helper, String token, String purchaseData, String signature, String productId, String transactionId, String developerPayload) {
        billing = helper;
        this.token = token;
        this.purchaseData = purchaseData;
        this.signature = signature;
        this.productId = productId;
        this.transactionId = transactionId;
        this.developerPayload = developerPayload;
    }

    @Override
    protected MocaaBillingResult doInBackground(Void... params) {
        MocaaBillingResult result;
        try {
            // Needs billing.service already connected and billing.packageName set by onStoreSet.
            // The token comes from the purchaseToken field that consumePurchase parsed.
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
                // For a code missing from the message table, such as 9, the message here is null.
                String errorMessage = billing.getResponseMessage(response);
                result = MocaaBillingResult.resultFromStoreError(productId, transactionId, developerPayload, response, errorMessage);
            }
        } catch (RemoteException e) {
            result = MocaaBillingResult.resultFromError(productId, transactionId, developerPayload, MocaaError.SDK_INTERNAL_EXCEPTION, e);
        }
        return result;
    }

    @Override
    protected void onPostExecute(MocaaBillingResult result) {
        billing.purchaseListener.onResult(result);
        // The listener is read before clearPurchaseInfo sets it to null, so the order of these two
        // calls matters.
        billing.clearPurchaseInfo();
    }
}
