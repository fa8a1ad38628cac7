/*
 * Receives the result of the revokeAccessAndDisconnect call started by
 * GooglePlusAuthProvider.disconnect and reports it to the disconnect listener.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.result.MocaaAuthResult;
import com.welbelor.mocaa.result.MocaaListener;

class GoogleDisconnectCallback implements ResultCallback<Status> {
    final GooglePlusAuthProvider owner;
    private final Activity activity;
    private final MocaaListener.DisconnectResultListener listener;
    GoogleDisconnectCallback(GooglePlusAuthProvider owner,Activity a, final MocaaListener.DisconnectResultListener l){
        this.owner=owner;
        this.activity=a;
        this.listener=l;
    }

    @Override
    public void onResult(Status status) {
        // The revoke's Status decides the result, after the cached user info is cleared.
        this.owner.clearUserInfo();
        // This runs after the revoke completes, so the status reflects the client's state at that
        // moment; the cached id and email are cleared even when the revoke failed.
        this.owner.updateStatus(activity);
        MocaaAuthResult r = status.isSuccess() ? MocaaAuthResult.resultFromSuccess() : MocaaAuthResult.resultFromErrorCode(MocaaError.SDK_3RDPARTY_AUTH_FAILED);
        this.listener.onResult(r);
    }
}
