/*
 * Feeds the HTTP reply back into its ServiceRequestTask. A 401 drops the access token and moves
 * the task to STATUS_NEED_ACCESSTOKEN. Any other status or failure is stored on the task for
 * delivery.
 */
package unnamed;

import java.net.HttpURLConnection;

class ServiceRequestCallback implements HttpRequest.ResponseCallback {
    final ServiceRequestTask owner;

    ServiceRequestCallback(ServiceRequestTask owner) {
        this.owner = owner;
    }


    @Override
    public void onResult(int httpStatusCode, String responseBody, Exception exception) {
        // 401이면 액세스 토큰을 무효화하고 토큰을 다시 요청하는 상태로 전환한다.
        if (HttpURLConnection.HTTP_UNAUTHORIZED == httpStatusCode) {
            owner.getAccessTokenManager().clearToken();
            owner.setState(ApiStateMachine.State.STATUS_NEED_ACCESSTOKEN);

        } else {
            // These fields are filled before setState is called, so deliverResult sees this reply.
            owner.statusCode = httpStatusCode;
            owner.responseBody = responseBody;
            owner.exception = exception;
            owner.setState(ApiStateMachine.State.STATUS_CALLBACK);
        }
    }
}
