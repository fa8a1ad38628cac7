/*
 * Static factory with one method per account task; each call builds a new task from the activity,
 * the account number or auth providers, and the listener, and does nothing else. The private
 * constructor keeps the class from being instantiated.
 */
package unnamed;

import android.app.Activity;

import com.welbelor.mocaa.result.MocaaListener;

public class ApiTaskFactory {
    private ApiTaskFactory() {
    }

    public static LogoutTask createLogoutTask(Activity activity, int gameAccountNo, MocaaListener.ApiListener apiListener) {
        return new LogoutTask(activity, gameAccountNo, apiListener);
    }

    public static ChangePartnerTask createChangePartnerTask(Activity activity, AuthProvider fromAuth, AuthProvider toAuth, MocaaListener.LoginApiListener listener) {
        return new ChangePartnerTask(activity, fromAuth, toAuth, listener);
    }

    public static LoginTask createLoginTask(Activity activity, AuthProvider authProvider, MocaaListener.LoginApiListener listener) {
        return new LoginTask(activity, authProvider, listener);
    }

    public static DisconnectTask createDisconnectTask(Activity activity, int gameAccountNo, MocaaListener.ApiListener listener) {
        return new DisconnectTask(activity, gameAccountNo, listener);
    }

    public static MeTask createMeTask(Activity activity, int gameAccountNo, MocaaListener.ApiListener listener) {
        return new MeTask(activity, gameAccountNo, listener);
    }
}
