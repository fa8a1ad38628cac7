/*
 * Receives the outcome of a payment started by NStoreBilling.purchase and reports it to the
 * caller's purchase listener. It keeps the product id, transaction id and receipt the caller
 * passed in, because the cancel and failure callbacks carry no Purchase to read them from. Cancel
 * maps to a user-cancel error, each store error maps to a generic store error with the store's
 * detail text, and success is handed to notifyPurchaseSuccess.
 */
package unnamed;

import com.naver.android.appstore.iap.NIAPHelper;
import com.naver.android.appstore.iap.NIAPHelperErrorType;
import com.naver.android.appstore.iap.Purchase;
import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.result.MocaaBillingResult;
import com.welbelor.mocaa.result.MocaaListener;

class PaymentResultListener implements NIAPHelper.RequestPaymentListener {
    private final MocaaListener.PurchaseListener listener;
    private final String productId;
    private final String transactionId;
    private final String receipt;
    final NStoreBilling outer;

    PaymentResultListener(NStoreBilling outer, MocaaListener.PurchaseListener listener, String productId,
            String transactionId, String receipt) {
        this.outer = outer;
        this.listener = listener;
        this.productId = productId;
        this.transactionId = transactionId;
        this.receipt = receipt;
    }

    @Override
    public void onCancel() {
        MocaaBillingResult result = MocaaBillingResult.resultFromErrorCode(
                productId, transactionId, receipt, MocaaError.SDK_BILLING_PURCHASE_USER_CANCEL);
        listener.onResult(result);
    }

    @Override
    public void onFail(NIAPHelperErrorType errorType) {
        // The listed error types get no separate handling; each error type reaches the same result
        // below.
        switch (errorType) {
        case SIGNATURE_VERIFICATION_ERROR:
        case USER_NOT_LOGGED_IN:
        case PRODUCT_ALREADY_OWNED:
        case PURCHASE_PROCESS_NOT_WORKED:
        case NETWORK_ERROR:
            break;
        }

        MocaaBillingResult result = MocaaBillingResult.resultFromError(productId, transactionId, receipt,
                MocaaError.SDK_BILLING_STORE_ERROR, errorType.getErrorDetails());
        listener.onResult(result);
    }

    @Override
    public void onSuccess(Purchase purchase) {
        // After release, the success is dropped and the caller's listener is never called.
        if (outer.helper == null) return;
        
        outer.notifyPurchaseSuccess(purchase, listener);
    }
    
}
