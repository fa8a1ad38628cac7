/*
 * Finishes a purchase after NStoreBilling.onPurchaseResult asks the store to consume it, and turns
 * the store's answer into a MocaaBillingResult for the caller's purchase listener. On failure
 * there is no Purchase, so the identifiers come from the result passed in at construction. On
 * success they are read again from the consumed Purchase's developer payload, which
 * NStoreBilling.purchase built by joining the transaction id and receipt.
 */
package unnamed;

import com.naver.android.appstore.iap.NIAPHelper;
import com.naver.android.appstore.iap.NIAPHelperErrorType;
import com.naver.android.appstore.iap.Purchase;
import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.result.MocaaBillingResult;
import com.welbelor.mocaa.result.MocaaListener;

class ConsumeResultListener implements NIAPHelper.ConsumeListener {
    private final MocaaListener.PurchaseListener listener;
    private final MocaaBillingResult result;
    final NStoreBilling outer;

    ConsumeResultListener(NStoreBilling outer, MocaaListener.PurchaseListener listener, MocaaBillingResult result) {
        this.outer = outer;
        this.listener = listener;
        this.result = result;
    }

    @Override
    public void onFail(NIAPHelperErrorType errorType) {
        // PRODUCT_NOT_OWNED gets no separate handling; every error type reaches the same
        // store-error result below.
        switch (errorType) {
        case PRODUCT_NOT_OWNED:
            break;
        }
        
        MocaaBillingResult mocaaResult = MocaaBillingResult.resultFromError(result.getProductId(), result.getTransactionId(), result.getDeveloperPayload(),
                MocaaError.SDK_BILLING_STORE_ERROR, errorType.getErrorDetails());
        
        listener.onResult(mocaaResult);
    }

    @Override
    public void onSuccess(Purchase purchase) {
        String productId = purchase.getProductCode();
        String purchaseData = purchase.getOriginalPurchaseAsJsonText();
        String developerPayload = purchase.getDeveloperPayload();
        // The part of the payload before the separator is the transaction id and the part after it
        // is the receipt, matching how purchase() joined them.
        String transactionId = AppUtils.splitBeforeSeparator(developerPayload);
        String receipt = AppUtils.splitAfterSeparator(developerPayload);
        MocaaBillingResult mocaaResult = MocaaBillingResult.resultSuccessFromPruchaseText(productId, transactionId, receipt, purchaseData);
        
        listener.onResult(mocaaResult);
        // The caller is told before the log is sent, and sendBillingLog writes only in server
        // alpha mode.
        outer.sendBillingLog("Consume", productId, transactionId, purchaseData);
    }
    
}
