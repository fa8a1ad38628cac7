package com.welbelor.mocaa;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

/**
 * Receives the GCM message and hands it to {@code GcmIntentService} under a partial wake lock; the
 * service releases it with {@code completeWakefulIntent()}.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // The explicit component sends the intent only to this package's GcmIntentService,
        // whatever action it carries.
        ComponentName comp = new ComponentName(context.getPackageName(), GcmIntentService.class.getName());
        // The wake lock is taken before the service starts, so the device stays awake until the
        // service releases it.
        startWakefulService(context, intent.setComponent(comp));
        // Marks the ordered GCM broadcast as handled.
        setResultCode(Activity.RESULT_OK);
    }
}
