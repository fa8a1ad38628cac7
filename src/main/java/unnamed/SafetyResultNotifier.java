/*
 * Runnable that gives an unconsumed-purchase query outcome to its listener and then calls release
 * on the store. release comes after the listener call, so an exception thrown by the listener
 * skips it.
 */
package unnamed;

import com.welbelor.mocaa.result.MocaaListener;
import com.welbelor.mocaa.result.MocaaResult;

import java.util.List;

class SafetyResultNotifier implements Runnable {
	final TStoreBilling store;
	private final List purchases;
	private final MocaaResult result;
	private final MocaaListener.UnconsumedListener listener;
	
	SafetyResultNotifier(final TStoreBilling store, MocaaListener.UnconsumedListener listener, MocaaResult result, List purchases) {
		super();
		this.store = store;
		this.listener = listener;
		this.result = result;
		this.purchases = purchases;
	}

	@Override
	public void run() {

		PlatformLog.debug("TStore", "notifySafetyResult start");
		listener.onResult(result, purchases);

		store.release();
	}
}
