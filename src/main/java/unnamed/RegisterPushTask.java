/*
 * Registers with GCM off the main thread and reports the id to a listener. doInBackground calls
 * registerInBackground, and AsyncTask then passes its return value to onPostExecute, which calls
 * deliverResult on the main thread. The error field carries a caught IOException from the
 * background step to deliverResult.
 */
package unnamed;

import android.app.Activity;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.welbelor.mocaa.result.MocaaListener;
import com.welbelor.mocaa.result.MocaaResult;

import java.io.IOException;

class RegisterPushTask extends AsyncTask {

    final PushManager owner;

    RegisterPushTask(PushManager pushManager, Activity activity, String senderId, MocaaListener.PushRegistListener listener)
    {
        owner = pushManager;
        this.activity = activity;
        this.senderId = senderId;
        this.listener = listener;
    }

    private final Activity activity;
    private final String senderId;
    private final MocaaListener.PushRegistListener listener;
    Exception error;

    protected String registerInBackground(Void... args) {
        String regid = "";
        try {
            // Covers the case where the PushManager constructor left gcm null.
            if (owner.gcm == null) {
                owner.gcm = GoogleCloudMessaging.getInstance(activity);
            }

            // Only IOException is caught; any other exception escapes the background step.
            regid = owner.gcm.register(senderId);

            // retry once on an empty id
            if (TextUtils.isEmpty(regid)) {
                regid = owner.gcm.register(senderId);
            }
        }
        catch (IOException e) {
            this.error = e;
        }

        return regid;
    }

    /**
     * A non-empty id reports Success with the id, and an empty id with a stored IOException
     * reports that failure with null. An empty id from both attempts with no exception throws
     * UnknownError on the main thread.
     */
    protected void deliverResult(final String result) {
        if (!TextUtils.isEmpty(result)) {
            listener.onResult(MocaaResult.Success, result);
        }
        else if (error != null) {
            listener.onResult(MocaaResult.resultFromException(error), null);
        }
        else {
            throw new UnknownError("Push Registeration Error");
        }
    }

    @Override
    protected Object doInBackground(Object... args) {
        return registerInBackground((Void[]) args);
    }

    @Override
    protected void onPostExecute(Object result) {
        deliverResult((String) result);
    }

}
