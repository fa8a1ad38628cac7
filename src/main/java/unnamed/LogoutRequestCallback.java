/*
 * Handles the logout API response. A 401 drops the stored token and returns the task to the token
 * check. Any other status, including a failed request, is copied onto the task before it moves to
 * STATUS_CALLBACK.
 */
package unnamed;

import java.net.HttpURLConnection;

class LogoutRequestCallback implements HttpRequest.ResponseCallback {
    /**
     * 생성자.
     *
     * @param task 로그아웃 태스크 객체
     */
    LogoutRequestCallback(LogoutTask task) {
        this.task = task;
    }

    @Override
    public void onResult(int statusCode, String responseBody, Exception error) {
        if (HttpURLConnection.HTTP_UNAUTHORIZED == statusCode) {
            task.getAccessTokenManager().clearToken();
            task.setState(ApiStateMachine.State.STATUS_NEED_ACCESSTOKEN);
        } else {
            // The fields must be set before setState, because that call dispatches deliverResult
            // at once and deliverResult reads them.
            task.statusCode = statusCode;
            task.responseBody = responseBody;
            task.error = error;

            task.setState(ApiStateMachine.State.STATUS_CALLBACK);
        }
    }

    /* package */ LogoutTask task;
}
