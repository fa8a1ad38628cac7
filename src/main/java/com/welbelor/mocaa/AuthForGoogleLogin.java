/*
 * Implements Google sign-in for the auth provider layer, using a GoogleApiClient configured with
 * the sign-in API and an options object that requests the email address. login stores the calling
 * activity and listener, then connects the client. onConnected launches the sign-in screen, and
 * onConnectionFailed starts a resolution flow; both return through onActivityResult. A successful
 * sign-in records the account id and email, and a background task then fetches an OAuth token for
 * that email. Only after that does notifyLoginListener deliver the one login result and clear the
 * stored activity and listener. logout and disconnect act only on a connected client and report
 * through their own listeners.
 */
package com.welbelor.mocaa;

import android.accounts.Account;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Result;
import com.google.android.gms.common.api.ResultCallback;
import com.welbelor.mocaa.client.LoginProviderType;
import com.welbelor.mocaa.result.MocaaAuthResult;
import com.welbelor.mocaa.result.MocaaListener;

import java.io.IOException;

import unnamed.AuthProvider;
import unnamed.PlatformLog;

public class AuthForGoogleLogin extends AuthProvider implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{

    /**
     * Request codes for startResolutionForResult and startActivityForResult; onActivityResult
     * tells the two flows apart by these values, so they must stay distinct.
     */
    private static final int REQUEST_CODE_RESOLVE_ERR = 9620;
    private static final int REQUEST_SIGN_IN = 2920;

    static String TAG = "AuthForGoogleLogin";

    /**
     * Set from the signed-in account in onActivityResult and reset by clearUserInfo; mEmail also
     * names the Account used for the token request.
     */
    private String mUserId;
    String mEmail;

    GoogleApiClient mGoogleApiClient;

    /**
     * Held only between login and notifyLoginListener: the callbacks launch screens on this
     * activity, and the listener receives the single login result.
     */
    private Activity mLastAccessActivity;
    private MocaaListener.LoginResultListener mLastLoginRequestListener;
    /**
     * True while a resolution screen is open, so further connection failures are ignored until
     * onActivityResult resets it.
     */
    private boolean mResolvingError;
    /**
     * Empty until a token request completes, then whatever the task returned, which is null when
     * getToken threw.
     */
    String mAccessToken = "";

    public AuthForGoogleLogin() {
        setAuthType(LoginProviderType.GOOGLE_PLUS);
    }


    @Override
    public void initialize(Activity activity) {
        super.initialize(activity);
        // With no client built yet, this sets the status to Initialized.
        updateStatus(activity);
    }

    final void clearUserInfo(){
        mUserId = null;
        mEmail = null;
    }

    private void clearLoginHandlderInfo(){
        mLastAccessActivity = null;
        mLastLoginRequestListener = null;
    }

