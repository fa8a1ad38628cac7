/*
 * Receives the HTTP outcome of the change-partner request. A 401 clears the cached access token
 * and sends the task back to the access-token state. Any other status, errors included, is copied
 * onto the task before it moves to the callback state.
 */
package unnamed;

class ChangePartnerHttpCallback implements HttpRequest.ResponseCallback {
	final ChangePartnerTask task;
	
	ChangePartnerHttpCallback(final ChangePartnerTask task) {
		super();
		this.task = task;
	}

	@Override
	public void onResult(final int statusCode, final String responseBody, final Exception error) {
		if (HttpStatus.UNAUTHORIZED == statusCode) {
			this.task.getAccessTokenManager().clearToken();
			this.task.setState(ApiStateMachine.State.STATUS_NEED_ACCESSTOKEN);
		} else {
			this.task.statusCode = statusCode;
			this.task.error = error;
			this.task.responseBody = responseBody;
			this.task.setState(ApiStateMachine.State.STATUS_CALLBACK);
		}
	}
}
