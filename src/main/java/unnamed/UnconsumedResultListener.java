/*
 * Handles the store's list of owned, unconsumed purchases requested by
 * NStoreBilling.requestUnconsumed. A purchase whose developer payload has no separator is consumed
 * automatically and left out of the list. Every other purchase becomes a success result that
 * carries the Purchase as store data for onPurchaseResult. A failure reports a store error with no
 * list.
 */
package unnamed;

import android.app.Activity;

import com.naver.android.appstore.iap.NIAPHelper;
import com.naver.android.appstore.iap.NIAPHelperErrorType;
import com.naver.android.appstore.iap.Purchase;
import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.MocaaSDK;
import com.welbelor.mocaa.result.MocaaBillingResult;
import com.welbelor.mocaa.result.MocaaListener;
import com.welbelor.mocaa.result.MocaaResult;

import java.util.ArrayList;
import java.util.List;

class UnconsumedResultListener implements NIAPHelper.GetPurchasesListener {
    private final Activity activity;
    private final MocaaListener.UnconsumedListener listener;
    final NStoreBilling outer;

    UnconsumedResultListener(NStoreBilling outer, Activity activity, MocaaListener.UnconsumedListener listener) {
        this.outer = outer;
        this.activity = activity;
        this.listener = listener;
    }

    @Override
    public void onFail(NIAPHelperErrorType errorType) {
        // The listed cases have no handling of their own; every error type reaches the same
        // store-error result.
        switch (errorType) {
        case USER_NOT_LOGGED_IN:
        case SIGNATURE_VERIFICATION_ERROR:
        }
        MocaaResult result = MocaaResult.resultFromError(MocaaError.SDK_BILLING_STORE_ERROR, errorType.getErrorDetails());
        listener.onResult(result, null);
    }

    @Override
    public void onSuccess(List<Purchase> purchases) {
        // After release, the result is dropped and the listener is never called.
        if (outer.helper == null) return;
        
        ArrayList<MocaaBillingResult> resultList = new ArrayList<MocaaBillingResult>();
        
        {
            // Writes the number of unconsumed items, tagged with the package name and game account
            // number, to the live log at ERROR level.
            MocaaCore sdk = MocaaSDK.getSdk();
            // sdk.getGameAccountNo() is formatted with %d, so it must return an integral type or format throws.
            String accountID = String.format(" GameAccountNo[%d]", sdk.getGameAccountNo());
            String pkgName = activity.getPackageName();
            
            PlatformLog.writeLiveLog(pkgName+accountID+" unconsumedItems : "+String.valueOf(purchases.size()), PlatformLog.LogLevel.ERROR, PlatformLog.LogCategory.BILLING);
        }
        
        for (Purchase purchase : purchases) {
            String productId = purchase.getProductCode();
            String purchaseData = purchase.getOriginalPurchaseAsJsonText();
            // Price fields are added as in notifyPurchaseSuccess, so both paths hand the caller
            // the same data shape.
            purchaseData = outer.addPriceFields(purchaseData);
            String developerPayload = purchase.getDeveloperPayload();
            // Without the separator, the payload cannot be split into a transaction id and
            // receipt; the purchase is consumed and the caller is never told about it.
            if (AppUtils.hasSeparator(developerPayload) == false) {
                outer.consumeAutomatically(purchase);
                continue;
            }
            String transactionId = AppUtils.splitBeforeSeparator(developerPayload);
            String receipt = AppUtils.splitAfterSeparator(developerPayload);
            MocaaBillingResult result = MocaaBillingResult.resultSuccessFromPruchaseText(productId, transactionId, receipt, purchaseData);
            result.setStoreData(purchase);
            resultList.add(result);
        }
        
        // Success is reported even when the list is empty or every purchase was consumed
        // automatically.
        listener.onResult(MocaaResult.Success, resultList);
    }
    
}
