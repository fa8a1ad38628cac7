/*
 * Deferred success step for a purchase: once the price lookup succeeds, it hands the purchase data
 * and signature to onPurchaseSuccess, which can then read the looked-up currency code and price.
 */
package unnamed;

import android.app.Activity;

class PurchaseResultRunnable implements Runnable {

    private final Activity activity;
    private final String purchaseData, signature;
    final PlayStoreBilling billing;

    PurchaseResultRunnable(PlayStoreBilling helper, Activity activity, String purchaseData, String signature) {
        billing = helper;
        this.activity = activity;
        this.purchaseData = purchaseData;
        this.signature = signature;
    }

    @Override
    public void run() {
        billing.onPurchaseSuccess(activity, purchaseData, signature);
    }
}
