/*
 * Receives the push registration id for a DeviceRegisterTask. On success with a non-empty id, it
 * stores the id as the task's deviceToken and sets STATUS_NEED_ACCESSTOKEN. Otherwise it reports
 * SDK_PUSH_REGISTRATION_FAILED to the task's listener, if there is one, and leaves the state
 * unchanged.
 */
package unnamed;

import android.text.TextUtils;

import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.result.MocaaApiResult;
import com.welbelor.mocaa.result.MocaaListener;
import com.welbelor.mocaa.result.MocaaResult;

class PushRegistCallback implements MocaaListener.PushRegistListener {
    final DeviceRegisterTask owner;

    PushRegistCallback(DeviceRegisterTask owner) {
        this.owner = owner;
    }

    @Override
    public void onResult(MocaaResult result, String regid) {
        if (!result.isSuccess() || TextUtils.isEmpty(regid)) {
            if (owner.listener != null) {
                owner.listener.onResult(MocaaApiResult.resultFromErrorCode(MocaaError.SDK_PUSH_REGISTRATION_FAILED));
            }
        } else {
            owner.deviceToken = regid;
            owner.setState(ApiStateMachine.State.STATUS_NEED_ACCESSTOKEN);
        }
    }
}
