package unnamed;

import java.net.HttpURLConnection;

/**
 * Handles the token request made in checkAccessToken and decides whether the API call can go ahead.
 */
class ReadyCheckCallback implements HttpRequest.ResponseCallback {
    final ApiStateMachine stateMachine;

    ReadyCheckCallback(ApiStateMachine stateMachine) {
        this.stateMachine = stateMachine;
    }

    @Override
    public void onResult(int statusCode, String responseBody, Exception error) {
        // Both an HTTP 200 and a valid session token are required; a 200 with an invalid token
        // counts as failure.
        if ((HttpURLConnection.HTTP_OK == statusCode) &&
                stateMachine.getAccessTokenManager().isTokenValid()) {
            // Every successful token fetch is counted, which bounds the loop of 401s followed by
            // new fetches.
            stateMachine.retryCount++;
            stateMachine.setState(ApiStateMachine.State.STATUS_APICALL);
        } else {
            stateMachine.onFailure(statusCode, responseBody, error);
        }
    }
}
