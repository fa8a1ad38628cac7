/*
 * Fetches a Google OAuth access token for the owner's email off the main thread and hands the
 * outcome to the owning GooglePlusAuthProvider. doInBackground delegates to fetchAccessToken,
 * which calls GoogleAuthUtil.getToken and records any exception in error instead of throwing it.
 * onPostExecute then delegates to onTokenFetched on the main thread, which stores the token on the
 * owner and reports through notifyResult. The error field is the only state carried between the
 * two phases.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.welbelor.mocaa.MocaaError;

import java.io.IOException;

class GoogleTokenTask extends AsyncTask<Void, Void, String> {

    /**
     * Written in the background phase and read in onTokenFetched; null there means the token call
     * returned without throwing.
     */
    Exception error;
    final GooglePlusAuthProvider owner;
    private final Activity activity;

    GoogleTokenTask(GooglePlusAuthProvider owner, Activity activity) {
        this.owner = owner;
        this.activity = activity;
    }

    /**
     * Get an authentication token. Any failure is kept in {@link #error} and null is returned.
     */

    protected String fetchAccessToken(Void... params) {
        String token = null;
        String SCOPE = "oauth2:profile";
        try {
            token = GoogleAuthUtil.getToken(this.activity, this.owner.email, SCOPE);
        } catch (IOException transientEx) {
            Log.e(GooglePlusAuthProvider.TAG, transientEx.toString());
            this.error = transientEx;
        } catch (UserRecoverableAuthException e) {
            Log.e(GooglePlusAuthProvider.TAG, e.toString());
            this.error = e;
        } catch (GoogleAuthException authEx) {
            Log.e(GooglePlusAuthProvider.TAG, authEx.toString());
            this.error = authEx;
        } catch (Exception e) {
            Log.e(GooglePlusAuthProvider.TAG, e.toString());
            this.error = e;
        }
        return token;
    }

    /**
     * Called with the fetched token, or null if fetching failed.
     */
    protected void onTokenFetched(String token) {
        PlatformLog.debug(GooglePlusAuthProvider.TAG, "Google Plus Access token retrieved:" + (token != null));
        this.owner.accessToken = token;
        if (this.error == null) {
            this.owner.notifyResult(true, 0, null);
        } else {

            this.owner.notifyResult(false, MocaaError.SDK_3RDPARTY_AUTH_FAILED, this.error);
        }
    }

    @Override
    protected String doInBackground(Void... params) {
        return fetchAccessToken(params);
    }

    @Override
    protected void onPostExecute(String token) {
        onTokenFetched(token);
    }

}
