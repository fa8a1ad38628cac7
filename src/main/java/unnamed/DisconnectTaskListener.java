/*
 * Receives the result of the local primary-session disconnect started by
 * DisconnectTask.beforeApiCall. Success moves the task to the access-token state. Failure gives
 * the auth code and error object to the task's listener, and the flow ends there.
 */
package unnamed;

import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.result.MocaaApiResult;
import com.welbelor.mocaa.result.MocaaAuthResult;
import com.welbelor.mocaa.result.MocaaListener;

class DisconnectTaskListener implements MocaaListener.DisconnectResultListener {
	final DisconnectTask task;
	
	DisconnectTaskListener(final DisconnectTask task) {
		super();
		this.task = task;
	}

	@Override
	public void onResult(final MocaaAuthResult result) {
		if (result.getAuthResultCode() == MocaaError.NO_ERROR) {
			this.task.setState(ApiStateMachine.State.STATUS_NEED_ACCESSTOKEN);
		} else {
			this.task.listener.onResult(MocaaApiResult.resultFromError(result.getAuthResultCode(), result.getErrorObject()));
		}
	}
}
