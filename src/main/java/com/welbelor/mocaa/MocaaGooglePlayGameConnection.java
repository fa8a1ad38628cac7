/*
 * Signs a player in through Google Play Games and Google+, then hands the collected identifiers to
 * the platform's server sign-in. signIn stores the activity and listener, builds the client once
 * and connects. onConnected reads the person, app, player and account values, and that starts a
 * chain of steps: requestAccessToken gets an OAuth token, requestGameAuthCode gets a server auth
 * code, and requestSignInApi sends everything through AuthRequests. Connection errors that have a
 * resolution are shown to the user and finished through onActivityResult. The listener and
 * activity are cleared after each report, so every signIn or signOut call must supply them again.
 */
package com.welbelor.mocaa;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.UserRecoverableAuthException;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.games.Games;
import com.google.android.gms.plus.Plus;
import com.google.android.gms.plus.model.people.Person;
import com.welbelor.mocaa.result.MocaaApiResult;
import com.welbelor.mocaa.result.MocaaListener;

import java.io.IOException;

import unnamed.AuthRequests;
import unnamed.PlatformLog;

public class MocaaGooglePlayGameConnection implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

    /**
     * Used both when starting the resolution and when matching the result in onActivityResult; the
     * two uses must stay the same value.
     */
    private static final int REQUEST_CODE_RESOLVE_ERR = 2141;
    static String TAG = "MocaaGooglePlayGameConnection";
    /**
     * OAuth client id used to request the games server auth code.
     * */
    String mOAuthClientId;
    GoogleApiClient mGoogleApiClient;

    private Activity mActivity;
    private MocaaListener.ApiListener mListener;
    private String mAppId;
    private String mPartnerId;
    private String mPlayerId;
    String mEmail;
    String mPartnerToken;
    String mAuthCode;

    /**
     * Set while a resolution screen is open, so further connection failures are ignored until
     * onActivityResult, signIn or clearReferenceInfo resets it.
     */
    private boolean mResolvingError;

    /**
     * Mocaa Google Play Game Connection Constructor.
     */
    public MocaaGooglePlayGameConnection(String oAuthClientId) {
        mOAuthClientId = oAuthClientId;
    }

    /**
     * Shows the Play Services error dialog for a non-success status with request code 0;
     * cancelling it does nothing.
     */
    private void alertGooglePlusService(int status, Activity activity) {
        Dialog dialog = GooglePlayServicesUtil.getErrorDialog(status, activity, 0,
                new DialogInterface.OnCancelListener() {
                    public void onCancel(DialogInterface dialog) {

                    }
                }
        );
        dialog.show();
    }

    /**
     * Called only from release, so a later sign-in starts with empty ids instead of stale ones.
     */
    private void clearConnectionInfo() {
        mAppId = "";
        mPartnerId = "";
        mPartnerToken = "";
        mPlayerId = "";
        mAuthCode = "";
    }

    private void clearReferenceInfo() {
        mActivity = null;
        mListener = null;
        mResolvingError = false;
    }

    /**
     * Builds the client only once; later signIn calls reuse it until release sets it to null.
     * Games requires Google+ here, and the Plus profile scopes are requested alongside it.
     */
    private void createApiClient(Context context) {
        if(mGoogleApiClient != null)
            return;

        mGoogleApiClient = new GoogleApiClient.Builder(context, this, this)
                .addApi(Games.API, Games.GamesOptions.builder()
                        .setRequireGooglePlus(true)
                        .build())
                .addScope(Games.SCOPE_GAMES)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_PROFILE)
                .addScope(new Scope("profile"))
                .build();
    }

    /**
     * Expects mListener to have been set by signIn or signOut, because the listener is dropped
     * right after it is called.
     */
    final void notifyResultListener(int code, Object info) {
        mListener.onResult(MocaaApiResult.resultFromError(code, info));
        clearReferenceInfo();
    }

    final void notifyResultListener(MocaaApiResult result) {
        mListener.onResult(result);
        clearReferenceInfo();
    }

    final  void removeLoginToConfig() {
        MocaaSDK.getSdk().getConfig().setUsePlayGameService(false);
    }

    /**
     * The token fetch blocks, so it runs in doInBackground. Every exception is logged and kept,
     * and onPostExecute then chooses between continuing and reporting.
     */
    private void requestAccessToken(Activity activity) {
        new AsyncTask<Void, Void, String>() {
            Exception innerRaisedException;
            @Override
            protected String doInBackground(Void... params) {
                String accessToken = null;
                try {
                    accessToken = GoogleAuthUtil.getToken(activity, mEmail, "oauth2:profile");
                } catch (IOException e) {
                    Log.e(TAG, e.toString());
                    innerRaisedException = e;
                } catch (UserRecoverableAuthException e) {
                    Log.e(TAG, e.toString());
                    innerRaisedException = e;
                } catch (GoogleAuthException e) {
                    Log.e(TAG, e.toString());
                    innerRaisedException = e;
                } catch (Exception e) {
                    Log.e(TAG, e.toString());
                    innerRaisedException = e;
                }
                return accessToken;
            }

            @Override
            protected void onPostExecute(String result) {
                PlatformLog.debug(TAG, "Google Plus Access token retrieved");
                // The token is stored even when it is null after a failure, but in that case the
                // chain stops and the exception goes to the listener.
                mPartnerToken = result;
                if (innerRaisedException == null)
                    requestGameAuthCode();
                else
                    notifyResultListener(MocaaError.SDK_INTERNAL_EXCEPTION, innerRaisedException);
            }
        }.execute();
    }

    /**
     * await blocks until Play Games answers, so the call runs off the main thread. A failed status
     * gives an empty code, and sign-in still goes ahead with it.
     */
    final void requestGameAuthCode() {

        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                Games.GetServerAuthCodeResult res =
                        Games.getGamesServerAuthCode(mGoogleApiClient, mOAuthClientId).await();
                return res.getStatus().isSuccess() ? res.getCode() : "";
            }

            @Override
            protected void onPostExecute(String result) {
                mAuthCode = result;
                requestSignInApi();
            }
        }.execute();
    }

    /**
     * Sends every value collected during the connection to the server. The listener is told first,
     * and the Play Games flag is saved only when the request succeeded and the server code is
     * NO_ERROR.
     */
    final void requestSignInApi() {
        AuthRequests.createSignInRequest(mActivity, mAppId, mPartnerId, mPartnerToken, mPlayerId, mAuthCode
                , new MocaaListener.ApiListener() {
                    @Override
                    public void onResult(MocaaApiResult apiResult) {
                        notifyResultListener(apiResult);
                        if(apiResult.isSuccess() && apiResult.getServerReturnCode() == MocaaError.NO_ERROR)
                            saveLoginToConfig();
                    }
                }).start();
    }

    /**
     * The server sign-out runs after the local disconnect. Its callback reports, clears the flag
     * on full success, and then releases the client so the next signIn builds a new one.
     */
    private void requestSignOutApi() {
        AuthRequests.createSignOutRequest(mActivity, mAppId, mPartnerId, mPlayerId
                , new MocaaListener.ApiListener() {
                    @Override
                    public void onResult(MocaaApiResult apiResult) {
                        notifyResultListener(apiResult);
                        if (apiResult.isSuccess() && apiResult.getServerReturnCode() == MocaaError.NO_ERROR)
                            removeLoginToConfig();
                        release();
                    }
                }).start();
    }

    final void saveLoginToConfig() {
        MocaaSDK.getSdk().getConfig().setUsePlayGameService(true);
    }

    public GoogleApiClient getGoogleApiClient() {
        return mGoogleApiClient;
    }

    /**
     * Only checks whether Play Services is available and shows the error dialog if it is not; no
     * client is created here.
     */
    public void initialize(Activity activity) {
        int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity);

        if(status != ConnectionResult.SUCCESS)
            alertGooglePlusService(status, activity);
    }

    public boolean isConnected() {
        return mGoogleApiClient != null ? mGoogleApiClient.isConnected() : false;
    }

    /**
     * Results with any other request code are ignored, so the caller can forward all results here.
     * RESULT_OK reconnects unless a connection is already under way; any other result ends the
     * sign-in with an error.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if(REQUEST_CODE_RESOLVE_ERR == requestCode) {
            mResolvingError = false;

            if(resultCode == Activity.RESULT_OK) {
                if (!mGoogleApiClient.isConnecting() && !mGoogleApiClient.isConnected())
                    mGoogleApiClient.connect();
            } else
                notifyResultListener(MocaaError.SDK_INTERNAL_ERROR, "Game Service Client can not connect");
        }
    }

    /**
     * The entry point for the rest of the sign-in chain. The ids read here are kept in fields for
     * requestSignInApi.
     */
    @Override
    public void onConnected(Bundle bundle) {
        // A reconnect after the sign-in ended (references cleared) has no one to report to.
        if (mListener == null)
            return;
        try {
            // When there is no current Person, the sign-in stops and reports an error, because
            // partnerId comes from the person.
            if(Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
                final Person person = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient);
                final String appId = Games.getAppId(mGoogleApiClient);
                final String playerId = Games.Players.getCurrentPlayerId(mGoogleApiClient);
                final String partnerId = person.getId();
                final String email = Games.getCurrentAccountName(mGoogleApiClient);

                mAppId = appId;
                mPartnerId = partnerId;
                mPlayerId = playerId;
                mEmail = email;

                requestAccessToken(mActivity);
            } else
                notifyResultListener(MocaaError.SDK_INTERNAL_ERROR, "Can not load PeopleApi.getCurrentPerson");

        } catch (Exception ex) {
            // An exception from any of the reads above ends the sign-in and is passed to the
            // listener.
            notifyResultListener(MocaaError.SDK_INTERNAL_EXCEPTION, ex);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Only one resolution is started at a time; its outcome comes back through
        // onActivityResult with REQUEST_CODE_RESOLVE_ERR.
        if(!mResolvingError) {
            if(connectionResult.hasResolution()) {
                try {
                    mResolvingError = true;
                    connectionResult.startResolutionForResult(mActivity, REQUEST_CODE_RESOLVE_ERR);
                } catch (IntentSender.SendIntentException e) {
                    // If the resolution intent cannot be sent, a plain reconnect is tried instead,
                    // and mResolvingError stays set.
                    mGoogleApiClient.connect();
                }
            } else {
                notifyResultListener(MocaaError.SDK_INTERNAL_ERROR, "Game Service Client can not connect");
            }
        }
    }

    public void onStart(Activity activity) {
    }
    public void onStop(Activity activity) {
    }

    /**
     * Does nothing when there is no client. Otherwise it disconnects if needed, drops the client
     * and clears every id and reference.
     */
    public void release() {
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected())
                mGoogleApiClient.disconnect();
            mGoogleApiClient = null;

            clearConnectionInfo();
            clearReferenceInfo();
        }
    }

    /**
     * Resets the resolution flag so that a failure left over from an earlier attempt cannot block
     * the new one.
     */
    public void signIn(Activity activity, MocaaListener.ApiListener listener) {
        mListener = listener;
        mActivity = activity;
        mResolvingError = false;
        createApiClient(activity);

        mGoogleApiClient.connect();
    }

    /**
     * Needs a client created by an earlier signIn. A SecurityException from the local sign-out is
     * swallowed so the server sign-out still runs.
     */
    public void signOut(Activity activity, MocaaListener.ApiListener listener) {
        mListener = listener;
        mActivity = activity;

        if(mGoogleApiClient.isConnected()) {
            try {
                Games.signOut(mGoogleApiClient);
                Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
                mGoogleApiClient.disconnect();
            } catch (SecurityException ex) {
            }
            requestSignOutApi();
        } else
            notifyResultListener(MocaaError.SDK_INTERNAL_ERROR, "GoogleApiClient was already disconnected.");
    }

}
