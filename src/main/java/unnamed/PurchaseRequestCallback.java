/*
 * Receives the outcome of one purchase request from the store's IAP plugin and routes it back to
 * TStoreBilling: errors and rejected or unreadable responses go to runPurchaseCallback with an
 * error code, while an accepted response goes to completePurchase with its parsed result object.
 * The product, transaction, payload, activity and listener are captured at construction so every
 * path reports against the same purchase.
 */
package unnamed;

import android.app.Activity;

import com.skplanet.dev.guide.pdu.Response;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.result.MocaaListener;

import org.json.JSONException;
import org.json.JSONObject;

class PurchaseRequestCallback implements IapPlugin.RequestCallback {
	 
	final TStoreBilling store;
	private final Activity activity;
	private final String productId;
	private final String transactionId;
	private final String developerPayload;
	private final MocaaListener.PurchaseListener listener;
	PurchaseRequestCallback(TStoreBilling store, Activity activity, String productId, String transactionId,
			String developerPayload, MocaaListener.PurchaseListener listener) {

			this.store = store;
			this.activity = activity;
			this.productId = productId; 
			this.transactionId = transactionId;
			this.developerPayload = developerPayload;
			this.listener = listener;
	}

	@Override
	public void onError(String requestId, String code, String message) {
		// The store's code and message are folded into one string passed as the error extra, while
		// the numeric store error code argument stays 0.
		String storeErrorStr = String.format("StoreErrorCode:%s, Message:%s", code, message);
		this.store.runPurchaseCallback(this.activity, this.productId, this.transactionId, this.developerPayload, MocaaError.SDK_BILLING_STORE_ERROR, 0, storeErrorStr, null, this.listener);
	}
	
	@Override
	public void onResponse(IapResponse tStoreResponse) {
		// A missing or empty response is reported as a store error with no extra detail.
		if(tStoreResponse == null || tStoreResponse.getContentLength() == 0) {
			this.store.runPurchaseCallback(this.activity, this.productId, this.transactionId, this.developerPayload, MocaaError.SDK_BILLING_STORE_ERROR, 0, null, null, this.listener);
		} else { 
			Response tStroePDUResponse = JsonConverters.getDefault().fetchResponse(tStoreResponse.getContentToString());
			
			// Only "0000" is treated as success; any other code reports the store's code and
			// message as a store error.
			if(!tStroePDUResponse.result.code.equals("0000")) {
				String storeErrorStr = String.format("StoreErrorCode:%s, Message:%s", tStroePDUResponse.result.code, tStroePDUResponse.result.message);
				this.store.runPurchaseCallback(this.activity, this.productId, this.transactionId, this.developerPayload, MocaaError.SDK_BILLING_STORE_ERROR, 0, storeErrorStr, null, this.listener);
			} else { 
				String code;
				JSONObject validationToken;
				try {
					// The same content is parsed a second time as plain JSON to get the "result"
					// object that becomes the validation token.
					validationToken = new JSONObject(tStoreResponse.getContentToString()).getJSONObject("result");
					code = validationToken.getString("code");
					
					if(!code.equals("0000")) {
						// Only JSONException is caught below, so this RuntimeException propagates
						// out of onResponse instead of reaching the listener.
						throw new RuntimeException("response.result.code != jsonResult.code");
					}
					
				} catch (JSONException e) {
					this.store.runPurchaseCallback(this.activity, this.productId, this.transactionId, this.developerPayload, MocaaError.SDK_PARSE_ERROR, 0, e, null, this.listener);
					// Returning here keeps completePurchase from running without a token.
					return;
				}
				this.store.completePurchase(this.activity, this.productId, this.transactionId, this.developerPayload, validationToken, this.listener);
			}
		}
	}
}
