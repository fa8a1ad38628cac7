/*
 * Session status callback that FacebookAuthProvider.login passes to openActiveSession. Once the
 * session is open it issues the /me request, which FacebookMeCallback handles with the same
 * activity and listener. A state that is not open and carries an exception logs it and reports an
 * auth failure.
 */
package unnamed;

import android.app.Activity;

import com.facebook.Request;
import com.facebook.Session;
import com.facebook.SessionState;
import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.result.MocaaAuthResult;
import com.welbelor.mocaa.result.MocaaListener;

class FacebookSessionCallback implements Session.StatusCallback {
    final FacebookAuthProvider owner;
    FacebookSessionCallback(final FacebookAuthProvider owner, final MocaaListener.LoginResultListener l, final Activity activity){
        this.owner=owner;
        this.listener=l;
        this.activity=activity;
    }
    private final MocaaListener.LoginResultListener listener;
    private final Activity activity;


    @Override
    public void call(final Session session, SessionState sessionState, Exception exception) {
        if (session.isOpened()) {
            Request request = Request.newMeRequest(session, new FacebookMeCallback(this, this.activity, session, listener));
            request.executeAsync();

        } else {

            // A state that is not open and has no exception, such as one still opening, reports
            // nothing, and the listener is not called here.
            if ( exception != null ) {
                PlatformLog.logException(FacebookAuthProvider.TAG, exception.getLocalizedMessage());
                MocaaAuthResult r = MocaaAuthResult.resultFromError(MocaaError.SDK_3RDPARTY_AUTH_FAILED, exception);
                this.listener.onResult(r, null, null);
            }
        }
    }
}
