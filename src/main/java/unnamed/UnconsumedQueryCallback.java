/*
 * Handles the store's list of unconsumed products and checks it against purchase logs saved on the
 * device. Store errors, empty replies and unexpected codes go to notifyUnconsumed as
 * SDK_BILLING_STORE_ERROR with a null list. On "0000" or "3001" it writes a live log of the total
 * unconsumed count. Each saved log matching a listed product becomes a billing result, and the
 * store subtracts points once per listed unit with no matching log. Success is then reported with
 * the matched results.
 */
package unnamed;

import android.app.Activity;

import com.skplanet.dev.guide.pdu.Response;
import com.skplanet.dodo.IapPlugin;
import com.skplanet.dodo.IapResponse;
import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.MocaaSDK;
import com.welbelor.mocaa.result.MocaaBillingResult;
import com.welbelor.mocaa.result.MocaaListener;
import com.welbelor.mocaa.result.MocaaResult;

import java.util.ArrayList;

class UnconsumedQueryCallback implements IapPlugin.RequestCallback {
	final TStoreBilling store;
	private final Activity activity;
	private final MocaaListener.UnconsumedListener listener;
	
	UnconsumedQueryCallback(final TStoreBilling store, Activity activity, MocaaListener.UnconsumedListener listener) {
		super();
		this.store = store;
		this.activity = activity;
		this.listener = listener;
	}

	@Override
	public void onError(final String command, final String errorCode, final String errorMessage) {
		final String errorDescription = String.format("StoreErrorCode:%s, Message:%s", errorCode, errorMessage);
		this.store.notifyUnconsumed(this.activity, MocaaResult.resultFromError(MocaaError.SDK_BILLING_STORE_ERROR, errorDescription), null, listener);
	}

	@Override
	public void onResponse(final IapResponse response) {
		if (response == null || response.getContentLength() == 0)
		{
			this.store.notifyUnconsumed(this.activity, MocaaResult.resultFromError(MocaaError.SDK_BILLING_STORE_ERROR, null), null, listener);
			return;
		}

		// Filled only on the success path; the error paths pass null.
		final ArrayList<MocaaBillingResult> unconsumedPurchaseList = new ArrayList<MocaaBillingResult>();
		final Response queryResponse = JsonConverters.getDefault().fetchResponse(response.getContentToString());
		
		// "3001" is treated like an empty success: the product count stays 0, so no logs are
		// matched, nothing is subtracted and an empty list is reported.
		final boolean isNoItem = queryResponse.result.code.equals("3001");
		if (queryResponse.result.code.equals("0000") || isNoItem)
		{
			int responseProductCount = 0;
			if (!isNoItem)
			{
				responseProductCount = queryResponse.result.product.size();
			}

			int totalItems = 0;
			if (responseProductCount > 0) {
				for (final com.skplanet.dev.guide.pdu.Response.Product product : queryResponse.result.product)
				{
					// validity is summed as a unit count per product; products A with 2 and B with
					// 1 give a logged total of 3.
					totalItems = totalItems + product.validity;
				}
			}

			final String accountInfo = String.format(" GameAccountNo[%d]", MocaaSDK.getSdk().getGameAccountNo());
			final String packageName = this.activity.getPackageName();
			final String logString = new StringBuilder(String.valueOf(packageName)).append(accountInfo).append(" unconsumedItems : ").append(String.valueOf(totalItems)).toString();
			PlatformLog.writeLiveLog(logString, PlatformLog.LogLevel.ERROR, PlatformLog.LogCategory.BILLING);

			// 로컬에 저장된 구매정보 불러오기
			final ArrayList<TStoreBilling.PurchaseLog> savedLogList = store.loadLocalPurchaseLogs(this.activity);

			// 로컬 로그 정보에 있고 미소비 정보에도 존재하는 상품 정보만 추출
			final ArrayList< Response.Product> unconsumedProducts = new ArrayList< Response.Product>();
			for (int i = 0; i < responseProductCount; i++)
			{

				final Response.Product iapProduct = queryResponse.result.product.get(i);

				final String productId = iapProduct.id;
				int leftCount = iapProduct.validity;
				// Walking the saved logs from the end keeps remove(j) from shifting entries not
				// yet visited. Removing a matched log also stops a later product entry with the
				// same id from matching it again. Every log for this id is taken, even when there
				// are more logs than validity.
				for (int j = savedLogList.size() - 1; j >= 0; --j)
				{
					final TStoreBilling.PurchaseLog purchasedLog = savedLogList.get(j);

					if (productId.equals(purchasedLog.getProductId()))
					{
						unconsumedPurchaseList.add(MocaaBillingResult.resultSuccessFromPruchaseData(purchasedLog.getProductId(), purchasedLog.getTransactionId(), purchasedLog.getDeveloperPayload(), purchasedLog.getPurchaseData()));

						// TStore에 사용한 정보에 대해서 삭제적용
						--leftCount;
						savedLogList.remove(j);
					}
				}

				// Units left unmatched are queued once each. Product A with validity 3 and two
				// saved logs for A gives two billing results and leftCount 1, so A is queued once.
				// With four logs leftCount is -1 and nothing is queued.
				for (int residuals = 0; residuals < leftCount; residuals++) {
					unconsumedProducts.add(iapProduct);
				}
			}

			// 구매 정상 처리되지 못하고 Consumed 처리되지 못한 항목에서
			// 로컬 로그에서 찾을 수 없는 경우 MOCAA 포인트 뺀다
			for (final Response.Product item : unconsumedProducts) {
				// One subtract call per queued unit, so a product with two unmatched units
				// triggers two calls.
				store.requestSubtractPoints(item.id);
			}

			// Success is reported with the matched list even when points were subtracted for other
			// units.
			this.store.notifyUnconsumed(this.activity, MocaaResult.Success, unconsumedPurchaseList, listener);

		}
		else
		{
			final String errorDescription = String.format("StoreErrorCode:%s, Message:%s", queryResponse.result.code, queryResponse.result.message);
			this.store.notifyUnconsumed(this.activity, MocaaResult.resultFromError(MocaaError.SDK_BILLING_STORE_ERROR, errorDescription), null, listener);
			return;
		}

	}
}