    @Override
    public void release(){
        super.release();

        // Dropping the client makes the next login build a fresh one; user info is cleared only
        // when a client existed.
        if(mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected())
                mGoogleApiClient.disconnect();

            mGoogleApiClient = null;
            clearUserInfo();
        }
    }

    @Override
    public void login(Activity activity, MocaaListener.LoginResultListener listener) {
        // Any pending request is discarded first, and a listener that never got its result is not
        // called.
        mLastAccessActivity = null;
        mLastLoginRequestListener = null;

        // The client is built once and reused by later logins until release sets it to null.
        if(mGoogleApiClient == null) {
            GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                    .requestEmail()
                    .build();

            mGoogleApiClient = new GoogleApiClient.Builder(activity)
                    .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                    .addConnectionCallbacks(this)
                    .addOnConnectionFailedListener(this)
                    .build();
        }

        mLastAccessActivity = activity;
        mLastLoginRequestListener = listener;

        // The rest of the flow runs through onConnected or onConnectionFailed; a client that is
        // already connected calls no callback, so onConnected is called here.
        if (mGoogleApiClient.isConnected())
            onConnected(null);
        else
            mGoogleApiClient.connect();

    }

    @Override
    public void updateStatus(Activity act) {
        // Status is Authenticated only while the client is connected; otherwise, including with no
        // client, it is Initialized.
        if(mGoogleApiClient != null) {
            if(mGoogleApiClient.isConnected())
                setStatus(AuthProvider.AuthStatus.Authenticated);
            else
                setStatus(AuthProvider.AuthStatus.Initialized);
        }else
            setStatus(AuthProvider.AuthStatus.Initialized);
    }

    @Override
    public void logout(final Activity activity, final MocaaListener.LogoutResultListener listener) {
        // Before any login has created the client, this reports 100201.
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()){
            // The returned Result is not inspected: the client is disconnected, status drops to
            // Initialized and the listener always gets success.
            Auth.GoogleSignInApi.signOut(mGoogleApiClient).setResultCallback(new ResultCallback<Result>() {
                @Override
                public void onResult(Result result) {
                    mGoogleApiClient.disconnect();
                    clearUserInfo();
                    updateStatus(activity);

                    listener.onResult(MocaaAuthResult.resultFromSuccess());
                }
            });
        }
        else
            listener.onResult(MocaaAuthResult.resultFromErrorCode(MocaaError.SDK_3RDPARTY_AUTH_FAILED));
    }

    @Override
    public void disconnect(final Activity activity, final MocaaListener.DisconnectResultListener listener) {
        // Before any login has created the client, this reports 100201. Unlike logout, the client
        // stays connected after the revoke.
        if(mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
            // The revoke Result is not inspected either; because the client is still connected,
            // updateStatus leaves the status at Authenticated.
            Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient).setResultCallback(new ResultCallback<Result>() {
                @Override
                public void onResult(Result result) {
                    clearUserInfo();
                    updateStatus(activity);
                    listener.onResult(MocaaAuthResult.resultFromSuccess());
                }
            });
        }else
            listener.onResult(MocaaAuthResult.resultFromErrorCode(MocaaError.SDK_3RDPARTY_AUTH_FAILED));
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);

        // Resolution result: on OK, connect again unless a connection is in progress or done,
        // which leads back to onConnected or onConnectionFailed. Any other result code reports a
        // cancel.
        if (REQUEST_CODE_RESOLVE_ERR == requestCode) {
            mResolvingError = false;
            if (resultCode == Activity.RESULT_OK) {
                if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected()) {
                    mGoogleApiClient.connect();
                }
            }else
                notifyLoginListener(false, MocaaError.SDK_3RDPARTY_AUTH_CANCEL, null);
        } else if(REQUEST_SIGN_IN == requestCode){

            // Sign-in result: RESULT_OK with a successful GoogleSignInResult moves on to the token
            // request. An unsuccessful result reports failure, and any other result code reports a
            // cancel.
            if(resultCode == Activity.RESULT_OK) {
                GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
                if (result.isSuccess()) {
                    GoogleSignInAccount acct = result.getSignInAccount();
                    acct.getDisplayName();
                    mEmail = acct.getEmail();
                    mUserId = acct.getId();
                    // the login listener is notified once the access token request finishes
                    requestAccessToken(mLastAccessActivity);
                    updateStatus(mLastAccessActivity);

                } else
                    notifyLoginListener(false, MocaaError.SDK_3RDPARTY_AUTH_FAILED, null);
            }else
                notifyLoginListener(false, MocaaError.SDK_3RDPARTY_AUTH_CANCEL, null);

        }

    }

    @Override
    public void onStart(Activity activity){
        super.onStart(activity);
    }

    @Override
    public void onStop(Activity activity){
        super.onStop(activity);
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        // While a resolution screen is showing, failures are dropped without notifying the
        // listener.
        if(mResolvingError == false){
            if(result.hasResolution()){
                try {
                    // The flag is set before the resolution starts, so a failure reported
                    // meanwhile is ignored; if the intent cannot be sent, connecting again
                    // retries.
                    mResolvingError = true;
                    result.startResolutionForResult(mLastAccessActivity, REQUEST_CODE_RESOLVE_ERR);
                } catch (IntentSender.SendIntentException e) {
                    mGoogleApiClient.connect();
                }
            }else{
                // Unresolvable failures end the login with the raw code as the message; for
                // example, code 7 becomes "ErrorCode:7".
                notifyLoginListener(false, MocaaError.SDK_3RDPARTY_AUTH_FAILED,  String.format("ErrorCode:%d", result.getErrorCode()));
            }
        }
    }

    @Override
    public void onConnected(Bundle bundle) {
        // A client that is already connected and authenticated skips the sign-in screen and
        // reports the signed-in account.
        if(getStatus() != AuthProvider.AuthStatus.Authenticated) {

            // The screen is launched from the activity passed to login, so that activity's results
            // must reach onActivityResult here for REQUEST_SIGN_IN to be handled.
            Intent singInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
            mLastAccessActivity.startActivityForResult(singInIntent, REQUEST_SIGN_IN);

        } else
            notifyLoginListener(true, 0, null);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Delivers one result to the stored listener, then clears the stored activity and listener, so
     * a second call for the same login throws below. Success passes the current user id and email;
     * failure passes nulls and wraps the code and message.
     */
    final void notifyLoginListener(boolean isSuccess, int errorCode, Object errMessage){
        if(mLastLoginRequestListener == null)
            throw new RuntimeException("WZAuthForGooglePlus:Login Handler is null");


        if(isSuccess == true)
            mLastLoginRequestListener.onResult(MocaaAuthResult.resultFromSuccess(), mUserId, mEmail);
        else
            mLastLoginRequestListener.onResult(MocaaAuthResult.resultFromError(errorCode, errMessage), null, null);

        clearLoginHandlderInfo();
    }

    @Override
    public String getUserId() {
        return mUserId;
    }

    @Override
    public String getEmail() {
        return mEmail;
    }

    @Override
    public String getPartnerCode() {
        return MocaaConst.kPARTNER_CODE_GOOGLEPLUS;
    }

    /**
     * Fetches a token with the profile scope on a background thread, for a com.google account
     * named by mEmail; onPostExecute then runs on the UI thread and ends the login.
     */
    private void requestAccessToken(final Activity activity) {
         AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
            // Written in doInBackground and read in onPostExecute; AsyncTask orders the two, so no
            // extra synchronization is used.
            Exception innerRaisedException;
            @Override
            protected String doInBackground(Void... params) {
                String token = null;
                // Every exception is logged and stored rather than rethrown, so token stays null
                // and onPostExecute reports failure with the exception as the message.
                try {
                    Account account = new Account(mEmail, "com.google");
                    token = GoogleAuthUtil.getToken(
                            activity
                            , account
                            , "oauth2:profile");

                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                    innerRaisedException = e;
                } catch (UserRecoverableAuthException e) {
                    Log.e(TAG, e.toString());
                    innerRaisedException = e;
                } catch (GoogleAuthException e) {
                    Log.e(TAG, e.toString());
                    innerRaisedException = e;
                }catch(Exception e){
                    Log.e(TAG, e.toString());
                    innerRaisedException = e;
                }
                return token;
            }

            @Override
            protected void onPostExecute(String result) {
                PlatformLog.debug(TAG, "Google Sign In Access token retrieved");
                // Stored even when null, replacing any earlier token.
                mAccessToken = result;

                if(innerRaisedException == null)
                    notifyLoginListener(true,0, null);
                else
                    notifyLoginListener(false, MocaaError.SDK_3RDPARTY_AUTH_FAILED, innerRaisedException);
            }
        };
        task.execute();
    }

    @Override
    public String getToken(Context context) {
        // Returns the empty string until the first token request finishes.
        return mAccessToken;
    }
}
