/*
 * Handles the user info response for MeTask. A 401 clears the token and returns the task to the
 * token check. Otherwise the status, body and error are stored before the task moves to
 * STATUS_CALLBACK.
 */
package unnamed;

import java.net.HttpURLConnection;

/**
 * HTTP요청 후 콜백.
 */
class MeRequestCallback implements HttpRequest.ResponseCallback {
    /**
     * 생성자.
     *
     * @param task 사용자 회원 정보 조회 태스크
     */
    MeRequestCallback(MeTask task) {
        this.task = task;
    }

    @Override
    public void onResult(int statusCode, String responseBody, Exception error) {
        if (HttpURLConnection.HTTP_UNAUTHORIZED == statusCode) {
            task.getAccessTokenManager().clearToken();
            task.setState(ApiStateMachine.State.STATUS_NEED_ACCESSTOKEN);
        } else {
            task.statusCode = statusCode;
            task.responseBody = responseBody;
            // The fields must be set before setState, because deliverResult runs inside that call.
            task.error = error;

            task.setState(ApiStateMachine.State.STATUS_CALLBACK);
        }
    }

    /* package */ MeTask task;
}
