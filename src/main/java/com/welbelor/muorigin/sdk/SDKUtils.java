/*
 * Provides helpers for the SDK's UI: they map a store name to an index, show and hide one shared
 * modal progress dialog, and display API results or a login toast. The result and toast helpers
 * show anything only when bdebug is true. The dialog pair shares the static sDialog across calls.
 */
package com.welbelor.muorigin.sdk;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.widget.Toast;

import com.welbelor.mocaa.result.MocaaApiResult;
import com.welbelor.mocaa.result.MocaaAuthResult;
import com.welbelor.mocaa.result.MocaaBillingResult;

public class SDKUtils
{
    /**
     * Holds the one progress dialog now on screen, or null when none is shown.
     */
    private static ProgressDialog sDialog = null;

    /**
     * Package-private and false by default, so alerts and toasts stay hidden unless code in this
     * package sets it.
     */
    static Boolean bdebug = false;

    /**
     * get store image index by store type
     * 
     * @param storeType
     *            Store Type
     * @return store index
     */
    public static int getStoreImageResourceByStoreType(String storeType)
    {
        int returnValue = 0;

        // Matching is exact and case-sensitive: "tstore" gives 1, "TStore" throws
        // IllegalArgumentException, and a null type throws NullPointerException at equals.
        if (storeType.equals("playstore"))
        {
            returnValue = 0;
        }
        else if (storeType.equals("tstore"))
        {
            returnValue = 1;
        }
        else if (storeType.equals("nstore"))
        {
            returnValue = 2;
        }
        else
        {
            throw new IllegalArgumentException();
        }

        return returnValue;
    }

    /**
     * start waiting message
     * 
     * @param activity
     *            {@link Activity}
     */
    public static void startWaitingIndicator(Activity activity)
    {
        // An earlier dialog is cancelled first, so only the newest one is left to stop.
        if (sDialog != null)
        {
            sDialog.cancel();
            sDialog = null;
        }

        sDialog = new ProgressDialog(activity);
        sDialog.setMessage("Please wait...");
        // The dialog is not cancelable, so the back key cannot dismiss it, and only
        // stopWaitingIndicator or a later start removes it.
        sDialog.setCancelable(false);

        sDialog.show();
    }

    /**
     * stop waiting message
     */
    public static void stopWaitingIndicator()
    {
        // Does nothing when no dialog is shown, so extra stop calls are harmless.
        if (sDialog != null)
        {
            sDialog.cancel();
            sDialog = null;
        }
    }

    public static void showAlertMessage(Activity activity, String message)
    {
    	// Every showApiResult overload routes here, so with bdebug false each result is discarded
    	// without notice.
    	if(bdebug == true){
    		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
    	    builder.setMessage(message);
    	    builder.setTitle("Api Result");
    	    // A null listener means the button only dismisses the dialog.
    	    builder.setPositiveButton("Close", null);

    	    builder.create().show();
    	}
    	
    }

    public static void showApiResult(Activity activity, MocaaApiResult apiResult)
    {
        showAlertMessage(activity, apiResult.toResultDescription());
    }

    public static void showApiResult(Activity activity, MocaaBillingResult apiResult)
    {
        showAlertMessage(activity, apiResult.toResultDescription());
    }

    public static void showApiResult(Activity activity, MocaaAuthResult apiResult)
    {
        showAlertMessage(activity, apiResult.toResultDescription());
    }
    
    public static void showLoginSuccess(Activity activity)
    {
    	if(bdebug == true){
    		Toast.makeText(activity, "login success!!!", Toast.LENGTH_LONG).show();
    	}
    }
}
