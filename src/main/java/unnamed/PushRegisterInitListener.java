/*
 * Wraps an initialize listener so that a successful initialization first registers the device for
 * push, and the wrapped listener hears about init only after registration answers. Failed init
 * results pass straight through, with no registration attempt.
 */
package unnamed;

import android.app.Activity;

import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.result.MocaaListener;
import com.welbelor.mocaa.result.MocaaResult;

class PushRegisterInitListener implements MocaaListener.InitializeListener {
    PushRegisterInitListener(MocaaCore session, Activity activity, MocaaListener.InitializeListener initializeListener) {
        this.session = session;
        this.activity = activity;
        this.listener = initializeListener;
    }

    final MocaaCore session;
    private final Activity activity;
    private final MocaaListener.InitializeListener listener;

    @Override
    public void onResult(MocaaResult result, boolean isMaintenance, String maintenanceMessage) {
        // Both checks must pass; a success flag with a code other than NO_ERROR still skips
        // registration.
        if (!result.isSuccess() || result.getResultCode() != MocaaError.NO_ERROR) {
            this.listener.onResult(result, isMaintenance, maintenanceMessage);
            return;
        }

        // The init values travel inside the new listener, so they reach the caller unchanged after
        // registration.
        this.session.autoRegisterDevice(this.activity, new PushRegisterApiListener(
                this,
                this.listener,
                result,
                isMaintenance,
                maintenanceMessage
        ));
    }
}
