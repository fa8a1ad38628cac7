package unnamed;

import android.app.Activity;

import com.welbelor.mocaa.result.MocaaListener;

public class ApiTaskFactory {
    private ApiTaskFactory() {
    }

    public static LogoutTask createPushTask(Activity activity, int push_no, MocaaListener.ApiListener apiListener) {
        return new LogoutTask(activity, push_no, apiListener);
    }

    public static ChangePartnerTask createLoginTask(Activity activity, AuthProvider fromAuth, AuthProvider toAuth, MocaaListener.LoginApiListener listener) {
        return new ChangePartnerTask(activity, fromAuth, toAuth, listener);
    }

    public static LoginTask createSimpleLoginTask(Activity activity, AuthProvider authProvider, MocaaListener.LoginApiListener listener) {
        return new LoginTask(activity, authProvider, listener);
    }

    public static DisconnectTask createNoticeTask(Activity activity, int api_code, MocaaListener.ApiListener listener) {
        return new DisconnectTask(activity, api_code, listener);
    }

    public static MeTask createBannerTask(Activity activity, int api_code, MocaaListener.ApiListener listener) {
        return new MeTask(activity, api_code, listener);
    }
}
