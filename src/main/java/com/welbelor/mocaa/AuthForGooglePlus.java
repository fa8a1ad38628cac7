/*
 * Implements Google+ sign-in for the provider framework. login builds the GoogleApiClient once
 * with the Plus API and profile scopes, stores the calling activity and listener, and connects.
 * onConnected reads the current person's id and account name, then an AsyncTask fetches an OAuth2
 * token off the main thread and its onPostExecute reports the outcome through notifyLoginListener,
 * which also clears the pending activity and listener. A connection failure that has a resolution
 * launches a resolution activity; its result comes back through onActivityResult, which either
 * reconnects or reports a cancel. logout, disconnect and release act only on an existing client,
 * and updateStatus turns the connection state into Authenticated or Initialized.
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
import com.google.android.gms.common.Scopes;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.plus.People;
import com.google.android.gms.plus.Plus;
import com.welbelor.mocaa.client.LoginProviderType;
import com.welbelor.mocaa.result.MocaaAuthResult;
import com.welbelor.mocaa.result.MocaaListener;

import java.io.IOException;

import unnamed.AuthProvider;
import unnamed.PlatformLog;

public class AuthForGooglePlus extends AuthProvider implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<People.LoadPeopleResult>{
	
    /**
     * Tag for the Log.e calls in the token task and for the PlatformLog debug line.
     */
    static String TAG = "WZAuthForGooglePlus";
    
	public AuthForGooglePlus()
	{
		this.setAuthType(LoginProviderType.GOOGLE_PLUS);
	}
	

	/**
	 * Passed to startResolutionForResult and matched in onActivityResult, so that only the
	 * resolution's result is handled there.
	 */
	private static final int REQUEST_CODE_RESOLVE_ERR = 9120;
	
	/**
	 * Built by the first login and reused by later ones. It is null before that and after release,
	 * which makes logout and disconnect fail and makes updateStatus report Initialized.
	 */
	private GoogleApiClient mGoogleApiClient;
	
	/**
	 * Pending login context. login sets it; notifyLoginListener clears it after each report, and
	 * login also clears it before starting. onConnected and onConnectionFailed use the activity.
	 */
	private Activity mLastAccessActivity;
	private MocaaListener.LoginResultListener mLastLoginRequestListener;
	
	/**
	 * Lets onConnectionFailed launch only one resolution activity at a time. It is set before
	 * startResolutionForResult and reset in onActivityResult for the resolve request code.
	 */
	private boolean mResolvingError;
    
	private String mUserId;
	/**
	 * Account name from the profile. The token request also uses it as the account whose token is
	 * fetched.
	 */
	String mEmail;
	/**
	 * Empty until a token fetch finishes. After that it holds the fetched token, or null when the
	 * fetch failed.
	 */
	String mAccessToken = "";
	
	/**
	 * Set by initialize to whether Play services reported SUCCESS.
	 */
	private boolean mAvailableGoogleService = false;
	
	/**
	 * Shows the Play services error dialog for a non-success status from initialize. The dialog
	 * uses request code 0, and cancelling it does nothing.
	 */
	private void alertGooglePlusService(int errorCode, final Activity activity)
	{
		Dialog errDialog = GooglePlayServicesUtil.getErrorDialog(errorCode, activity,0,new DialogInterface.OnCancelListener() {
			 @Override
		            public void onCancel(DialogInterface dialogInterface) {

		            }
		        });
		errDialog.show();
	}
	
	/**
	 * After this, notifyLoginListener throws until a new login stores a listener.
	 */
	private void clearLoginHandlderInfo()
	{
		mLastAccessActivity = null;
		mLastLoginRequestListener = null;
	}
	
	/**
	 * Resets only the profile fields; mAccessToken keeps its last value, so getToken still returns
	 * it.
	 */
	final void clearUserInfo()
	{
		mUserId = null;
		mEmail = null;
	}
	
    /**
     * Without a current person the login ends with 100203. Success is reported later, from the
     * token task, not here.
     */
    private void getProfileInformation() {        
    	try {
            if (Plus.PeopleApi.getCurrentPerson(mGoogleApiClient) != null) {
               
                mUserId = Plus.PeopleApi.getCurrentPerson(mGoogleApiClient).getId();
                mEmail = Plus.AccountApi.getAccountName(mGoogleApiClient);
                
                // The listener is notified from the task's onPostExecute, so no other path may
                // report this login.
                requestAccessToken(mLastAccessActivity);

            } else {
                notifyLoginListener(false, MocaaError.SDK_3RDPARTY_AUTH_INVALID_USERINFO, null);
            }
        } catch (Exception e) {
        	 // Any exception while reading the profile or starting the token task is reported the
        	 // same way as a missing person.
        	 notifyLoginListener(false, MocaaError.SDK_3RDPARTY_AUTH_INVALID_USERINFO,e);
        }
		
	}
	
	/**
	 * Delivers the single result of a pending login. Success passes the current mUserId and
	 * mEmail; failure passes the error code with err (an exception, a message string or null) and
	 * null ids. It throws when no login is pending, so it may run only once per login.
	 */
	final void notifyLoginListener(boolean bSucceed,int nMOCAAErrorCode, Object err)
	{
		if ( mLastLoginRequestListener == null )
			throw new RuntimeException("WZAuthForGooglePlus:Login Handler is null");
		
		if ( bSucceed )
		{
			mLastLoginRequestListener.onResult(MocaaAuthResult.resultFromSuccess(), mUserId, mEmail);
		}
		else
		{
			 mLastLoginRequestListener.onResult(MocaaAuthResult.resultFromError(nMOCAAErrorCode, err), null, null);
		}
		
		clearLoginHandlderInfo();
	}
	
	/**
	 * GoogleAuthUtil.getToken blocks and must not run on the main thread, so it runs in
	 * doInBackground for mEmail with the "oauth2:profile" scope. The result is handled on the UI
	 * thread.
	 */
	private void requestAccessToken(final Activity activity)
	{
		
		  AsyncTask<Void, Void, String> task = new AsyncTask<Void, Void, String>() {
				
				// Written in doInBackground and read in onPostExecute. AsyncTask makes the
				// background work visible to onPostExecute.
				Exception innerRaisedException;

		        @Override
		        protected String doInBackground(Void... v) {
		        	
		        	String accessToken = null;
		        	
		        	// UserRecoverableAuthException has to be caught before GoogleAuthException
		        	// because it is a subclass. On any caught exception accessToken stays null.
		        	try {
		                accessToken =
		                        GoogleAuthUtil.getToken(
		                                activity,
		                                mEmail,
		                                "oauth2:profile"
		                        );
		                 
		            } catch (IOException e) {
		                 
		                Log.e(TAG, e.toString());
		                innerRaisedException = e;
		            }catch (UserRecoverableAuthException e) {
		                 
		                Log.e(TAG, e.toString());
		                innerRaisedException = e;
		            }catch (GoogleAuthException e) {
		                 
		                Log.e(TAG, e.toString());
		                innerRaisedException = e;
		            }
		            catch (Exception e)
		            {
		            	 Log.e(TAG, e.toString());
		            	 innerRaisedException = e;
		            }
		            
		        	return accessToken;
		        }

		        @Override
		        protected void onPostExecute(String accessToken) {
		        	PlatformLog.debug(TAG, "Google Plus Access token retrieved");
		        	
		        	mAccessToken = accessToken;
		        	
		        	// Success depends on whether an exception was recorded, not on the token
		        	// value.
		        	if ( innerRaisedException == null )
		        	{
		        		notifyLoginListener(true, 0,null);
		        	}
		        	else
		        	{
		        		 notifyLoginListener(false,MocaaError.SDK_3RDPARTY_AUTH_FAILED,innerRaisedException);
		        	}
		        	
		        }


		    };
		    task.execute();
		
	}
	
	 @Override
	    public void onActivityResult(Activity activity,int requestCode, int resultCode, Intent intent)
	 {
		 // Only the resolution request code is handled here. Resetting mResolvingError first lets
		 // a later failure start a new resolution.
		 super.onActivityResult(activity,requestCode, resultCode, intent);
		 
		 if ( REQUEST_CODE_RESOLVE_ERR == requestCode  )
	        {      
	            mResolvingError=false;
	            if (resultCode== Activity.RESULT_OK) {
	                // RESULT_OK reconnects, which leads back to onConnected or onConnectionFailed.
	                // Any other result ends the pending login as cancelled.
	                if (!mGoogleApiClient.isConnecting() && 
	                		!mGoogleApiClient.isConnected()) {
	                	mGoogleApiClient.connect();
	                }
	            }
	            else
	            {
	            	notifyLoginListener(false,MocaaError.SDK_3RDPARTY_AUTH_CANCEL,null);
	            }
	        }
	 }

	/**
	 * Only a connected client can revoke access. Otherwise, before any login too, the listener gets
	 * 100201 straight away.
	 */
	@Override
	public void disconnect(final Activity activity,final MocaaListener.DisconnectResultListener listener) {
		
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
		        Plus.AccountApi.revokeAccessAndDisconnect(mGoogleApiClient)
		                .setResultCallback(new ResultCallback<Status>() {
		                    @Override
		                    public void onResult(Status status) {
		                        // The user fields are cleared and the status refreshed whatever
		                        // the outcome; only the listener's result depends on isSuccess.
		                        clearUserInfo();
		                        updateStatus(activity);
		                        listener.onResult(status.isSuccess() ? MocaaAuthResult.resultFromSuccess() : MocaaAuthResult.resultFromErrorCode(MocaaError.SDK_3RDPARTY_AUTH_FAILED));
		                    }
		                });
		    } else {
		    	listener.onResult(MocaaAuthResult.resultFromErrorCode(MocaaError.SDK_3RDPARTY_AUTH_FAILED));
		    }
	}

	@Override
	public String getEmail() {
		return mEmail;
	}

	@Override
	public String getPartnerCode() {
		return MocaaConst.kPARTNER_CODE_GOOGLEPLUS;
	}

	@Override
	public String getToken(Context context) {
		// Returns "" before any fetch and null after a failed one.
		return mAccessToken;
	}

	@Override
	public String getUserId() {
		return mUserId;
	}

	@Override
	public void initialize(Activity activity) {
		super.initialize(activity);
		
		 // For any status other than SUCCESS, the error dialog is shown and the provider still
		 // goes on to updateStatus.
		 int status = GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity); 
		 
		 mAvailableGoogleService = status == ConnectionResult.SUCCESS;
		 
		 if(status != ConnectionResult.SUCCESS)
	        {
	           alertGooglePlusService(status, activity);
	        }
		 
		 updateStatus(activity);
	}

	@Override
	public void login(Activity activity, MocaaListener.LoginResultListener listener) {
		
		// An earlier pending listener is dropped without being notified, so a new login replaces
		// an unfinished one.
		clearLoginHandlderInfo();
		
		if ( mGoogleApiClient == null )
		{
			 // This object receives both the connection callbacks and the failure callbacks.
			 mGoogleApiClient = new GoogleApiClient.Builder(activity)
             .addApi(Plus.API)
             .addScope(new Scope(Scopes.PROFILE))
             .addScope(Plus.SCOPE_PLUS_PROFILE)
             .addConnectionCallbacks(this)
             .addOnConnectionFailedListener(this)
             .build();
		}
		
		// Both must be stored before connect, because the callbacks read them.
		mLastAccessActivity = activity;
		mLastLoginRequestListener = listener;
		    mGoogleApiClient.connect();
		    
	}

	@Override
	public void logout(final Activity activity,final MocaaListener.LogoutResultListener listener) {
		// As in disconnect(), a client that login has not built yet gives 100201.
		if (mGoogleApiClient != null && mGoogleApiClient.isConnected()) {
			Plus.AccountApi.clearDefaultAccount(mGoogleApiClient);
		    mGoogleApiClient.disconnect();
		    clearUserInfo();
		    updateStatus(activity);
		    
		    listener.onResult(MocaaAuthResult.resultFromSuccess());
		} else{
			listener.onResult(MocaaAuthResult.resultFromErrorCode(MocaaError.SDK_3RDPARTY_AUTH_FAILED));
		}
	}

	
	@Override
	public void onConnected(Bundle arg0) {
		// The status is updated before the profile is read, so callers see Authenticated while the
		// token fetch is still running.
		updateStatus(mLastAccessActivity);
		getProfileInformation();
	}

	@Override
	public void onConnectionFailed(ConnectionResult connectionResult) {
		 // While a resolution is in progress, further failures are ignored and the login stays
		 // pending until onActivityResult.
		 if (!mResolvingError) {
		        if (connectionResult.hasResolution()) {
		                try {
		                    mResolvingError = true;
		                    connectionResult.startResolutionForResult(mLastAccessActivity,  REQUEST_CODE_RESOLVE_ERR);
		                } catch (IntentSender.SendIntentException e) {
		                    // If the resolution intent cannot be sent, the client simply connects
		                    // again.
		                    mGoogleApiClient.connect();
		                }
		            } else {

		        		// For example, error code 7 becomes the message "ErrorCode:7".
		        		String msg = String.format("ErrorCode:%d",connectionResult.getErrorCode());
		                notifyLoginListener(false,MocaaError.SDK_3RDPARTY_AUTH_FAILED,msg);
		            }
		        }   
		
	}

	@Override
	public void onConnectionSuspended(int arg0) {
		
	}

	@Override
	public void onResult(People.LoadPeopleResult arg0) {
		getProfileInformation();
		notifyLoginListener(true,0,null);
	}

	@Override
	public void onStart(Activity activity) {
		super.onStart(activity);
	}

	@Override
	public void onStop(Activity activity) {
		super.onStop(activity);
		
	}

	@Override
	public void release() {
		super.release();

		// Dropping the client makes the next login build a new one. The pending listener and
		// mAccessToken are left as they are.
		if ( mGoogleApiClient != null )
		{
			if ( mGoogleApiClient.isConnected() )
				mGoogleApiClient.disconnect();
			
				mGoogleApiClient = null;	
		
				clearUserInfo();
		}
	}

	@Override
	public void updateStatus(Activity activity) {
		if ( mGoogleApiClient != null )
		{
			// Only a connected client counts as Authenticated; every other case, including no
			// client, is Initialized.
			if ( mGoogleApiClient.isConnected())
			{
				setStatus(AuthProvider.AuthStatus.Authenticated);
			}
			else
			{
				setStatus(AuthProvider.AuthStatus.Initialized);
			}
				
		}
		else
		{
			setStatus(AuthProvider.AuthStatus.Initialized);
		}
		
	}
}
