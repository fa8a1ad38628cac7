/*
 * Hands the tag registration's HTTP reply to its TagRegisterTask. An unauthorized status clears
 * the token and sets STATUS_NEED_ACCESSTOKEN. Any other reply is copied into the task's fields,
 * and then STATUS_CALLBACK is set.
 */
package unnamed;

class TagRegisterCallback implements HttpRequest.ResponseCallback {
    final TagRegisterTask owner;

    TagRegisterCallback(TagRegisterTask owner) {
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
