/*
 * Drives in-app purchases through the bound store service and turns their outcomes into billing
 * results for listeners. A purchase remembers its product, transaction id, payload and listener in
 * shared fields, opens the store's buy screen and waits for onActivityResult. A success then runs
 * a price lookup whose callbacks either report the purchase with currency and price, or report
 * code 100. Consuming and restoring run as AsyncTasks that call back into this object on the main
 * thread. clearPurchaseInfo resets the shared fields, listener included, after a result is
 * reported. The service must be connected, and packageName set by onStoreSet, before store calls.
 */
package unnamed;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;
import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.MocaaSDK;
import com.welbelor.mocaa.result.MocaaBillingResult;
import com.welbelor.mocaa.result.MocaaListener;
import com.welbelor.mocaa.result.MocaaResult;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class PlayStoreBilling extends BillingStore {

    /**
     * Product type passed to every store call here that takes one, so only in-app items are
     * bought, listed or priced.
     */
    static final String ITEM_TYPE_INAPP = "inapp";

    static final int BILLING_API_VERSION = 3;
    /**
     * Request code for the buy screen; onActivityResult ignores results that carry any other code.
     */
    private static final int REQUEST_PURCHASE = 1001;

    /**
     * Store response codes 0 to 8, matching the keys of ResponseMessages. Code 100 is added for a
     * failed price lookup.
     */
    static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_SERVICE_UNAVAILABLE = 2;
    private static final int RESULT_BILLING_UNSUPPORTED = 3;
    private static final int RESULT_ITEM_UNAVAILABLE = 4;
    private static final int RESULT_DEVELOPER_ERROR = 5;
    private static final int RESULT_ERROR = 6;
    private static final int RESULT_ITEM_ALREADY_OWNED = 7;
    private static final int RESULT_ITEM_NOT_OWNED = 8;
    static final int RESULT_CURRENCY_ERROR = 100;

    private static final String EXTRA_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
    private static final String EXTRA_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

    /**
     * Remembered by purchase and read by the error paths and StoreErrorRunnable; all three are
     * null after clearPurchaseInfo.
     */
    String transactionId;
    String developerPayload;
    String productId;
    /**
     * Set by PriceQueryTask after a successful lookup and not reset by clearPurchaseInfo, so they
     * hold the values of the last product that was looked up.
     */
    String currencyCode;
    String price;

    /**
     * Listener of the purchase in progress. ConsumeTask, StoreErrorRunnable and the error paths
     * call it, so it has to be set when those paths run.
     */
    MocaaListener.PurchaseListener purchaseListener;
    private MocaaListener.PurchaseListener backupListener;
    MocaaListener.SetBillingStoreListener setBillingStoreListener;
    /**
     * Set only in onStoreSet, and read by requestUnconsumed and by the tasks.
     */
    String packageName;
    /**
     * Null until the connection reports in, and null again after a disconnect.
     */
    IInAppBillingService service;

    ServiceConnection serviceConnection = new BillingServiceConnection(this);

    /**
     * One static table shared by every instance.
     */
    private static HashMap<Integer, String> RESPONSE_MESSAGES = new ResponseMessages();

    /**
     * For example, code 1 gives its user-cancel message and code 42 gives null.
     */
    String getResponseMessage(int responseCode) {
        if (RESPONSE_MESSAGES.containsKey(responseCode)) {
            return RESPONSE_MESSAGES.get(responseCode);
        }
        return null;
    }

    private MocaaListener.PurchaseListener pendingListener;

    @Override
    public String getStoreType() {
        return "playstore";
    }

    @Override
    public void initialize(final Activity activity) {
        // The package is set so that the intent names exactly one service app.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        activity.bindService(serviceIntent, this.serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStoreSet(Activity activity, MocaaListener.SetBillingStoreListener listener) {
        // Sets packageName, which the other store calls read, so this method has to run before
        // them.
        packageName = activity.getPackageName();
        // BillingServiceConnection reports success to this listener once the service connects.
        setBillingStoreListener = listener;
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        activity.bindService(serviceIntent, this.serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onPurchaseResult(Activity activity, MocaaBillingResult purchaseResult, MocaaListener.PurchaseListener listener) {
        // Works on a result passed back in. Its purchase data must hold INAPP_PURCHASE_DATA and
        // INAPP_DATA_SIGNATURE, and the inner purchase JSON must hold purchaseToken.
        String productId = purchaseResult.getProductId();
        String transactionId = purchaseResult.getTransactionId();
        String developerPayload = purchaseResult.getDeveloperPayload();
        String purchaseData;
        String dataSignature;
        String purchaseToken;
        try {
            JSONObject responseJson = purchaseResult.getPurchaseData();
            purchaseData = responseJson.getString(EXTRA_PURCHASE_DATA);
            dataSignature = responseJson.getString(EXTRA_DATA_SIGNATURE);
            JSONObject json = new JSONObject(purchaseData);
            purchaseToken = json.getString("purchaseToken");
            // Read only to require the field: if it is absent, getString throws and the listener
            // gets a parse error.
            json.getString("developerPayload");
        } catch (JSONException e) {
            // The given listener answers, as it does for the consume below.
            MocaaBillingResult result = MocaaBillingResult.resultFromError(productId, transactionId, developerPayload, MocaaError.SDK_PARSE_ERROR, e);
            listener.onResult(result);
            clearPurchaseInfo();
            return;
        }
        // Consumes the purchase with its token and reports to the listener given here, not to
        // purchaseListener.
        new PurchaseResultTask(this, purchaseToken, purchaseData, dataSignature, productId, transactionId, developerPayload, listener).execute();
    }

    @Override
    public void purchase(Activity activity, String productId, String orderSerial, String payload, MocaaListener.PurchaseListener listener) {
        // A new request replaces any listener still waiting on an earlier purchase; that earlier
        // listener gets no result.
        setPurchaseListener(listener);
        rememberPurchaseInfo(productId, orderSerial, payload);
        // The order serial travels in the store's developerPayload ahead of the separator, and
        // purchase also remembers it as the transaction id. The restore and consume paths split it
        // back out as the transaction id.
        String developerPayload = AppUtils.joinWithSeparator(orderSerial, payload);
        try {
            // service must be connected here, since it stays null until onServiceConnected.
            Bundle buyIntentBundle = service.getBuyIntent(BILLING_API_VERSION,
                    activity.getPackageName(),
                    productId,
                    ITEM_TYPE_INAPP,
                    developerPayload);
            int response = buyIntentBundle.getInt("RESPONSE_CODE");
            if (response == RESULT_OK) {
                PendingIntent pendingIntent = buyIntentBundle
                        .getParcelable("BUY_INTENT");
                // The store's answer arrives in onActivityResult under REQUEST_PURCHASE.
                activity.startIntentSenderForResult(pendingIntent
                        .getIntentSender(), REQUEST_PURCHASE, new Intent(),
                        0, 0,
                        0);
            } else {
                // For example, response 7 reports the already-owned message, with orderSerial as
                // the transaction id.
                String errorMessage = RESPONSE_MESSAGES.get(response);
                MocaaBillingResult result = MocaaBillingResult.resultFromStoreError(productId, orderSerial, payload, response, errorMessage);
                purchaseListener.onResult(result);
            }
        } catch (RemoteException e) {
            MocaaBillingResult result = MocaaBillingResult.resultFromError(productId, orderSerial, payload, MocaaError.SDK_INTERNAL_EXCEPTION, e);
            purchaseListener.onResult(result);
            clearPurchaseInfo();
        } catch (IntentSender.SendIntentException e) {
            MocaaBillingResult result = MocaaBillingResult.resultFromError(productId, orderSerial, payload, MocaaError.SDK_INTERNAL_EXCEPTION, e);
            purchaseListener.onResult(result);
            clearPurchaseInfo();
        }
    }

    /**
     * Lists owned in-app purchases with one getPurchases call. It consumes without reporting those
     * whose developer payload has no separator or an empty transaction id, and reports the rest
     * after one price lookup.
     */
    @Override
    public void requestUnconsumed(final Activity activity, final MocaaListener.UnconsumedListener listener) {
        try {
            Bundle ownedItems = service.getPurchases(
                    BILLING_API_VERSION, packageName, ITEM_TYPE_INAPP, null);
            int response = ownedItems.getInt("RESPONSE_CODE");
            if (response != RESULT_OK) {
                MocaaResult result = MocaaResult.resultFromError(MocaaError.SDK_BILLING_STORE_ERROR, getResponseMessage(response));
                listener.onResult(result, null);
                return;
            }

            ArrayList<MocaaBillingResult> results = new ArrayList<MocaaBillingResult>();
            // The three lists are index-aligned: entry i of each describes the same purchase, so
            // signatureList must be at least as long as purchaseDataList.
            ArrayList<String> ownedSkus = ownedItems.getStringArrayList("INAPP_PURCHASE_ITEM_LIST");
            ArrayList<String> purchaseDataList = ownedItems.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            ArrayList<String> signatureList = ownedItems.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
            String continuationToken = ownedItems.getString("INAPP_CONTINUATION_TOKEN");

            int accno = MocaaSDK.getSdk().getGameAccountNo();
            String info = String.format(" GameAccountNo[%d]", accno);
            // Logs the owned count together with the game account number at error level, whatever
            // that count is.
            PlatformLog.writeLiveLog(packageName + info + " ownedSkus : " + String.valueOf(ownedSkus.size()), PlatformLog.LogLevel.ERROR, PlatformLog.LogCategory.BILLING);

            // product id of the last purchase added to the results
            String productId = "";
            String transactionId;
            String developerPayload;
            for (int i = 0, size = purchaseDataList.size(); i < size; i++) {
                String purchaseData = purchaseDataList.get(i);
                String dataSignature = signatureList.get(i);
                ownedSkus.get(i);
                String itemProductId = "";
                transactionId = "";
                developerPayload = "";

                try {
                    JSONObject json = new JSONObject(purchaseData);
                    itemProductId = json.getString("productId");
                    String dpl = json.getString("developerPayload");

                    // For example, a payload written by purchase (order serial, separator,
                    // payload) passes this check, while a bare payload is consumed and skipped.
                    if (!AppUtils.hasSeparator(dpl)) {
                        // 트랜잭션 형식에 맞지 않아서 구매 데이터를 소모 후 다음 단계로 넘어갑니다.
                        autoConsumeProduct(itemProductId, purchaseData);
                        continue;
                    }

                    transactionId = AppUtils.splitBeforeSeparator(dpl);
                    developerPayload = AppUtils.splitAfterSeparator(dpl);
                    if (TextUtils.isEmpty(transactionId)) {
                        // 트랜잭션이 들어 있지 않아서 구매 데이터를 소모 후 다음 단계로 넘어갑니다.
                        autoConsumeProduct(itemProductId, purchaseData);
                        continue;
                    }
                } catch (JSONException e) {
                    // the purchase is still reported with the fields read so far
                }

                try {
                    JSONObject responseJson = new JSONObject();
                    responseJson.put(EXTRA_PURCHASE_DATA, purchaseData);
                    responseJson.put(EXTRA_DATA_SIGNATURE, dataSignature);

                    // Each result holds the product, transaction id, payload, and the purchase
                    // data with its signature. Currency and price are added later, by
                    // addPricesAndDeliver.
                    MocaaBillingResult result = MocaaBillingResult.resultSuccessFromPruchaseData(itemProductId, transactionId, developerPayload, responseJson);
                    results.add(result);
                    productId = itemProductId;
                } catch (JSONException e) {
                    listener.onResult(MocaaResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, e.getLocalizedMessage()), null);
                    return;
                }
            }

            // Only the last kept purchase's product is priced, and addPricesAndDeliver puts that
            // one currency and price on every result. For example, with purchases of A and then B,
            // B's price goes on both.
            if (results.size() > 0) {
                queryPriceThen(productId,
                        new UnconsumedDeliverRunnable(this, results, listener),
                        new UnconsumedErrorRunnable(this, listener));
            } else {
                // When no purchase was kept, the listener gets success with an empty list and no
                // price lookup runs.
                listener.onResult(MocaaResult.Success, results);
            }
        } catch (RemoteException e) {
            listener.onResult(MocaaResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, e.getLocalizedMessage()), null);
        }
    }

    /**
     * Consumes a purchase given as raw purchase JSON plus its signature, reporting through
     * purchaseListener via ConsumeTask.
     */
    public void consumePurchase(Activity activity, String purchaseData, String dataSignature) {
        String packageName = activity.getPackageName();
        String productId;
        String token;
        String transactionId;
        String developerPayload;
        try {
            JSONObject json = new JSONObject(purchaseData);
            productId = json.getString("productId");
            token = json.getString("purchaseToken");
            String dpl = json.getString("developerPayload");
            transactionId = AppUtils.splitBeforeSeparator(dpl);
            developerPayload = AppUtils.splitAfterSeparator(dpl);
        } catch (JSONException e) {
            // A parse error carries the remembered fields, because the parsed ones are not known
            // at this point.
            MocaaBillingResult result = MocaaBillingResult.resultFromError(this.productId, this.transactionId, this.developerPayload, MocaaError.SDK_PARSE_ERROR, e);
            purchaseListener.onResult(result);
            clearPurchaseInfo();
            return;
        }

        new ConsumeTask(this, token, purchaseData, dataSignature, productId, transactionId, developerPayload).execute();
    }

    @Override
    public void release(Activity activity) {
        // The binding outlives a disconnect of the service, so it is always unbound.
        activity.unbindService(serviceConnection);
    }

    private void setPurchaseListener(MocaaListener.PurchaseListener listener) {
        if (purchaseListener != null) { // 이전의 구매 요청 결과가 처리 되지 않았습니다.
            purchaseListener = null;
        }
        purchaseListener = listener;
    }

    /**
     * On success the callbacks run on the main thread after currencyCode and price have been set.
     */
    private void queryPriceThen(String productId, Runnable onSuccess, Runnable onFailure) {
        new PriceQueryTask(this, productId, onSuccess, onFailure).execute();
    }

    /**
     * Reads the purchaseToken and consumes it with nothing reported. Purchase data without a token
     * is only logged.
     */
    private void autoConsumeProduct(String productId, String purchaseData) {
        String consumeToken;
        try {
            JSONObject json = new JSONObject(purchaseData);
            consumeToken = json.getString("purchaseToken");
        } catch (JSONException e) {
            Log.e("autoConsumeProduct", e.getLocalizedMessage());
            return;
        }
        new AutoConsumeTask(this, consumeToken).execute();
    }

    private void rememberPurchaseInfo(String productId, String transactionId, String developerPayload) {
        this.productId = productId;
        this.transactionId = transactionId;
        this.developerPayload = developerPayload;
    }

    /**
     * Resets the in-progress purchase fields and the listener; currencyCode and price keep their
     * values.
     */
    final void clearPurchaseInfo() {
        productId = null;
        transactionId = null;
        developerPayload = null;
        purchaseListener = null;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_PURCHASE) {
            // No data means the user backed out. A missing RESPONSE_CODE counts as 0. Success needs
            // both the Activity result and the store's response code to say so.
            if (data == null) {
                data = new Intent().putExtra("RESPONSE_CODE", RESULT_USER_CANCELED);
            }
            int responseCode = data.getIntExtra("RESPONSE_CODE", RESULT_OK);
            String purchaseData = data.getStringExtra(EXTRA_PURCHASE_DATA);
            String dataSignature = data.getStringExtra(EXTRA_DATA_SIGNATURE);

            if (resultCode == Activity.RESULT_OK && responseCode == RESULT_OK) { // -1 means success
                // productId is the one remembered by purchase, so the lookup prices the item just
                // bought.
                queryPriceThen(productId,
                        new PurchaseResultRunnable(this, activity, purchaseData, dataSignature),
                        new StoreErrorRunnable(this));
            } else {
                // For example, when the user backs out, data is null, the code becomes 1, and the
                // listener gets the cancel message for code 1.
                String errorMessage = getResponseMessage(responseCode);
                MocaaBillingResult result = MocaaBillingResult.resultFromStoreError(productId, transactionId, developerPayload, responseCode, errorMessage);
                purchaseListener.onResult(result);
                clearPurchaseInfo();
            }
        }
    }

    /**
     * Parses the returned purchase data, adds the currency and price from the last lookup, and
     * reports success. It does not consume the purchase; consumePurchase or onPurchaseResult do
     * that.
     */
    public void onPurchaseSuccess(Activity activity, String purchaseData, String dataSignature) {
        String packageName = activity.getPackageName();
        String productId;
        String token;
        String transactionId;
        String developerPayload;
        try {
            JSONObject json = new JSONObject(purchaseData);
            productId = json.getString("productId");
            token = json.getString("purchaseToken");
            String dpl = json.getString("developerPayload");
            transactionId = AppUtils.splitBeforeSeparator(dpl);
            developerPayload = AppUtils.splitAfterSeparator(dpl);

            JSONObject responseJson = new JSONObject();
            responseJson.put(EXTRA_PURCHASE_DATA, purchaseData);
            responseJson.put(EXTRA_DATA_SIGNATURE, dataSignature);
            responseJson.put("CURRENCY_CODE", currencyCode);
            responseJson.put("PRICE", price);
            
            MocaaBillingResult result = MocaaBillingResult.resultSuccessFromPruchaseData(productId, transactionId, developerPayload, responseJson);
            purchaseListener.onResult(result);
            clearPurchaseInfo();
            // Logging comes after clearing and uses the parsed values. Here the whole developer
            // payload is passed as the transaction id.
            logPurchaseToServer("Purchase", productId, dpl, responseJson.toString());
        } catch (JSONException e) {
            // Reports the remembered fields, because parsing failed before the parsed ones were
            // known.
            MocaaBillingResult result = MocaaBillingResult.resultFromError(this.productId, this.transactionId, this.developerPayload, MocaaError.SDK_PARSE_ERROR, e);
            purchaseListener.onResult(result);
            clearPurchaseInfo();
        }
    }

    /**
     * Puts the looked-up currency code and price into each result's purchase data, then reports
     * the whole list. A JSONException reports an error with a null list instead.
     */
    void addPricesAndDeliver(ArrayList<MocaaBillingResult> results, MocaaListener.UnconsumedListener listener) {
        try {
            for (int i = 0, size = results.size(); i < size; i++) {
                JSONObject purchaseData = results.get(i).getPurchaseData();
                purchaseData.put("CURRENCY_CODE", currencyCode);
                purchaseData.put("PRICE", price);
            }
            listener.onResult(MocaaResult.Success, results);
        } catch (JSONException e) {
            listener.onResult(MocaaResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, e.getLocalizedMessage()), null);
        }
    }

    /**
     * Writes a platform log entry only in alpha server mode. JSON errors are dropped, so they do
     * not reach the caller.
     */
    void logPurchaseToServer(String purchaseStep, String productId, String transactionId, String purchaseData) {
        if (MocaaSDK.isServerAlphaMode()) {
            try {
                JSONObject json = new JSONObject();
                json.put("tid", transactionId);
                json.put("content", purchaseData);
                PlatformLog.writePlatformLog(json.toString(), "Billing", purchaseStep);
            } catch (JSONException ignored) {
            }
        }
    }

}
