/*
 * Runs the Naver library's logout-and-delete-token call on a background thread. Then, on the main
 * thread, it refreshes the owner's status, clears its user info and reports to the disconnect
 * listener. doInBackground and onPostExecute only delegate to performLogout and onLogoutComplete.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;

import com.welbelor.mocaa.result.MocaaAuthResult;
import com.welbelor.mocaa.result.MocaaListener;

class NaverLogoutTask extends AsyncTask<Void, Void, Void> {

    final NaverAuth owner;
    private final Activity activity;
    private final MocaaListener.DisconnectResultListener listener;

    NaverLogoutTask(NaverAuth owner, Activity activity, MocaaListener.DisconnectResultListener listener) {
        this.owner = owner;
        this.activity = activity;
        this.listener = listener;
    }

    protected Void performLogout(Void... params) {
        owner.naverLogin.logoutAndDeleteToken(activity);
        return null;
    }

    protected void onLogoutComplete(Void result) {
        // Success is reported whatever the deletion did; the status is recomputed from the tokens
        // left after it.
        owner.updateStatus(activity);
        owner.clearUserInfo();
        listener.onResult(MocaaAuthResult.resultFromSuccess());
    }

    @Override
    protected Void doInBackground(Void... params) {
        return performLogout(params);
    }

    @Override
    protected void onPostExecute(Void result) {
        onLogoutComplete(result);
    }
}
