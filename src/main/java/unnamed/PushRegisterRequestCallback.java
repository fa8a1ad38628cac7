/*
 * Same routing as the notice callback, applied to push registration: a 401 blanks the token and
 * sets STATUS_NEED_ACCESSTOKEN, while any other outcome is stored on the task before it moves to
 * STATUS_CALLBACK.
 */
package unnamed;

import java.net.HttpURLConnection;

class PushRegisterRequestCallback implements HttpRequest.ResponseCallback {
    PushRegisterRequestCallback(PushRegisterRequestTask openTask) {
        this.task = openTask;
    }

    final PushRegisterRequestTask task;

    @Override
    public void onResult(int code, String body, Exception exception) {
        if (HttpURLConnection.HTTP_UNAUTHORIZED == code) {
            this.task.getAccessTokenManager().clearToken();
            this.task.setState(ApiStateMachine.State.STATUS_NEED_ACCESSTOKEN);
            return;
        }
        // Fields first, then setState, so the state change sees this reply.
        this.task.statusCode = code;
        this.task.responseBody = body;
        this.task.exception = exception;
        this.task.setState(ApiStateMachine.State.STATUS_CALLBACK);
    }
}
