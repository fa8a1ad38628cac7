/*
 * Runnable that delivers one failed purchase result to a listener and then releases the store. It
 * carries everything the result needs, so the report can be built wherever the runnable is run;
 * storeErrorCode chooses between a generic error result and a store-error result.
 */
package unnamed;

import com.welbelor.mocaa.result.MocaaBillingResult;
import com.welbelor.mocaa.result.MocaaListener;

class SafetyErrorNotifier implements Runnable {
	final TStoreBilling store;
	final private int storeErrorCode;
	final private String productId;
	final private String transactionId;
    final private String receipt;
    final private int errorCode;
    /**
     * Used only when storeErrorCode is 0; extraData is used only in the other case.
     */
    final private Object errorExtra;
    final private MocaaListener.PurchaseListener listener;
    final private Object extraData;

	SafetyErrorNotifier(TStoreBilling store, int storeErrorCode,
			String productId, String transactionId, String receipt,
			int errorCode, Object errorExtra, MocaaListener.PurchaseListener listener,
	        Object extraData) {
		super();
		this.store = store;
		this.storeErrorCode = storeErrorCode;
		this.productId = productId;
		this.transactionId = transactionId;
		this.receipt = receipt;
		this.errorCode = errorCode;
		this.errorExtra = errorExtra;
		this.listener = listener;
		this.extraData = extraData;
	}

	@Override
	public void run() {
		// 0 means not a store error: the generic result is built from errorCode and errorExtra.
		// A nonzero code builds a store result and passes extraData instead.
		if (storeErrorCode == 0) {
			PlatformLog.debug("TStore", "notifySafetyErrorResult storeErrorCode = 0");
			MocaaBillingResult billingResult = MocaaBillingResult.resultFromError(productId, transactionId, receipt, errorCode, errorExtra);
			this.listener.onResult(billingResult);
		} else {
			PlatformLog.debug("TStore", "notifySafetyErrorResult storeErrorCode =" + 
						storeErrorCode);
			MocaaBillingResult billingResult = MocaaBillingResult.resultFromStoreError(productId, transactionId,
					receipt, storeErrorCode, extraData);
			listener.onResult(billingResult);
		}
		
		// Release follows the listener call in both branches, so the listener receives its result
		// before the store is released.
		this.store.release();
	}
}
