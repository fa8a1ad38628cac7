/*
 * Implements the billing store on top of NIAPHelper and hands each asynchronous store call to a
 * small listener object that holds a reference back here. purchase packs the transaction id and
 * receipt into the store's developer payload. The payment, unconsumed-purchase and consume
 * listeners split that payload back apart, so all of them depend on AppUtils' separator. A
 * successful payment reaches the caller through notifyPurchaseSuccess; the caller then passes the
 * result to onPurchaseResult, which consumes the stored Purchase. helper and initialized are
 * package-visible state that the listeners read and write.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.naver.android.appstore.iap.NIAPHelper;
import com.naver.android.appstore.iap.Purchase;
import com.welbelor.mocaa.MocaaSDK;
import com.welbelor.mocaa.result.MocaaBillingResult;
import com.welbelor.mocaa.result.MocaaListener;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Billing store backed by NIAPHelper; every entry point except release and onActivityResult
 * assumes initialize or onStoreSet has already created helper.
 */
public class NStoreBilling extends BillingStore {
    private static final String TAG = "WZBillingForNStore";
    private static final int PAYMENT_REQUEST_CODE = 3488;
    private String publicKey;
    NIAPHelper helper = null;
    boolean initialized = false;
    
    NStoreBilling(String publicKey) {
        this.publicKey = publicKey;
    }
    
    /**
     * Adds CURRENCY_CODE "KRW" and an empty PRICE to the purchase JSON. If the text does not
     * parse, the input string is returned unchanged.
     */
    String addPriceFields(String purchaseData){
        try {
            JSONObject json = new JSONObject(purchaseData);
            json.put("CURRENCY_CODE", "KRW");
            json.put("PRICE", "");
            purchaseData = json.toString();
        } catch (JSONException e) {
        }
        return purchaseData;
    }
    
    /**
     * Consumes without reporting to any caller; AutoConsumeListener only logs a failure.
     */
    void consumeAutomatically(Purchase purchase){
        helper.consumeAsync(purchase, new AutoConsumeListener(this));
    }
    
    /**
     * Keeps the Purchase as store data so that onPurchaseResult can later cast it back and consume
     * it. The caller's listener is called before the billing log is sent.
     */
    void notifyPurchaseSuccess(Purchase purchase, MocaaListener.PurchaseListener listener){
        String productId = purchase.getProductCode();
        String developerPayload = purchase.getDeveloperPayload();
        String purchaseData = purchase.getOriginalPurchaseAsJsonText();
        purchaseData = addPriceFields(purchaseData);
        String transactionId = AppUtils.splitBeforeSeparator(developerPayload);
        String receipt = AppUtils.splitAfterSeparator(developerPayload);
        MocaaBillingResult result = MocaaBillingResult.resultSuccessFromPruchaseText(productId, transactionId, receipt, purchaseData);
        result.setStoreData(purchase);
        listener.onResult(result);
        sendBillingLog("Purchase", productId, transactionId, purchaseData);
    }
    
    /**
     * Writes only in server alpha mode. The JSON holds the transaction id and the content as a
     * plain string, and JSON errors are dropped.
     */
    void sendBillingLog(String tag, String productId, String tid, String content) {
        if(!MocaaSDK.isServerAlphaMode()) return;
    
        try {
            JSONObject json = new JSONObject();
            json.put("tid", tid);
            json.put("content", content);
            String payload = json.toString();
            PlatformLog.writePlatformLog(payload, "Billing", tag);
        } catch (JSONException e) {
        }
    }
    
    @Override
    public String getStoreType() {
        return "nstore";
    }
    
    @Override
    public void initialize(Activity activity) {
        // Unlike onStoreSet, this path reports to no listener, and InitFailureListener does not
        // set initialized.
        helper = new NIAPHelper(activity, publicKey);
        helper.initialize(new InitFailureListener(this, activity));
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        PlatformLog.debug(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
        // Before initialize or onStoreSet, or after release, there is no helper to route the
        // result to.
        if (helper == null) return;
        
        if (helper.handleActivityResult(requestCode, resultCode, data) == false) {
            PlatformLog.debug(TAG, "NIAP Helper does not handle onActivityResult");
        } else {
            PlatformLog.debug(TAG, "NIAP Helper handles onActivityResult");
        }
    }

    @Override
    public void onPurchaseResult(Activity activity,
            MocaaBillingResult result, MocaaListener.PurchaseListener listener) {
        // A result without purchase data is rejected by throwing, before its store data is cast
        // back to the Purchase that notifyPurchaseSuccess or UnconsumedResultListener stored.
        if(result.getPurchaseData() == null) throw new RuntimeException();
        
        Purchase purchase = (Purchase) result.getStoreData();
        helper.consumeAsync(purchase, new ConsumeResultListener(this, listener, result));
    }

    @Override
    public void onStoreSet(Activity activity, MocaaListener.SetBillingStoreListener listener) {
        // Same setup as initialize, but InitStoreListener sets initialized and reports success to
        // the listener.
        helper = new NIAPHelper(activity, publicKey);
        helper.initialize(new InitStoreListener(this, activity, listener));
    }

    @Override
    public void requestUnconsumed(Activity activity, MocaaListener.UnconsumedListener listener) {
        UnconsumedResultListener resultListener = new UnconsumedResultListener(this, activity, listener);
        helper.getPurchasesAsync(resultListener);
    }
    
    @Override
    public void purchase(Activity activity, String productId, String transactionId,
            String receipt, MocaaListener.PurchaseListener listener) {
        // The transaction id and receipt travel to the store as one developer payload; the
        // listeners recover them with splitBeforeSeparator and splitAfterSeparator.
        String developerPayload = AppUtils.joinWithSeparator(transactionId, receipt);
        helper.requestPayment(activity, productId, developerPayload, PAYMENT_REQUEST_CODE,
                new PaymentResultListener(this, listener, productId, transactionId, receipt));
    }

    @Override
    public void release(Activity activity) {
        if (helper == null) return;
        
        // Once the helper is null, later listener callbacks that check outer.helper return early.
        helper.terminate();
        helper = null;
    }
    
}
