/*
 * Processes incoming GCM intents in onHandleIntent. Send-error and deleted-message intents become
 * a plain error notification. A regular message becomes a rich notification that opens the app's
 * launch activity with the push number attached, and the launcher badge is updated when the app is
 * not in front. Images are downloaded synchronously on the service's worker thread. The static
 * wakeDelayMillis, set through setWakeDelay, decides whether a screen wake lock is taken and how
 * long the Timer waits before the scheduled ServiceTimerTask runs; releaseWakeLockOf gives that
 * task a way to release the lock.
 */
package com.welbelor.mocaa;

import android.app.ActivityManager;
import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;

import com.google.android.gms.gcm.GoogleCloudMessaging;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Timer;

import unnamed.AppUtils;
import unnamed.ServiceTimerTask;

/**
 * This {@code IntentService} does the actual handling of the GCM message.  {@code GcmBroadcastReceiver} (a
 * {@code WakefulBroadcastReceiver}) holds a partial wake lock for this service while the service does its work.  When the service is finished, it calls
 * {@code completeWakefulIntent()} to release the wake lock.
 */
public class GcmIntentService extends IntentService {
    /**
     * Both kinds of notification use this id, so each new notification replaces the one already
     * shown.
     */
    public static final int 	NOTIFICATION_ID = 1;
    /**
     * With FLAG_UPDATE_CURRENT, a pending intent that already exists under this code gets the
     * newest push number in its extras.
     */
    public static final int 	PENDING_INTENT_REQUEST_CODE = 8399;
    
    private static final String LOG_TAG = "GcmIntentService";
    /**
     * Name of an optional drawable used as the small icon. When it is not found (id 0), the app
     * icon is used.
     */
    private static final String ICON_RESOURCE_KEY = "push_icon";
    
    private NotificationManager notificationManager;
    private PowerManager.WakeLock wakeLock;
    /**
     * Static so that setWakeDelay works before any service instance exists. At the default of 0 no
     * wake lock is taken; a positive value is the Timer delay in milliseconds.
     */
    private static int wakeDelayMillis = 0;
    /**
     * Created by the first wake lock and reused; it runs the task that releases the lock.
     */
    private Timer	timer;

    public GcmIntentService() {
        super("GcmIntentService");
    }
    
    /**
     * Loads the launcher activity's class by name. It returns null when the class cannot be
     * loaded, and both notification builders then skip posting.
     */
    private Class<?> getLaunchActivityClass()
    {
    	Class<?> activityClass = null;
    	String packageName = getPackageName();
        Intent launchIntent = getPackageManager().getLaunchIntentForPackage(packageName);
        String className = launchIntent.getComponent().getClassName();
        try
        {
        	activityClass = Class.forName(className);
        }
        catch(ClassNotFoundException e)
        {
        	e.printStackTrace();
        }
        return activityClass;
    }
    
    /**
     * Missing and empty values both become "", so the emptiness checks and the parsing below see a
     * single form.
     */
    private String getBundleString(String key, Bundle bundle)
    {
    	String str = bundle.getString(key);
    	return TextUtils.isEmpty(str) ? "" : str;
    }
    
    public static void setWakeDelay(int delayMillis)
    {
    	GcmIntentService.wakeDelayMillis = delayMillis;
    }
   
