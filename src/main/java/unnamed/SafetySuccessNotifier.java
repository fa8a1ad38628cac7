/*
 * Runnable that builds a success billing result from the product, transaction, receipt and
 * purchase data, hands it to the listener, then releases the store.
 */
package unnamed;

import com.welbelor.mocaa.result.MocaaBillingResult;
import com.welbelor.mocaa.result.MocaaListener;

import org.json.JSONObject;

class SafetySuccessNotifier implements Runnable {
	final TStoreBilling store;
	final private String productId;
	final private String transactionId;
	final private String receipt;
	final private org.json.JSONObject purchaseData;
	final private MocaaListener.PurchaseListener listener;
	
	SafetySuccessNotifier(TStoreBilling store, String productId, 
	          String transactionId, String receipt, JSONObject purchaseData, MocaaListener.PurchaseListener listener) {
		this.store = store;
		this.productId = productId;
		this.transactionId = transactionId;
		this.receipt = receipt;
		this.purchaseData = purchaseData;
		this.listener = listener;
	}

	@Override
	public void run() {

		PlatformLog.debug("TStore", "notifySafetySuccessResult start");
		MocaaBillingResult billingResult = MocaaBillingResult.resultSuccessFromPruchaseData(productId, 
							transactionId, receipt, purchaseData);
		this.listener.onResult(billingResult);
		// As with the error notifier, release comes only after the listener has received the
		// result.
		this.store.release();
	}

}
