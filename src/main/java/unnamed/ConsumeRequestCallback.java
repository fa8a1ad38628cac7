/*
 * Handles the store's reply to a consume command for one purchase. Errors, a null or empty
 * response, and any result code other than "0000" all end in runPurchaseCallback with
 * SDK_BILLING_STORE_ERROR and a zero value. Where the store gave a code and message, they go into
 * the description. Only a "0000" reply hands the saved purchase JSON to
 * runPurchaseCallbackWithData and then sends a Consume billing log.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import com.skplanet.dev.guide.pdu.Response;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.result.MocaaListener;

import org.json.JSONObject;

class ConsumeRequestCallback implements IapPlugin.RequestCallback {

	final TStoreBilling store;
	
	private final String transactionId;
	private final String productId;
	private final String receipt;
	private final MocaaListener.PurchaseListener listener;
	private final Activity activity;
	private final JSONObject purchaseJson;

	ConsumeRequestCallback(final TStoreBilling store, Activity activity, final String productId, final String transactionId, final String receipt, final MocaaListener.PurchaseListener listener, JSONObject purchaseJson) {
		super();
		this.store = store;
		this.activity = activity;
		this.productId = productId;
		this.transactionId = transactionId;
		this.receipt = receipt;
		this.listener = listener;
		this.purchaseJson = purchaseJson;
	}

	@Override
	public void onError(final String command, final String errorCode, final String errorMessage)
	{
		PlatformLog.debug("TStore", "consumedProduct sendCommandRequest-onError Start / Error = " + errorMessage);
		final String errorDescription = String.format("StoreErrorCode:%s, Message:%s", errorCode, errorMessage);
		// The command name is not used; only the store's code and message go into the description.
		store.runPurchaseCallback(activity, productId, transactionId, receipt, MocaaError.SDK_BILLING_STORE_ERROR, 0, errorDescription, null, listener);
	}

	@Override
	public void onResponse(final IapResponse response)
	{
		PlatformLog.debug("TStore", "consumedProduct sendCommandRequest-onResponse Start");   
		if (response == null || response.getContentLength() == 0)
		{
			PlatformLog.debug("TStore", "consumedProduct sendCommandRequest-onResponse IapResponse is invalid");
			// There is no store code or message here, so null is passed as the description.
			store.runPurchaseCallback(activity, productId, transactionId, receipt, MocaaError.SDK_BILLING_STORE_ERROR, 0, null, null, listener);
			return;
		}

		// Parsing happens only after the length check, so fetchResponse never gets an empty body
		// here.
		final Response msg = JsonConverters.getDefault().fetchResponse(response.getContentToString());

		if (!msg.result.code.equals("0000"))
		{
			Log.d("TStore", "consumedProduct sendCommandRequest-onResponse response is " + msg.result.code);
			final String errorDescription = String.format("StoreErrorCode:%s, Message:%s", msg.result.code, msg.result.message);
			store.runPurchaseCallback(activity, productId, transactionId, receipt, MocaaError.SDK_BILLING_STORE_ERROR, 0, errorDescription, null, listener);
			return;
		}

		//성공시 처리
		PlatformLog.debug("TStore", "consumedProduct sendCommandRequest-onResponse Response is 0000");

		// The purchase is delivered with its data first; the billing log is sent afterwards, and
		// only on this success path.
		store.runPurchaseCallbackWithData(activity, productId, transactionId, receipt, purchaseJson, listener);

		PlatformLog.debug("TStore", "consumedProduct sendCommandRequest-onResponse success!!");
		store.sendBillingLog("Consume", productId, transactionId, purchaseJson);
	}
}
