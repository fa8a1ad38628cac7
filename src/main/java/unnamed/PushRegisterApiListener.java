/*
 * Last step of the initialize chain: it receives the device registration result, logs a failure,
 * and then gives the initialize listener the result and maintenance values captured before
 * registration. The registration outcome never changes what that listener receives.
 */
package unnamed;

import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.result.MocaaApiResult;
import com.welbelor.mocaa.result.MocaaListener;
import com.welbelor.mocaa.result.MocaaResult;

class PushRegisterApiListener implements MocaaListener.ApiListener {
    PushRegisterApiListener(PushRegisterInitListener initListener, MocaaListener.InitializeListener listener, MocaaResult initResult, boolean isMaintenance, String maintenanceMessage) {
        this.parent = initListener;
        this.listener = listener;
        this.result = initResult;
        this.isMaintenance = isMaintenance;
        this.message = maintenanceMessage;
    }

    final PushRegisterInitListener parent;
    private final MocaaListener.InitializeListener listener;
    private final MocaaResult result;
    private final boolean isMaintenance;
    private final String message;

    @Override
    public void onResult(MocaaApiResult result) {
        // Logs only when the call failed and the server return code is also non-zero; a failure
        // carrying a NO_ERROR return code goes unlogged.
        if (!result.isSuccess() && (result.getServerReturnCode() != MocaaError.NO_ERROR)) {
            PlatformLog.error(MocaaCore.className, "Push Auto Registration Error:" + result.getErrorDescription());
        }
        // Delivers the stored init result, not the registration result.
        this.listener.onResult(this.result, this.isMaintenance, this.message);
    }
}
