/*
 * Failure step for requestUnconsumed: when the price lookup fails, it reports a billing-store
 * error with the code-100 message and a null list, so no unconsumed purchase is delivered in that
 * case.
 */
package unnamed;

import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.result.MocaaListener;
import com.welbelor.mocaa.result.MocaaResult;

class UnconsumedErrorRunnable implements Runnable {

    private final MocaaListener.UnconsumedListener listener;
    final PlayStoreBilling billing;

    UnconsumedErrorRunnable(PlayStoreBilling helper, MocaaListener.UnconsumedListener listener) {
        billing = helper;
        this.listener = listener;
    }

    @Override
    public void run() {
        listener.onResult(MocaaResult.resultFromError(MocaaError.SDK_BILLING_STORE_ERROR, billing.getResponseMessage(PlayStoreBilling.RESULT_CURRENCY_ERROR)), null);
    }
}
