/*
 * Owns the GoogleCloudMessaging instance for push registration. The constructor gets the instance
 * only when Play services report SUCCESS and logs any exception instead of throwing. register
 * reads the sender id from the SDK config and runs a RegisterPushTask, which creates the instance
 * itself if it is still null. getRegistrationId returns the device token stored in config, not
 * anything from the instance.
 */
package unnamed;

import android.app.Activity;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.welbelor.mocaa.MocaaSDK;
import com.welbelor.mocaa.result.MocaaListener;

public class PushManager {

    /**
     * Package-visible so RegisterPushTask can read it and fill it in on demand.
     */
    GoogleCloudMessaging gcm;
    private static final String logTag = "MocaaPush";

    PushManager(Activity activity)
    {
        try {
            if (isPlayServicesAvailable(activity)) {
                gcm = GoogleCloudMessaging.getInstance(activity);
            }
        }
        catch (Exception e) {
            PlatformLog.logException(logTag, e.getLocalizedMessage());
        }
    }

    private boolean isPlayServicesAvailable(Activity activity)
    {
        return GooglePlayServicesUtil.isGooglePlayServicesAvailable(activity) == ConnectionResult.SUCCESS;
    }

    public String getRegistrationId()
    {
        return MocaaSDK.getSdk().getConfig().getDeviceToken();
    }

    public void register(Activity activity, MocaaListener.PushRegistListener runnable)
    {
        String senderId = MocaaSDK.getSdk().getConfig().getPushSenderId();
        (new RegisterPushTask(this, activity, senderId, runnable)).execute(new Void[0]);
    }

}