    private void showPushNotification(Bundle msg)
    {
    	String	title 		= getBundleString("title", msg);
    	String	message		= getBundleString("message", msg);
    	String	badge		= getBundleString("badge", msg);
    	String	sound		= getBundleString("sound", msg);
    	String	imageUrl 	= getBundleString("image", msg);
    	String	pushNo		= getBundleString("push_no", msg);
    	String 	iconUrl		= getBundleString("icon", msg);
    	
    	if ( TextUtils.isEmpty(message))
    	{
    		return;
    	}
    	
    	int iPushNo = 0;
    	int iBadgeCount = 0;
    	
    	// Each value that fails to parse falls back to 0 on its own.
    	try
    	{
    		// For push_no "12" with no badge, iPushNo is 12, and parseInt("") fails, leaving
    		// iBadgeCount at 0.
    		iPushNo = Integer.parseInt(pushNo);
    	}
    	catch(Exception e)
    	{
    		Log.e("ParseError", e.getLocalizedMessage());
    	}
    	try
    	{
    		iBadgeCount = Integer.parseInt(badge);
    	}
    	catch(Exception e)
    	{
    		Log.e("ParseError", e.getLocalizedMessage());
    	}
    	
    	Class<?>activityClass = getLaunchActivityClass();
    	
    	if ( activityClass == null )
    		return;
    	
    	String activityClassName = activityClass.getName();
    	
    	// The push number travels in a nested bundle under kPUSH_NOTIFICATION_EXTRA_BUNDLE so that
    	// the launch activity can read it.
    	Bundle pushNoBundle = new Bundle();
    	pushNoBundle.putInt("push_no", iPushNo);
    	
        Intent intent = new Intent(this, activityClass);
        // CLEAR_TOP with SINGLE_TOP reuses an existing instance of the activity and removes the
        // activities above it, instead of stacking a new copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra(MocaaConst.kPUSH_NOTIFICATION_EXTRA_BUNDLE, pushNoBundle);
    	
        PendingIntent pendingIntent = PendingIntent.getActivity(this, PENDING_INTENT_REQUEST_CODE, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    	
        final Uri soundUrl = getSoundUri(sound);
        
        // Both downloads block this worker thread. A failed or empty URL gives null, and that part
        // of the notification is skipped.
        final Bitmap bmpBigPicture = downloadBitmap(imageUrl);
        final Bitmap icon = downloadBitmap(iconUrl);
        
        int nSmallIconResId = AppUtils.getDrawableResId(this, ICON_RESOURCE_KEY);

        if (0 == nSmallIconResId) {
        	nSmallIconResId = AppUtils.getAppIconResId(this);
        }
        
        final NotificationCompat.Builder nf = new NotificationCompat.Builder(this)
        .setContentTitle(title).setContentText(message).setSmallIcon(nSmallIconResId)
        .setSound(soundUrl)
        .setContentIntent(pendingIntent).setWhen(System.currentTimeMillis())
        .setStyle(new NotificationCompat.BigTextStyle().bigText(message)).setTicker(title);
       
        if ( icon!= null )
        {
        	nf.setLargeIcon(icon);
        }
        
        Notification notification;
        if ( bmpBigPicture != null ) {
        	
        	// When a picture was downloaded, BigPictureStyle replaces the BigTextStyle on the same
        	// builder, and the message becomes the summary.
        	NotificationCompat.BigPictureStyle bigPictureStyle = new NotificationCompat.BigPictureStyle(nf);
          	bigPictureStyle.bigPicture(bmpBigPicture);
        	
        	notification = bigPictureStyle.setBigContentTitle(title)
        	        .setSummaryText(message).build();
          	
        		
        } else {
        	notification = nf.build(); 
        }
        // Tapping the notification dismisses it.
        notification.flags |= Notification.FLAG_AUTO_CANCEL;
        
        // FLAG_HIGH_PRIORITY is added only on API levels above 10.
        if ( Build.VERSION.SDK_INT > 10 )
        {
        	notification.flags |= Notification.FLAG_HIGH_PRIORITY;
        }
        
        notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.notify(NOTIFICATION_ID, notification);
        
        // The badge count goes to the launch activity's name only when another app's activity is
        // on top.
        if ( ! isAppInForeground() )
        {
        	AppUtils.sendBadgeCount(GcmIntentService.this, activityClassName, iBadgeCount);
        }
    }

    /**
     * Static entry point that lets the timer task release this instance's lock.
     */
    static public void releaseWakeLockOf(GcmIntentService instance)
    {
    	instance.releaseWakeLock();
    }

    /**
     * Used for send-error and deleted-message intents. It uses request code 0 with a plain launch
     * intent, has no sound, and replaces any notification shown under NOTIFICATION_ID.
     */
    private void showErrorNotification(final String msg)
    {
    	notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    	
    	Class<?>activityClass = getLaunchActivityClass();
    	
    	if ( activityClass == null )
    		return;
    	
    	PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, activityClass), 0);
    	
         NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this)
         .setContentTitle("GCM Notification").setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
         .setContentText(msg);

        notificationBuilder.setContentIntent(pendingIntent);
        notificationManager.notify(NOTIFICATION_ID, notificationBuilder.build());
    }
    
    private Uri getSoundUri(String name)
    {
    	String strUri = Settings.System.DEFAULT_NOTIFICATION_URI.toString();
    	
    	if ( ! TextUtils.isEmpty(name))
    	{	
    		// remove file extension 
    		if ( -1 != name.indexOf("."))
    			name = name.substring(0,name.indexOf("."));
    		
          strUri =  "android.resource://" + getPackageName() + "/raw/" + name;
    	}
    	

    	return Uri.parse(strUri);
    }
    
    private boolean isAppInForeground()
    {
    	// The app counts as not in front while the SDK has not been created, so the badge is sent
    	// then.
    	if ( MocaaSDK.getSdk() == null )
    		return false;
    	
    	boolean bResult = false;
    	
    	ActivityManager mngr = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
    	// Only the most recent task is checked; the app is in front when its top activity's
    	// package equals this package.
    	List<ActivityManager.RunningTaskInfo> taskList = mngr.getRunningTasks(1);
    	
    	if (taskList != null && taskList.size() > 0) {
    		ComponentName cn = taskList.get(0).topActivity;
    		
    		String myPkgName = getPackageName();
    		String topActivityPkgName = cn.getPackageName();
    		
    		if ( TextUtils.isEmpty(topActivityPkgName))
    			bResult = false;
    		else
    			bResult = topActivityPkgName.equals(myPkgName);
    	}
    	
    	return bResult;
    }
    
    /**
     * Returns null for an empty URL, on an IOException (which is logged), or when the stream
     * cannot be decoded. The connection is disconnected in every case.
     */
    private Bitmap downloadBitmap(String strUrl)
    {
    	Bitmap bitmap = null;
    	
    	HttpURLConnection conn = null;
    	if ( ! TextUtils.isEmpty(strUrl))
    	{
	    	try
	    	{	
	    		URL url = new URL(strUrl);
	    		conn = (HttpURLConnection)url.openConnection();
	    		
	    		conn.setDoInput(true);
	    		
	    		conn.connect();
	    		InputStream is = conn.getInputStream();
	    		bitmap = BitmapFactory.decodeStream(is);
	    		
	    	}
	    	catch(IOException e)
	    	{
	    		Log.e("PUSH_IMG_LOAD_ERROR", e.getLocalizedMessage());
	    	}
	    	finally
	    	{
	        	if ( conn != null )
	        	{
	        		conn.disconnect();
	        		conn = null;
	        	}
	    	}
    	}
    	return bitmap;
    }

    private void acquireWakeLock()
    {
    	// Only one wake lock is held at a time, and a repeat call while one is held schedules
    	// nothing.
    	if ( wakeLock != null )
    		return;
    	
    	PowerManager pm = (PowerManager)getSystemService(POWER_SERVICE);
    	
    	// These flags turn the screen on at full brightness and keep it on for a short time after
    	// release.
    	int lockBit = PowerManager.SCREEN_BRIGHT_WAKE_LOCK
    			| PowerManager.ACQUIRE_CAUSES_WAKEUP
    			| PowerManager.ON_AFTER_RELEASE;
    	
    	wakeLock = pm.newWakeLock(lockBit, "com.welbelor.mocaa.GcmIntentService");
    	
    	wakeLock.acquire();
    	
    	if (timer == null) {
    		timer = new Timer();
    	}
    	// To release acquired wakeLock
    	timer.schedule(new ServiceTimerTask(this), GcmIntentService.wakeDelayMillis);
    }
    
    /**
     * Does nothing when no lock is held, so calling it again has no effect.
     */
    private void releaseWakeLock()
    {
    	if ( wakeLock == null )
    		return;
    	
    	wakeLock.release();
    	wakeLock = null;
    }
    
    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
        // The getMessageType() intent parameter must be the intent you received in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
            /*
             * Filter messages based on message type; other message types are ignored.
             */
            if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                showErrorNotification("Send error: " + extras.toString());
            } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
            	showErrorNotification("Deleted messages on server: " + extras.toString());
                // If it's a regular GCM message, do some work.
            } else if ( GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
            	
               // A wake lock is taken only for regular messages, and only when a positive delay
               // was set.
               if ( wakeDelayMillis > 0 ) {
            	   acquireWakeLock();
           	   }
               
                // Post notification of received message.
            	Log.i(LOG_TAG, "Received: " + extras.toString());
            	Log.i(LOG_TAG, "Completed work @ " + SystemClock.elapsedRealtime());
                showPushNotification(extras);
                
                Log.i(LOG_TAG, "Received: " + extras.toString());
            }
        }
        /*
         * Release the wake lock provided by the WakefulBroadcastReceiver.
         */
       GcmBroadcastReceiver.completeWakefulIntent(intent);
    }
}
