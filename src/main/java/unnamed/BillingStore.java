/*
 * Base type for one in-app billing backend: subclasses must report their store type, initialize
 * themselves and run purchases, while the lifecycle, unconsumed-item, purchase-result and
 * activity-result hooks default to doing nothing. BillingStoreManager holds one instance and
 * forwards activity events to it.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;

import com.welbelor.mocaa.result.MocaaBillingResult;
import com.welbelor.mocaa.result.MocaaListener;

public abstract class BillingStore {
	/**
	 * BillingStoreManager.setStore compares this value with the requested type string to decide
	 * whether to keep the current store or replace it.
	 */
	public abstract String getStoreType();
	
	public void onStoreSet(Activity activity, MocaaListener.SetBillingStoreListener listener) {
	}
	  
	public abstract void purchase(Activity activity, String productId, String transactionId, String payload,
			MocaaListener.PurchaseListener listener);

	public abstract void initialize(Activity activity);

	public void onStart(Activity activity) {
		
	}

	
	public void onResume(Activity activity) {}

	public void onPause(Activity activity) {}

	public void onStop(Activity activity) {
		
	}

	public void release(Activity activity) {
		
	}

	public void requestUnconsumed(Activity activity, MocaaListener.UnconsumedListener listener) {
		
	}

	public void onPurchaseResult(Activity activity, MocaaBillingResult result, MocaaListener.PurchaseListener callback) {
		
	}

	public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
		
	}
	

}
