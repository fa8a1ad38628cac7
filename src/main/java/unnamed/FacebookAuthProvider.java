/*
 * Facebook sign-in for the auth provider framework, built on the Facebook SDK's active Session.
 * login opens the session with the email permission and gives a FacebookSessionCallback the
 * listener. The callbacks then chain through the /me request and the /me/ids_for_business request,
 * filling userId, email and friendIds on this object before the listener hears the result. Status,
 * token, logout and disconnect all read the SDK's current active session, not state kept here.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.facebook.HttpMethod;
import com.facebook.Request;
import com.facebook.Session;
import com.facebook.Settings;
import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.client.LoginProviderType;
import com.welbelor.mocaa.result.MocaaAuthResult;
import com.welbelor.mocaa.result.MocaaListener;

import java.util.ArrayList;

import org.json.JSONObject;

public class FacebookAuthProvider extends AuthProvider {

    /**
     * Ids from the last ids_for_business response, in response order and including the user's own
     * id if it is listed; FacebookFriendsCallback sets it.
     */
    ArrayList<String> friendIds;

    /**
     * Starts as the /me id, then is replaced by that id joined by commas with the other business
     * ids, so callers receive a list rather than a single id.
     */
    String userId;
    String email;

    static String TAG = "WZAuthForFacebook";

    FacebookAuthProvider() {

    }

    @Override
    public void initialize(Activity activity) {
        super.initialize(activity);

        Settings.sdkInitialize(activity);
        setAuthType(LoginProviderType.FACEBOOK);
        // Picks up a session the SDK may already hold, so the status is right before any login.
        updateStatus(activity);
    }



    @Override
    public void setupParams(JSONObject jsonObject) {

    }

    @Override
    public boolean canDisconnect() {
        return true;
    }

    @Override
    public String getPartnerCode() {
        return "PTN002";
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getEmail() {
        return email;
    }

    @Override
    public String getToken(Context context) {

        Session session = Session.getActiveSession();
        if (session != null) {
            return session.getAccessToken();
        }
        // With no active session this returns an empty string, not null.
        return "";
    }


    @Override
    public void updateStatus(Activity activity) {
        Session session = Session.getActiveSession();

        // A session that is neither closed nor opened, such as one still opening, leaves the
        // status unchanged.
        if (session == null) {
            setStatus(AuthStatus.Initialized);
        } else if (session.isClosed()) {
            setStatus(AuthStatus.Expired);
        } else if (session.isOpened()) {
            setStatus(AuthStatus.Authenticated);
        }
    }

    @Override
    public void login(Activity activity, MocaaListener.LoginResultListener listener) {

        if (Session.getActiveSession() != null) {

            PlatformLog.debug(TAG, "Session is alive.");

        } else {

            PlatformLog.debug(TAG, "Session is null.");

        }

        // Email is the only permission requested here; if the /me user carries no email property,
        // getEmail is not updated.
        ArrayList<String> permissions = new ArrayList<String>();
        permissions.add("email");
        // Passing true lets the SDK show its login UI; the outcome reaches
        // FacebookSessionCallback, which relies on onActivityResult being forwarded to the
        // session.
        Session.openActiveSession(activity, true, permissions, new FacebookSessionCallback(this,listener, activity));

    }

    @Override
    public void logout(Activity activity, MocaaListener.LogoutResultListener listener) {
        Session session = Session.getActiveSession();

        if (session != null) {

            // Clearing the token information as well as closing means the next login cannot reuse
            // the cached token; logout and disconnect behave the same here.
            session.closeAndClearTokenInformation();
            updateStatus(activity);
            MocaaAuthResult result = MocaaAuthResult.resultFromSuccess();
            listener.onResult(result);
        } else {

            MocaaAuthResult r = MocaaAuthResult.resultFromError(MocaaError.SDK_3RDPARTY_AUTH_FAILED,"Session Already closed");
            listener.onResult(r);
        }
    }


    @Override
    public void release() {



        userId = null;
        email = null;
        friendIds = null;

        super.release();
    }

    @Override
    public void disconnect(Activity activity, MocaaListener.DisconnectResultListener listener) {
        Session session = Session.getActiveSession();

        if ( session != null ) {
            session.closeAndClearTokenInformation();
            updateStatus(activity);
            MocaaAuthResult r = MocaaAuthResult.resultFromSuccess();
            listener.onResult(r);

        } else {
            MocaaAuthResult r = MocaaAuthResult.resultFromError(MocaaError.SDK_3RDPARTY_AUTH_FAILED,"Session Already closed");
            listener.onResult(r);
        }

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // Facebook SDK 로그인에서 마무리 작업
        Session session = Session.getActiveSession();

        if (session != null) {
            session.onActivityResult(activity, requestCode, resultCode, data);
        }

    }

    final void fetchBusinessUserIds(Activity activity, Session session, MocaaListener.LoginResultListener listener) {
        // The response is parsed by FacebookFriendsCallback, which completes the login for the
        // listener passed down from login.
        Request request = new Request(session, "/me/ids_for_business", null, HttpMethod.GET, new FacebookFriendsCallback(this,activity, listener));

        request.executeAsync();
    }


}
