package unnamed;

/**
 * Handles the sign-in response: a 401 expires the session token and asks for renewal instead of
 * reporting, while any other outcome is stored on the owner for delivery.
 */
class TokenRetryCallback implements HttpRequest.ResponseCallback {
    final GooglePlaySignInTask owner;
    TokenRetryCallback(GooglePlaySignInTask owner){this.owner=owner;}

    @Override
    public void onResult(int code, String body, Exception exception) {
            if (HttpStatus.UNAUTHORIZED == code) {
                /**
                 * If the reason of problem has already issued the platform's access token,
                 * the access token has to be renewed.
                 */
                owner.getAccessTokenManager().clearToken(); /* Expire Access Token */
                owner.setState(ApiStateMachine.State.STATUS_NEED_ACCESSTOKEN); /* Trigger to renew access token */
            } else {
                // Code, body and exception are stored before the state change so the callback
                // state finds them set.
                owner.statusCode = code;
                owner.responseBody = body;
                owner.exception = exception;
                owner.setState(ApiStateMachine.State.STATUS_CALLBACK); /* Trigger to get the result of login */
            }

    }
}
