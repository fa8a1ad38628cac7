/*
 * Receives the result of the session logout started in LogoutTask.beforeApiCall. On NO_ERROR, the
 * task goes on to the token check and then the server logout. Otherwise the task stops there, and
 * its listener gets an error built from the auth code and error object.
 */
package unnamed;

import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.result.MocaaApiResult;
import com.welbelor.mocaa.result.MocaaAuthResult;
import com.welbelor.mocaa.result.MocaaListener;

/**
 * 로그아웃 API 호출 전 단계에서 수행한 로그아웃의 결과 Callback.
 */
class LogoutResultHandler implements MocaaListener.LogoutResultListener {
    LogoutResultHandler(LogoutTask task) {
        this.task = task;
    }

    @Override
    public void onResult(MocaaAuthResult result) {
        if (result.getAuthResultCode() == MocaaError.NO_ERROR) {
            task.setState(ApiStateMachine.State.STATUS_NEED_ACCESSTOKEN);
        } else {
            task.listener.onResult(
                    MocaaApiResult.resultFromError(result.getAuthResultCode(), result.getErrorObject()));
        }
    }

    /* package */ LogoutTask task;
}
