/* Stand-in for the Facebook Android SDK 3.x: login opens a session for the account handed in the system property stub.facebook.account, or fails as cancelled when none is handed. */
package com.facebook;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import java.util.List;

public class Session {

    public interface StatusCallback {
        void call(Session session, SessionState state, Exception exception);
    }

    private static Session activeSession;

    String accountName;
    List<String> permissions;
    private String accessToken;
    private SessionState state;

    public static Session getActiveSession() {
        return activeSession;
    }

    /**
     * The activity and allowLoginUI arguments are ignored in this stub, which never shows a login
     * screen, unlike the SDK, which can open its login activity.
     */
    public static Session openActiveSession(Activity activity, boolean allowLoginUI, List<String> permissions,
            final StatusCallback callback) {
        final Session session = new Session();
        String name = System.getProperty("stub.facebook.account");
        if (name != null && name.length() > 0) {
            session.accountName = name;
            session.permissions = permissions;
            session.accessToken = "facebook-token-" + name;
            session.state = SessionState.OPENED;
        } else {
            session.state = SessionState.CLOSED_LOGIN_FAILED;
        }
        activeSession = session;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Exception exception = session.isOpened() ? null : new Exception("User canceled log in.");
                callback.call(session, session.state, exception);
            }
        });
        return session;
    }

    public boolean isOpened() {
        return state == SessionState.OPENED;
    }

    public boolean isClosed() {
        return !isOpened();
    }

    public String getAccessToken() {
        return accessToken;
    }

    public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        // The stand-in login shows no activity, so no result belongs to it.
        return false;
    }

    public void closeAndClearTokenInformation() {
        accessToken = null;
        accountName = null;
        state = SessionState.CLOSED;
    }
}
