/*
 * Success step for requestUnconsumed: once the price lookup has filled currencyCode and price, it
 * hands the collected purchases and the listener to addPricesAndDeliver, which adds both values to
 * each result.
 */
package unnamed;

import com.welbelor.mocaa.result.MocaaListener;

import java.util.ArrayList;

class UnconsumedDeliverRunnable implements Runnable {

    private final MocaaListener.UnconsumedListener listener;
    private final ArrayList purchases;
    final PlayStoreBilling billing;

    UnconsumedDeliverRunnable(PlayStoreBilling helper, ArrayList purchases, MocaaListener.UnconsumedListener listener) {
        billing = helper;
        this.purchases = purchases;
        this.listener = listener;
    }

    @Override
    public void run() {
        billing.addPricesAndDeliver(purchases, listener);
    }
}
