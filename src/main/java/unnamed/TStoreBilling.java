/*
 * Implements the billing store on top of IapPlugin, sending request strings and receiving answers
 * through callback classes that hold a reference back here. completePurchase records each
 * completed purchase in a SharedPreferences log before the caller is notified, and
 * onPurchaseResult removes the entry when it consumes the purchase. The first requestUnconsumed in
 * the process asks the store for purchase history; later calls rebuild results from the local log.
 * purchase, onPurchaseResult and requestUnconsumed each obtain the plugin again first. Results
 * sent through notifyUnconsumed and runPurchaseCallback are posted to the UI thread.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import com.skplanet.dodo.IapPlugin;
import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.MocaaSDK;
import com.welbelor.mocaa.result.MocaaBillingResult;
import com.welbelor.mocaa.result.MocaaListener;
import com.welbelor.mocaa.result.MocaaResult;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TStoreBilling extends BillingStore {

    /**
     * The log is one JSON array string stored under KEY_PURCHASE_LOGS in this preferences file,
     * and each element is a PurchaseLog object using the four field keys below.
     */
    private static final String LOCAL_LOG_PREFS = "kNAME_LOCAL_PURCHASE_LOG";
    private static final String KEY_PURCHASE_LOGS = "kKEY_PURCHASE_LOGS";
    private static final String KEY_PRODUCT_ID = "kKEY_PRODUCTID";
    private static final String KEY_TRANSACTION_ID = "kKEY_TRANSACTIONID";
    private static final String KEY_PURCHASE_DATA = "kKEY_PURCHASEDATA";
    private static final String KEY_DEVELOPER_PAYLOAD = "kKEY_DEVELOPER_PAYLOAD";

    /**
     * Static, so it is shared by all instances and lasts for the process; only the first
     * requestUnconsumed queries the store.
     */
    private static boolean unconsumedRequested = false;
    
    private IapPlugin plugin;
    private Activity activity;
    /**
     * Set by requestPurchase from the req.id in the store's response.
     */
    private String lastRequestId;
    private CommandClient commandBuilder = new CommandClient();
    private final String appId;
    /**
     * Selects "development" or "release" mode in initPlugin.
     */
    private final boolean development;
    /**
     * Opened lazily by loadLocalPurchaseLogs or addLocalPurchaseLog; removeLocalPurchaseLog relies
     * on loadLocalPurchaseLogs having opened it.
     */
    private SharedPreferences prefs;
    
    public TStoreBilling(String appId, boolean development) {
        this.appId = appId;
        this.development = development;
    }

    /**
     * onPurchaseResult sends this command to consume a purchase, and requestSubtractPoints sends
     * it on its own.
     */
    private String buildSubtractPointsRequest(String productId) {
        return commandBuilder.changeProductProperties(appId, "subtract_points",
                new String[] { productId });
    }

    /**
     * requestPurchase passes an empty product name, and bpinfo is always empty.
     */
    private String buildPurchaseRequest(String productId, String productName, String transactionId) {
        ParamBuilder paramBuilder = new ParamBuilder();
        paramBuilder.add("appid", appId);
        paramBuilder.add("product_id", productId);
        paramBuilder.add("product_name", productName);
        paramBuilder.add("tid", transactionId);
        paramBuilder.add("bpinfo", "");
        return paramBuilder.build();
    }

    /**
     * Builds {"method":"request_purchase_history","param":{"appid":appId}}, or returns null if
     * building the JSON fails.
     */
    private String buildPurchaseHistoryRequest() {
        String request;
        try {
            JSONObject root = new JSONObject();
            root.put("method", "request_purchase_history");
            JSONObject param = new JSONObject();
            param.put("appid", appId);
            root.put("param", param);
            request = root.toString();
        } catch (JSONException e) {
            e.printStackTrace();
            request = null;
        }
        return request;
    }
    
    /**
     * One entry of the local log. It extends JSONObject, so it can be put into the JSONArray and
     * read back as is. Its getters rethrow any JSON error, such as a missing key or a wrong type,
     * unchecked.
     */
    class PurchaseLog extends JSONObject {
        public PurchaseLog(String productId, String transactionId, String receipt, JSONObject purchaseData) {
            try {
                put(KEY_PRODUCT_ID, productId);
                put(KEY_TRANSACTION_ID, transactionId);
                put(KEY_PURCHASE_DATA, purchaseData);
                put(KEY_DEVELOPER_PAYLOAD, receipt);
            } catch (Throwable t) {
                throw  rethrowUnchecked(t);
            }
        }
    
        /**
         * Re-parses the element's text so that a plain array element gains the PurchaseLog
         * getters.
         */
        public PurchaseLog(JSONObject json) throws JSONException {
            super(json.toString());
        }

        public String getProductId() {
            try {
                return getString(KEY_PRODUCT_ID);
            } catch (Throwable t) {
                throw  rethrowUnchecked(t);
            }
        }

        public String getTransactionId() {
            try {
                return getString(KEY_TRANSACTION_ID);
            } catch (Throwable t) {
                throw  rethrowUnchecked(t);
            }
        }

        public JSONObject getPurchaseData() {
            try {
                return getJSONObject(KEY_PURCHASE_DATA);
            } catch (Throwable t) {
                throw  rethrowUnchecked(t);
            }
        }

        public String getDeveloperPayload() {
            try {
                return getString(KEY_DEVELOPER_PAYLOAD);
            } catch (Throwable t) {
                throw  rethrowUnchecked(t);
            }
        }
        
        /**
         * The unchecked cast lets a checked exception escape without being declared. The method
         * never returns; the throw at each call site only makes the getters compile.
         */
        private <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
            throw (T) t;
        }
    }
    
    /**
     * Returns entries in stored order; a missing or empty string gives an empty list. A parse
     * error stops loading, keeps the entries read so far and is only logged.
     */
    ArrayList<PurchaseLog> loadLocalPurchaseLogs(Context context) {
        if (prefs == null) {
            // Mode 0 is Context.MODE_PRIVATE.
            prefs = context.getSharedPreferences(LOCAL_LOG_PREFS, 0);;
        }
        
        ArrayList<PurchaseLog> logArray = new ArrayList<PurchaseLog>();
        
        String logString = prefs.getString(KEY_PURCHASE_LOGS, "");
        try {
            if (! TextUtils.isEmpty(logString)) {
                JSONArray jsonArray = new JSONArray(logString);
                int count = jsonArray.length();
                for (int i = 0; i < count; i++) {
                    JSONObject logJson = jsonArray.getJSONObject(i);
                    PurchaseLog log = new PurchaseLog(logJson);
                    logArray.add(log);
                }
            }
        } catch (Exception e) {
            PlatformLog.debug("TStore", "getLocalPurchaseLog Exception = " + e.getLocalizedMessage());
        }
        
        return logArray;
    }
    
    /**
     * Appends one entry and rewrites the whole array. Any failure, including corrupt stored text,
     * is only logged, and the purchase is then not recorded.
     */
    private void addLocalPurchaseLog(Context context, String productId, String transactionId, String receipt, JSONObject purchaseData) {
        if (prefs == null) {
            prefs = context.getSharedPreferences(LOCAL_LOG_PREFS, 0);;
        }
        
        try {
            String logString = prefs.getString(KEY_PURCHASE_LOGS, "");
            
            JSONArray jsonArray;
            if (TextUtils.isEmpty(logString)) {
                jsonArray = new JSONArray();
            } else {
                jsonArray = new JSONArray(logString);
            }
            
            PurchaseLog log = new PurchaseLog(productId, transactionId, receipt, purchaseData);
            jsonArray.put(log);
            
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(KEY_PURCHASE_LOGS, jsonArray.toString());
            // commit writes synchronously, so in completePurchase the entry is stored before the
            // caller is notified.
            editor.commit();
            
        } catch (Exception e) {
            PlatformLog.debug("TStore", "addLocalPurchaseLog Exception = " + e.getLocalizedMessage());
        }
    }
    
    /**
     * Removes only the first entry whose transaction id matches, then rewrites the remaining
     * entries; productId is not compared. With no match, the stored log is left as it was.
     */
    private void removeLocalPurchaseLog(Context context, String productId, String transactionId) {
        try {
            ArrayList<PurchaseLog> logArray = loadLocalPurchaseLogs(context);
            int count = logArray.size();
            
            for (int i = 0; i < count; i++) {
                PurchaseLog log = logArray.get(i);
                if (log.getTransactionId().equals(transactionId)) {
                    // The loop breaks right after this removal, so the shifted indices and stale
                    // count are never used.
                    logArray.remove(i);
                    
                    JSONArray jsonArray = new JSONArray();
                    for (PurchaseLog remainLog: logArray) {
                        jsonArray.put(remainLog);
                    }
                    
                    // prefs was opened by loadLocalPurchaseLogs above.
                    SharedPreferences.Editor editor = prefs.edit();
                    editor.putString(KEY_PURCHASE_LOGS, jsonArray.toString());
                    editor.commit();
                    
                    break;
                }
            }
        } catch (Exception e) {
            PlatformLog.debug("TStore", "removeLocalPurchaseLog Exception = " + e.getLocalizedMessage());
        }
    }
    
    void notifyUnconsumed(Activity activity, MocaaResult result,
            List<MocaaBillingResult> resultList, MocaaListener.UnconsumedListener listener) {
        activity.runOnUiThread(new SafetyResultNotifier(this, listener, result, resultList));
    }
    
    final void runPurchaseCallbackWithData(Activity activity, String productId, String transactionId,
            String receipt, JSONObject purchaseData, MocaaListener.PurchaseListener listener) {
        activity.runOnUiThread(new SafetySuccessNotifier(this, productId, transactionId, receipt,
                purchaseData, listener));
    }
    
    /**
     * Like runPurchaseCallbackWithData, this posts to the UI thread; the error codes, extra and
     * storeData are passed on to SafetyErrorNotifier.
     */
    final void runPurchaseCallback(Activity activity, String productId, String transactionId,
            String receipt, int platformErrorCode, int storeErrorCode,
            Object extra, Object storeData, MocaaListener.PurchaseListener listener) {
        activity.runOnUiThread(new SafetyErrorNotifier(this, storeErrorCode,productId, transactionId, receipt, platformErrorCode,
                extra, listener, storeData));
    }
    
    /**
     * Unlike NStoreBilling's version, content is the purchase JSON nested as an object rather than
     * a string; it writes only in server alpha mode.
     */
    void sendBillingLog(String type, String productId, String tid, JSONObject purchaseData) {
        if(!MocaaSDK.isServerAlphaMode()) return;
    
        try {
            JSONObject json = new JSONObject();
            json.put("tid", tid);
            json.put("content", purchaseData);
            String payload = json.toString();
            PlatformLog.writePlatformLog(payload, "Billing", type);
        } catch (JSONException e) {
        }
    }

    /**
     * Nothing to set up here; initPlugin obtains the plugin in onStoreSet and before each store
     * request.
     */
    @Override
    public void initialize(Activity activity) {
    }

    @Override
    public String getStoreType() {
        return "tstore";
    }

    @Override
    public void onStoreSet(Activity activity, MocaaListener.SetBillingStoreListener listener) {
        // If obtaining the plugin throws, the exception is swallowed and the listener gets no
        // result.
        try {
            initPlugin(activity);
            listener.onResult(MocaaResult.Success);
        } catch (Exception e) {
        }
    }

    /**
     * Consumes a purchase by sending a subtract-points command for its product.
     */
    @Override
    public void onPurchaseResult(Activity activity,
            MocaaBillingResult result, MocaaListener.PurchaseListener listener) {
        PlatformLog.debug("TStore", "consumedProduct Start");
        
        initPlugin(activity);
        
        String productId = result.getProductId();
        String transactionId = result.getTransactionId();
        String receipt = result.getDeveloperPayload();
        JSONObject purchaseData = result.getPurchaseData();
        
        String requestPacket = buildSubtractPointsRequest(productId);
        
        // The local entry is removed before the request is sent, so even a rejected request leaves
        // nothing for restoreUnconsumed to return.
        removeLocalPurchaseLog(activity, productId, transactionId);
        
        PlatformLog.debug("TStore", "consumedProduct Removed Local PurchaseLog");
        
        Bundle response = plugin.sendCommandRequest(requestPacket,
                new ConsumeRequestCallback(this, activity, productId, transactionId, receipt, listener, purchaseData)
                );
        // A null response or an empty req.id means the request was not accepted, and the caller
        // gets a store error at once; otherwise ConsumeRequestCallback reports later.
        if (response == null) {
            PlatformLog.debug("TStore", "consumedProduct sendCommandRequest returned null");
            runPurchaseCallback(activity, productId, transactionId, receipt, MocaaError.SDK_BILLING_STORE_ERROR, 0, "request failure", null, listener);
        } else {
            String reqid = response.getString("req.id");
            if (reqid != null && reqid.length() != 0) {
                // success
            } else {
                PlatformLog.debug("TStore", "consumedProduct sendCommandRequest req is invalid");
                runPurchaseCallback(activity, productId, transactionId, receipt, MocaaError.SDK_BILLING_STORE_ERROR, 0, "request failure", null, listener);
            }
        }
    }

    /**
     * Obtains the plugin anew on every call and remembers the activity.
     */
    public void initPlugin(Activity activity) {
        plugin = IapPlugin.getPlugin(activity, development ? "development" : "release");
        this.activity = activity;
    }

    /**
     * Throws if the plugin was never obtained or was already released; release(Activity) below
     * calls super.release, not this method.
     */
    public void release() {
        if (plugin == null)
            throw new RuntimeException("mPlugin must not be null");

        plugin.exit();
        plugin = null;
        activity = null;
    }

    @Override
    public void release(Activity activity) {
        super.release(activity);
    }
    
    /**
     * Modifies purchaseData in place, then records it locally, sends the billing log and posts
     * success. Example: "product":[{"price":1100.0}] gives PRICE "1100.0". If the product array or
     * price is missing, the error is printed and the rest still runs, with CURRENCY_CODE set but
     * no PRICE.
     */
    public void completePurchase(Activity activity, String productId, String transactionId,
            String receipt, JSONObject purchaseData, MocaaListener.PurchaseListener listener) {
        try {
            purchaseData.put("CURRENCY_CODE", "KRW");
            purchaseData.put("PRICE", "" + purchaseData.getJSONArray("product").getJSONObject(0).getDouble("price"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        addLocalPurchaseLog(activity, productId, transactionId, receipt, purchaseData);
        
        sendBillingLog("Purchase", productId, transactionId, purchaseData);
        
        runPurchaseCallbackWithData(activity, productId, transactionId, receipt,
                purchaseData, listener);
    }

    /**
     * Returns true only when the store answers with a non-empty req.id; the payment outcome
     * arrives later through PurchaseRequestCallback.
     */
    public boolean requestPurchase(Activity activity, String productId, String transactionId,
            String receipt, MocaaListener.PurchaseListener listener) {
        String requestPacket = buildPurchaseRequest(productId, "", transactionId);
        Bundle response = plugin.sendPaymentRequest(requestPacket
                        , new PurchaseRequestCallback(this, activity, productId, transactionId, receipt, listener)
                );
        boolean success;
        if (response == null) {
            success = false;
        } else {
            lastRequestId = response.getString("req.id");
            success = (lastRequestId != null && lastRequestId.length() != 0);
        }
        return success;
    }

    @Override
    public void purchase(Activity activity, String productId, String transactionId, String receipt,
            MocaaListener.PurchaseListener listener) {
        initPlugin(activity);
        
        // Only the immediate rejection is reported here; for an accepted request, the callback
        // reports.
        if (!requestPurchase(activity, productId, transactionId, receipt, listener)) {
            runPurchaseCallback(activity, productId, transactionId, receipt, MocaaError.SDK_BILLING_STORE_ERROR, 0, null, null, listener);
        }
    }


    /**
     * Returns whether the command got a non-empty req.id; ResponseLogCallback receives the later
     * answer.
     */
    boolean requestSubtractPoints(String productId) {
        String requestPacket = buildSubtractPointsRequest(productId);
        Bundle response = plugin.sendCommandRequest(requestPacket, new ResponseLogCallback(this));
        if (response == null) {
            return false;
        } else {
            String reqid = response.getString("req.id");
            return (reqid != null && reqid.length() != 0);
        }
    }

    @Override
    public void requestUnconsumed(Activity activity, MocaaListener.UnconsumedListener listener) {
        initPlugin(activity);
        // After the first call in this process, results come from the local log instead of the
        // store.
        if (unconsumedRequested) {
            restoreUnconsumed(activity, listener);
        } else {
            String requestPacket = buildPurchaseHistoryRequest();
            Bundle response = plugin.sendCommandRequest(requestPacket, new UnconsumedQueryCallback(this, activity, listener));
            // Set before the response is checked, so even a rejected first request makes later
            // calls use the local log.
            unconsumedRequested = true;
            if (response == null) {
                // A rejected request calls the listener directly on the current thread rather than
                // through notifyUnconsumed; an accepted one is reported by
                // UnconsumedQueryCallback.
                MocaaResult result = MocaaResult.resultFromError(MocaaError.SDK_BILLING_STORE_ERROR, "request failure");
                listener.onResult(result, null);
            } else {
                String reqid = response.getString("req.id");
                if (reqid == null || reqid.length() == 0) {
                    MocaaResult result = MocaaResult.resultFromError(MocaaError.SDK_BILLING_STORE_ERROR, "request failure");
                    listener.onResult(result, null);
                }
            }
        }
    }

    /**
     * Turns each local entry into a success result. If any entry lacks a field, the whole call
     * reports an internal exception with no list.
     */
    private void restoreUnconsumed(Activity activity, MocaaListener.UnconsumedListener listener) {
        ArrayList<PurchaseLog> logArray = loadLocalPurchaseLogs(activity);
        ArrayList<MocaaBillingResult> resultList = new ArrayList<MocaaBillingResult>();
        
        try {
            for (PurchaseLog log: logArray) {
                MocaaBillingResult result = MocaaBillingResult.resultSuccessFromPruchaseData(log
                        .getProductId(), log.getTransactionId(), log.getDeveloperPayload(), log
                        .getPurchaseData());
                resultList.add(result);
            }
        } catch (Exception e) {
            MocaaResult result = MocaaResult.resultFromError(MocaaError.SDK_INTERNAL_EXCEPTION, e.getLocalizedMessage());
            notifyUnconsumed(activity, result, null, listener);
            return;
        }
        
        notifyUnconsumed(activity, MocaaResult.Success, resultList, listener);
    }
    
}
