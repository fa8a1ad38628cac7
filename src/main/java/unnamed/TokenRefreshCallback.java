/*
 * Handles the HTTP response of a LoginTask request. A 401 clears the stored token and returns the
 * task to the token check, which asks for a new token if none is valid. Any other status or error
 * is stored on the task before it moves to STATUS_CALLBACK.
 */
package unnamed;

import java.net.HttpURLConnection;

/**
 * Callback for the HTTP response of the login task's request.
 */
class TokenRefreshCallback implements HttpRequest.ResponseCallback {
    final LoginTask owner;

    TokenRefreshCallback(LoginTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(int statusCode, String responseBody, Exception error) {
        if (HttpURLConnection.HTTP_UNAUTHORIZED == statusCode) {
            owner.getAccessTokenManager().clearToken();
            owner.setState(ApiStateMachine.State.STATUS_NEED_ACCESSTOKEN);
        } else {
            owner.statusCode = statusCode;
            owner.error = error;
            // Stored before setState, because that call dispatches the callback stage immediately.
            owner.responseBody = responseBody;

            owner.setState(ApiStateMachine.State.STATUS_CALLBACK);
        }
    }
}
