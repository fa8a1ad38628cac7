/*
 * Receives the HTTP outcome of a delete-device-by-tag request. On 401 it clears the cached access
 * token and returns the task to the access-token state. Otherwise it stores status, body and error
 * on the task, then moves it to the callback state.
 */
package unnamed;

class DeleteDeviceByTagHttpCallback implements HttpRequest.ResponseCallback {
	final DeleteDeviceByTagTask task;
	
	DeleteDeviceByTagHttpCallback(final DeleteDeviceByTagTask task) {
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
