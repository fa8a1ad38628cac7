package unnamed;

import com.welbelor.mocaa.result.MocaaBillingResult;
import com.welbelor.mocaa.result.MocaaListener;

/**
 * Delivers a purchase failure to the listener and then releases the store.
 */
class SafetyErrorNotifier implements Runnable {
	final TStoreBilling store;
	final private int storeErrorCode;
	final private String errorTitle;
	final private String errorMessage;
    final private String errorDetail;
    final private int errorSubCode;
    final private Object errorExtra;
    final private MocaaListener.PurchaseListener listener;
    final private Object extraData;

	SafetyErrorNotifier(TStoreBilling store, int storeErrorCode,
			String errorTitle, String errorMessage, String errorDetail,
			int errorSubCode, Object errorExtra, MocaaListener.PurchaseListener listener,
	        Object extraData) {
		super();
		this.store = store;
		this.storeErrorCode = storeErrorCode;
		this.errorTitle = errorTitle;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
		this.errorSubCode = errorSubCode;
		this.errorExtra = errorExtra;
		this.listener = listener;
		this.extraData = extraData;
	}

	@Override
	public void run() {
		// 0 means not a store error: the generic result is built from errorSubCode and errorExtra.
		// A nonzero code builds a store result and passes extraData instead.
		if (storeErrorCode == 0) {
			PlatformLog.debug("TStore", "notifySafetyErrorResult storeErrorCode = 0");
			MocaaBillingResult billingResult = MocaaBillingResult.resultFromError(errorTitle, errorMessage, errorDetail, errorSubCode, errorExtra);
			this.listener.onResult(billingResult);
		} else {
			PlatformLog.debug("TStore", "notifySafetyErrorResult storeErrorCode =" + 
						Integer.toString(storeErrorCode) );
			MocaaBillingResult billingResult = MocaaBillingResult.resultFromStoreError(errorTitle, errorMessage,
					errorDetail, storeErrorCode, extraData);
			listener.onResult(billingResult);
		}
		
		// Released on both paths, after the listener has run.
		this.store.release();
	}
}
