/*
 * Runs once the previous partner session has disconnected after a successful partner change. It
 * promotes the session in the SDK core, then gives the stored server result to the task's listener
 * with the new session's user id and email. The disconnect result passed in is not checked.
 */
package unnamed;

import com.welbelor.mocaa.result.MocaaApiResult;
import com.welbelor.mocaa.result.MocaaAuthResult;
import com.welbelor.mocaa.result.MocaaListener;

class ChangePartnerDisconnectListener implements MocaaListener.DisconnectResultListener {
	final ChangePartnerTask task;
	private final MocaaCore sdk;
	private final MocaaApiResult result;
	
	ChangePartnerDisconnectListener(final ChangePartnerTask task, final MocaaCore sdk, final MocaaApiResult result) {
		super();
		this.task = task;
		this.sdk = sdk;
		this.result = result;
	}

	@Override
	public void onResult(final MocaaAuthResult authResult) {
		this.sdk.promoteSession();
		this.task.listener.onResult(this.result, this.task.newAuthSession.getUserId(), this.task.newAuthSession.getEmail());
	}
}
