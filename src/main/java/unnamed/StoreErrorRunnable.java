/*
 * Failure step for a purchase whose price lookup failed. It reports code 100 with its message,
 * using the product, transaction id and payload remembered by purchase, then clears that shared
 * state.
 */
package unnamed;

import com.welbelor.mocaa.result.MocaaBillingResult;

class StoreErrorRunnable implements Runnable {

    final PlayStoreBilling billing;

    StoreErrorRunnable(PlayStoreBilling helper) {
        billing = helper;
    }

    @Override
    public void run() {
        String errorMessage = billing.getResponseMessage(PlayStoreBilling.RESULT_CURRENCY_ERROR);
        MocaaBillingResult result = MocaaBillingResult.resultFromStoreError(billing.productId, billing.transactionId, billing.developerPayload, PlayStoreBilling.RESULT_CURRENCY_ERROR, errorMessage);
        billing.purchaseListener.onResult(result);
        billing.clearPurchaseInfo();
    }
}
