/*
 * Receives the HTTP outcome of a delete-device-by-UUID request. A 401 clears the cached access
 * token and returns the task to the access-token state. Any other status is stored on the task
 * with body and error before it moves to the callback state.
 */
package unnamed;

class DeleteDeviceByUuidHttpCallback implements HttpRequest.ResponseCallback {
	final DeleteDeviceByUuidTask task;
	
	DeleteDeviceByUuidHttpCallback(final DeleteDeviceByUuidTask task) {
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
