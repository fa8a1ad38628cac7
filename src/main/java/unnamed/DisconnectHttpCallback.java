/*
 * Receives the HTTP outcome of the server disconnect request. A 401 clears the cached access token
 * and sends the task back to the access-token state. Any other status is copied onto the task
 * before it moves to the callback state.
 */
package unnamed;

class DisconnectHttpCallback implements HttpRequest.ResponseCallback {
	final DisconnectTask task;
	
	DisconnectHttpCallback(final DisconnectTask task) {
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
			this.task.responseBody = responseBody;
			this.task.error = error;
			this.task.setState(ApiStateMachine.State.STATUS_CALLBACK);
		}
	}
}
