/*
 * Authenticates a guest by using the device id given to the constructor as both token and user id,
 * with no network call. login fails only when that id is empty. Otherwise login, logout and
 * disconnect change the status and report success to the listener on the calling thread.
 * initialize marks the provider type as GUEST, and the status refresh and activity-result hooks do
 * nothing.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.client.LoginProviderType;
import com.welbelor.mocaa.result.MocaaAuthResult;
import com.welbelor.mocaa.result.MocaaListener;

import org.json.JSONObject;

/**
 * Guest 에 대한 인증을 담당하고 있다.<br>
 * Guest 를 위한 동일한 DeviceID 를 사용한다.
 *
 */
public class GuestAuth extends AuthProvider {

    private static String LOG_TAG = "AuthForGuest";

    /**
     * Fixed at construction; getToken and getUserId return it as is, and an empty or null value
     * makes every login fail.
     */
    private String deviceId;

    GuestAuth(String deviceId) {
        this.deviceId = deviceId;
    }

    @Override
    public void setupParams(JSONObject params) {
        // no need setup
    }

    @Override
    public void initialize(Activity activity) {
        super.initialize(activity);
        setAuthType(LoginProviderType.GUEST);
        updateStatus(activity);
    }

    @Override
    public void release() {
        super.release();
    }

    @Override
    public void updateStatus(Activity activity) {
        // do nothing for guest
    }

    @Override
    public String getPartnerCode() {
        return "PTN007";
    }

    @Override
    public String getToken(Context context) {
        return deviceId;
    }

    @Override
    public String getUserId() {
        return deviceId;
    }

    @Override
    public String getEmail() {
        return "";
    }

    @Override
    public void login(final Activity activity, final MocaaListener.LoginResultListener listener) {
        // TextUtils.isEmpty treats both null and "" as empty, so either ends the login with an
        // auth-failed result, null user id and email, and an unchanged status.
        if (TextUtils.isEmpty(deviceId)) {
            PlatformLog.debug(LOG_TAG, "DeviceID is NULL");
            listener.onResult(MocaaAuthResult.resultFromErrorCode(MocaaError.SDK_3RDPARTY_AUTH_FAILED), null, null);
            return;
        }

        setStatus(AuthStatus.Authenticated);
        // Guest는 항상 로그인 성공.
        listener.onResult(MocaaAuthResult.resultFromSuccess(), getUserId(), getEmail());
    }

    @Override
    public void disconnect(final Activity activity, final MocaaListener.DisconnectResultListener listener) {
        // Only the status changes; deviceId is kept, so a later login succeeds again with the same
        // id.
        setStatus(AuthStatus.Expired);
        // 항상 disconnect 성공.
        listener.onResult(MocaaAuthResult.resultFromSuccess());
    }

    @Override
    public void logout(final Activity activity, final MocaaListener.LogoutResultListener listener) {
        setStatus(AuthStatus.Expired);
        // 항상 logout 성공.
        listener.onResult(MocaaAuthResult.resultFromSuccess());
    }

    @Override
    public boolean canDisconnect() {
        return true;
    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) { }

}
