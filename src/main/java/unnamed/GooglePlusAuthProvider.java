/*
 * Google sign-in through a GoogleApiClient, with the user's id and email read from the Plus APIs.
 * login stores the activity and listener, builds the client once and connects; onConnected then
 * launches the sign-in activity. onActivityResult, which the host must forward, either retries a
 * connection resolution or, after a successful sign-in, reads the current person and starts
 * GoogleTokenTask. notifyResult delivers the outcome to the stored listener and clears the stored
 * activity and listener, and later callbacks check these to tell a live login from a lifecycle
 * reconnect.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.client.LoginProviderType;
import com.welbelor.mocaa.result.MocaaAuthResult;
import com.welbelor.mocaa.result.MocaaListener;

public class GooglePlusAuthProvider extends AuthProvider implements GoogleApiClient.ConnectionCallbacks,
    GoogleApiClient.OnConnectionFailedListener, ResultCallback<People.LoadPeopleResult> {

    /**
     * These request codes are passed to startResolutionForResult and startActivityForResult so
     * that onActivityResult can tell the two returns apart.
     */
    private static final int RESOLVE_CONNECTION_REQUEST_CODE = 9620;
    private static final int SIGN_IN_REQUEST_CODE = 2920;
    private GoogleApiClient apiClient;
    /**
     * Set while a connection resolution activity is showing, so a second failure during it does
     * not start another one.
     */
    private boolean resolvingError;
    /**
     * Activity and listener of the login in progress; both are null outside a login.
     */
    private Activity activity;
    private MocaaListener.LoginResultListener loginListener;
    private String userId;
    String email;
    /**
     * getToken returns this unchanged; it starts empty rather than null.
     */
    String accessToken = "";
    static String TAG = "WZAuthForGooglePlus";
    private boolean playServicesAvailable = false;

    public GooglePlusAuthProvider() {
        setAuthType(LoginProviderType.GOOGLE_PLUS);
    }

    private void showErrorDialog(int errorCode, Activity activity) {
        // Request code 0 is not one that onActivityResult handles, so closing this dialog produces
        // no login result.
        GooglePlayServicesUtil.getErrorDialog(errorCode, activity, 0, new CancelListener(this)).show();
    }

    private void loadProfile(Activity activity) {

        // Nothing is reported to the listener here, so the login is still open when this call
        // returns.
        new GoogleTokenTask(this,activity).execute();


    }

    /**
     * Success passes the stored id and email; failure passes the error code and message with a
     * null id and email. A listener must be set, and with none, as after a result was already
     * delivered, this throws a RuntimeException.
     */
    final void notifyResult(boolean success, int errorCode, Object message) {
        if (this.loginListener == null) {
            throw new RuntimeException("WZAuthForGooglePlus:Login Handler is null");
        }

        if (success) {
            MocaaAuthResult r = MocaaAuthResult.resultFromSuccess();
            this.loginListener.onResult(r, this.userId, this.email);
        } else {
            MocaaAuthResult r = MocaaAuthResult.resultFromError(errorCode, message);
            this.loginListener.onResult(r, null, null);
        }

        clearLoginState();
    }

    /**
     * Clears only the cached id and email; the client and the login state are left alone.
     */
    final void clearUserInfo() {
        userId = null;
        email = null;
    }

    private void clearLoginState() {
        this.activity = null;
        this.loginListener = null;
    }

    /**
     * Accesses the Google+ Api to get the user id and account email.
     */
    private void fetchCurrentPerson() {
        try {
            // getCurrentPerson is called twice, and a null person ends the login with 100203.
            if (Plus.PeopleApi.getCurrentPerson(apiClient) != null) {
                this.userId = Plus.PeopleApi.getCurrentPerson(apiClient).getId();
                this.email = Plus.AccountApi.getAccountName(apiClient);
                // This uses the activity stored by login, which is still set because no result has
                // been reported yet.
                loadProfile(this.activity);
            } else {
                notifyResult(false, MocaaError.SDK_3RDPARTY_AUTH_INVALID_USERINFO, null);
            }
        } catch (Exception e) {
            notifyResult(false, MocaaError.SDK_3RDPARTY_AUTH_INVALID_USERINFO, e);
        }
    }

    @Override
    public void onConnected(Bundle bundle) {

        updateStatus(this.activity);

        // A reconnect from onStart after the login finished has no sign-in to show.
        if (this.activity == null) {
            return;
        }
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(apiClient);
        // The result comes back through onActivityResult with SIGN_IN_REQUEST_CODE.
        activity.startActivityForResult(signInIntent, SIGN_IN_REQUEST_CODE);


    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // Only one resolution is started at a time; onActivityResult clears the flag. A failed
        // reconnect after the login finished has no one to report to.
        if (!resolvingError && this.loginListener != null) {
            if (result.hasResolution()) {
                try {
                    resolvingError = true;
                    result.startResolutionForResult(this.activity, RESOLVE_CONNECTION_REQUEST_CODE);
                } catch (IntentSender.SendIntentException e) {
                    // If the resolution intent cannot be sent, the client retries connecting;
                    // resolvingError stays true, so a further failure is neither resolved nor
                    // reported.
                    apiClient.connect();
                }
            } else {
                // Without a resolution the login fails, with the connection's error code as the
                // message; e.g. code 7 gives "ErrorCode:7".
                notifyResult(false, MocaaError.SDK_3RDPARTY_AUTH_FAILED, String.format("ErrorCode:%d", result.getErrorCode()));
            }
        }
    }

    @Override
    public void onResult(People.LoadPeopleResult loadPeopleResult) {
        fetchCurrentPerson();
        notifyResult(true, 0, null);
    }

    @Override
    public void initialize(Activity activity) {
        super.initialize(activity);

        // Any result other than SUCCESS shows the Play services error dialog for that code;
        // initialization still goes on to set the status.
        int result = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);
        this.playServicesAvailable = (result == ConnectionResult.SUCCESS);
        if (result != ConnectionResult.SUCCESS) {
            showErrorDialog(result, activity);
        }

        updateStatus(activity);
    }

    @Override
    public void disconnect(Activity activity, MocaaListener.DisconnectResultListener listener) {
        // Before any login has built the client, this reports 100201.
        if (this.apiClient != null && this.apiClient.isConnected()) {
            // The default account is cleared before revoking, and GoogleDisconnectCallback answers
            // the listener later, once the revoke completes.
            Plus.AccountApi.clearDefaultAccount(apiClient);
            PendingResult<Status> result = Plus.AccountApi.revokeAccessAndDisconnect(apiClient);

            result.setResultCallback(new GoogleDisconnectCallback(this,activity,listener));

        } else {
            MocaaAuthResult r = MocaaAuthResult.resultFromErrorCode(MocaaError.SDK_3RDPARTY_AUTH_FAILED);
            listener.onResult(r);
        }
    }

    @Override
    public String getPartnerCode() {
        return "PTN004";
    }

    @Override
    public String getUserId() {
        return this.userId;
    }

    @Override
    public String getEmail() {
        return this.email;
    }

    @Override
    public String getToken(Context context) {
        return this.accessToken;
    }

    @Override
    public void login(Activity activity, MocaaListener.LoginResultListener listener) {

        // The previous login's activity and listener are dropped first, so a login still waiting
        // for a result is abandoned without a callback.
        this.activity = null;
        this.loginListener = null;
        // The client is built once and reused by later logins; release sets it back to null so
        // that the next login builds a new one.
        if (this.apiClient == null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();
            this.apiClient = new GoogleApiClient.Builder(activity)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }

        // Stored before connecting so that onConnected and onConnectionFailed see this login as
        // active.
        this.activity = activity;
        this.loginListener = listener;
        this.apiClient.connect();
    }

    @Override
    public void logout(Activity activity, MocaaListener.LogoutResultListener listener) {
        // Unlike disconnect, this answers at once and revokes nothing; only the default account is
        // cleared and the client disconnected.
        if (this.apiClient != null && this.apiClient.isConnected()) {
            Plus.AccountApi.clearDefaultAccount(apiClient);
            this.apiClient.disconnect();
            clearUserInfo();
            updateStatus(activity);

            MocaaAuthResult r = MocaaAuthResult.resultFromSuccess();
            listener.onResult(r);
        } else {
            MocaaAuthResult r = MocaaAuthResult.resultFromErrorCode(MocaaError.SDK_3RDPARTY_AUTH_FAILED);
            listener.onResult(r);
        }
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int responseCode, Intent intent) {

        super.onActivityResult(activity, requestCode, responseCode, intent);
        // A cancelled resolution or sign-in is reported as error 100202; a signed-in account goes
        // on to its profile.
        if (RESOLVE_CONNECTION_REQUEST_CODE == requestCode) {
            this.resolvingError = false;
            if (responseCode == Activity.RESULT_OK) {
                // A resolved error reconnects the client, which leads back to onConnected and the
                // sign-in activity; an attempt already under way is not restarted.
                if (!apiClient.isConnecting() && !apiClient.isConnected()) {
                    apiClient.connect();
                }
            } else {
                notifyResult(false, MocaaError.SDK_3RDPARTY_AUTH_CANCEL, null);
            }
        } else if (SIGN_IN_REQUEST_CODE == requestCode) {
            if (responseCode == Activity.RESULT_OK) {
                fetchCurrentPerson();
            } else {
                notifyResult(false, MocaaError.SDK_3RDPARTY_AUTH_CANCEL, null);
            }
        }
    }

    @Override
    public void onStart(Activity activity) {
        super.onStart(activity);

        // Reconnects only a client that a login has built; with no login in progress, onConnected
        // returns early and launches nothing.
        if (this.apiClient != null) {
            this.apiClient.connect();
        }
    }

    @Override
    public void onStop(Activity activity) {
        super.onStop(activity);
        if (this.apiClient != null) {
            this.apiClient.disconnect();
        }
    }

    @Override
    public void release() {
        super.release();

        // Only a built client is disconnected and dropped; without one, the cached id and email
        // are also left in place.
        if (this.apiClient != null) {
            if (this.apiClient.isConnected()) {
                this.apiClient.disconnect();
            }

            this.apiClient = null;
            clearUserInfo();
        }
    }

    @Override
    public void updateStatus(Activity activity) {
        // Authenticated means only that the client is connected; a client that was never built or
        // is disconnected reads as Initialized.
        if (this.apiClient != null) {
            if (this.apiClient.isConnected()) {
                setStatus(AuthStatus.Authenticated);
            } else {
                setStatus(AuthStatus.Initialized);
            }
        } else {
            setStatus(AuthStatus.Initialized);
        }
    }
}
