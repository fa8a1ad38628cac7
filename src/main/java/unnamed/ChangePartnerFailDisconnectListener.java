/*
 * Runs once the new partner session has disconnected after a failed partner change. It releases
 * the secondary session in the SDK core and passes the stored failure result on, with empty
 * strings for user id and email.
 */
package unnamed;

import com.welbelor.mocaa.result.MocaaApiResult;
import com.welbelor.mocaa.result.MocaaAuthResult;
import com.welbelor.mocaa.result.MocaaListener;

class ChangePartnerFailDisconnectListener implements MocaaListener.DisconnectResultListener {
	final ChangePartnerTask task;
	private final MocaaCore sdk;
	private final MocaaApiResult result;
	
	ChangePartnerFailDisconnectListener(final ChangePartnerTask task, final MocaaCore sdk, final MocaaApiResult result) {
		super();
		this.task = task;
		this.sdk = sdk;
		this.result = result;
	}

	@Override
	public void onResult(final MocaaAuthResult authResult) {
		this.sdk.releaseSecondary();
		this.task.listener.onResult(this.result, "", "");
	}
}
