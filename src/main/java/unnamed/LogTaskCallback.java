/*
 * Hands a log request's HTTP reply to its LogTask. An unauthorized status clears the token and
 * sets STATUS_NEED_ACCESSTOKEN. Any other status, body and error are stored before STATUS_CALLBACK
 * is set.
 */
package unnamed;

class LogTaskCallback implements HttpRequest.ResponseCallback {
    final LogTask owner;

    LogTaskCallback(LogTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int httpStatusCode, String body, Exception ex) {
        if (HttpStatus.UNAUTHORIZED == httpStatusCode) {
            owner.getAccessTokenManager().clearToken();
            owner.setState(ApiStateMachine.State.STATUS_NEED_ACCESSTOKEN);
        } else {
            owner.statusCode = httpStatusCode;
            owner.responseBody = body;
            owner.error = ex;
            owner.setState(ApiStateMachine.State.STATUS_CALLBACK);
        }
    }
}
