/*
 * Handles the /me response once the session is open. It stores the user's id and, when present,
 * the email on the provider reached through owner.owner, then starts the business-ids request that
 * finishes the login. A null user ends the login with an auth failure and a null id and email.
 */
package unnamed;

import android.app.Activity;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.result.MocaaAuthResult;
import com.welbelor.mocaa.result.MocaaListener;

class FacebookMeCallback implements Request.GraphUserCallback {
    final FacebookSessionCallback owner;
    private final Activity activity;
    private final Session session;
    private final MocaaListener.LoginResultListener listener;
    FacebookMeCallback(FacebookSessionCallback owner, final Activity a, final Session session, final MocaaListener.LoginResultListener l){
        this.owner=owner;
        this.activity=a;
        this.session=session;
        this.listener=l;
    }

    @Override
    public void onCompleted(GraphUser user, Response response) {
        if (user != null) {

            this.owner.owner.userId = user.getId();

            // When the property is absent, email keeps whatever value it held before.
            if (user.getProperty("email") != null) {
                this.owner.owner.email = user.getProperty("email").toString();
            }

            this.owner.owner.fetchBusinessUserIds(activity, session, this.listener);
        } else {

            MocaaAuthResult r = MocaaAuthResult.resultFromErrorCode(MocaaError.SDK_3RDPARTY_AUTH_FAILED);
            this.listener.onResult(r, null, null);
        }
    }
}
