/*
 * Receives the login result for the new partner session started by the task's beforeApiCall.
 * Success moves the task on to the access-token state. Any failure ends the flow: the listener
 * gets the auth code and error object, with null user id and email.
 */
package unnamed;

import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.result.MocaaApiResult;
import com.welbelor.mocaa.result.MocaaAuthResult;
import com.welbelor.mocaa.result.MocaaListener;

class ChangePartnerLoginListener implements MocaaListener.LoginResultListener {
	final ChangePartnerTask task;
	
	ChangePartnerLoginListener(final ChangePartnerTask task) {
		super();
		this.task = task;
	}

	@Override
	public void onResult(final MocaaAuthResult result, final String authUserId, final String unifiedEmail) {
		if (result.getAuthResultCode() == MocaaError.NO_ERROR) {
			this.task.setState(ApiStateMachine.State.STATUS_NEED_ACCESSTOKEN);
		} else {
			this.task.listener.onResult(MocaaApiResult.resultFromError(result.getAuthResultCode(), result.getErrorObject()), null, null);
		}
	}
}
