/*
 * Looks up one product's price with the store on a worker thread, then runs one of two callbacks
 * on the main thread. A successful lookup writes the price, passed through keepNumericChars, to
 * billingHelper.price in the background. It then writes the currency code to
 * billingHelper.currencyCode on the main thread and runs onSuccess. Every other outcome runs
 * onFailure. The callbacks read those two fields, so they see the values from this lookup.
 */
package unnamed;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.RemoteException;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

class PriceQueryTask extends AsyncTask<Void, Void, String> {

    private final String productId;
    private final Runnable onSuccess;
    private final Runnable onFailure;
    final PlayStoreBilling billingHelper;
    /**
     * Holds a RemoteException or JSONException caught in doInBackground, if one was thrown.
     */
    Exception error;
    int responseCode;
    int attempts = 0;

    PriceQueryTask(PlayStoreBilling billingHelper, String productId, Runnable onSuccess, Runnable onFailure) {
        this.billingHelper = billingHelper;
        this.productId = productId;
        this.onSuccess = onSuccess;
        this.onFailure = onFailure;
    }

    protected String doInBackground(Void... params) {
        String currencyCode = null;
        try {
            ArrayList<String> skuList = new ArrayList<String>();
            skuList.add(productId);
            Bundle querySkus = new Bundle();
            querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
            // The query lists only productId, so only the first entry of DETAILS_LIST is read.
            Bundle skuDetails = billingHelper.service.getSkuDetails(
                    PlayStoreBilling.BILLING_API_VERSION, billingHelper.packageName, PlayStoreBilling.ITEM_TYPE_INAPP, querySkus);
            //get detailed list of products response
            responseCode = skuDetails.getInt("RESPONSE_CODE");
            if (responseCode == PlayStoreBilling.RESULT_OK) {
                //get details
                ArrayList<String> skuDetailsJsonList = skuDetails.getStringArrayList("DETAILS_LIST");
                // An unknown product id gives no details: that is a failed lookup.
                if (skuDetailsJsonList == null || skuDetailsJsonList.isEmpty()) {
                    return null;
                }
                JSONObject skuDetailsJson = new JSONObject(skuDetailsJsonList.get(0));
                currencyCode = skuDetailsJson.getString("price_currency_code");
                String price = skuDetailsJson.getString("price");
                billingHelper.price = AppUtils.keepNumericChars(price);
            }
        } catch (RemoteException e) {
            error = e;
        } catch (JSONException e) {
            error = e;
        }
        // Returns null unless the response code was 0 and details were found. For example, code 4
        // for an unavailable product leaves currencyCode null.
        return currencyCode;
    }

    protected void onPostExecute(String currencyCode) {
        // Null means failure. A non-zero response code, no details or a caught exception all lead
        // to onFailure, and currencyCode keeps its old value.
        if (currencyCode != null) {
            billingHelper.currencyCode = currencyCode;
            onSuccess.run();
        } else {
            onFailure.run();
        }
    }
}
