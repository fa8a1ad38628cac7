package unnamed;

/**
 * Same rule as the sign-in callback: a 401 leads to token renewal, and every other status is
 * stored on the request for the result step.
 */
class SignOutCallback implements HttpRequest.ResponseCallback {
    final SignOutRequest owner;
    SignOutCallback(SignOutRequest owner){this.owner=owner;}
    @Override
    public void onResult(int statusCode, String message, Exception exception) {

            if (HttpStatus.UNAUTHORIZED == statusCode) {
                /**
                 * If the reason of problem has already issued the platform's access token,
                 * the access token has to be renewed.
                 */
                owner.getAccessTokenManager().clearToken(); /* Expire Access Token */
                owner.setState(ApiStateMachine.State.STATUS_NEED_ACCESSTOKEN); /* Trigger to renew access token */
            } else {
                // These fields must be set before the state change, because the result step reads
                // them.
                owner.statusCode = statusCode;
                owner.message = message;
                owner.exception = exception;
                owner.setState(ApiStateMachine.State.STATUS_CALLBACK); /* Trigger to get the result of sign-out */
            }

    }
}
