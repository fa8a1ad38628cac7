/*
 * Handles the maintenance API response. A 401 clears the token and returns the task to the token
 * check. Any other status or error is stored on the task before it moves to STATUS_CALLBACK.
 */
package unnamed;

import java.net.HttpURLConnection;

/**
 * 서버 점검 API 호출 콜백.
 */
class MaintenanceRequestCallback implements HttpRequest.ResponseCallback {
    /**
     * 생성자.
     *
     * @param task 서버 점검 조회 태스크
     */
    MaintenanceRequestCallback(MaintenanceTask task) {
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
            // Stored before setState, because that call runs deliverResult synchronously.
            task.error = error;

            task.setState(ApiStateMachine.State.STATUS_CALLBACK);
        }
    }

    /* package */ MaintenanceTask task;
}
