/*
 * Robolectric tests of push display and the push, tag, game-log, maintenance and upload calls,
 * driven through Host. A push is injected as JSON built from PUSH, then checked through the shadow
 * NotificationManager, the badge broadcasts and the latest wake lock. API calls are checked by the
 * server return code caught through the shared listener field. They are also checked through the
 * "WZRequest" log lines the SDK writes while server_mode is SERVER_ALPHA. The before and after
 * hooks set and clear that mode and the static wake-up time so no test leaks state into the next.
 */
package com.welbelor.mocaa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.welbelor.mocaa.result.MocaaApiResult;
import com.welbelor.mocaa.result.MocaaListener;
import com.welbelor.muorigin.start.Host;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class PushTest {

    /**
     * A String.format template: %d fills push_no as a string and %s splices extra fields before
     * the closing brace. For example, (7, ",\"image\":\"...\"") gives
     * ..."push_no":"7","image":"..."}.
     */
    private static final String PUSH = "{\"title\":\"Event\",\"message\":\"Double EXP tonight\",\"badge\":\"3\",\"push_no\":\"%d\"%s}";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set only by the listener below; returnCode clears it first, so a call that never answers
     * fails on null instead of reading an earlier result.
     */
    private MocaaApiResult result;
    private final MocaaListener.ApiListener listener = new MocaaListener.ApiListener() {
        @Override
        public void onResult(MocaaApiResult mocaaApiResult) {
            result = mocaaApiResult;
        }
    };

    @Before
    public void alphaMode() {
        System.setProperty("server_mode", "SERVER_ALPHA"); // the SDK logs its requests
    }

    @After
    public void reset() {
        System.clearProperty("server_mode");
        // The wake-up time is static SDK state, so the 5000 set by one test would otherwise carry
        // into later ones.
        MocaaSDK.setPushNotificationWakeUpDurationTime(0);
    }

    /**
     * A game started with permissions granted and the plug-in's Init done, leaving the game
     * activity on top.
     */
    private static Host started() throws Exception {
        Host host = new Host();
        host.launch(true);
        host.call("Init");
        return host;
    }

    private Notification shown() {
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // The last entry is taken as the newest notification; this throws if none was shown.
        return all.get(all.size() - 1);
    }

    /**
     * The last BADGE_COUNT_UPDATE broadcast wins; -1 means no badge broadcast was sent at all.
     */
    private int lastBadge() {
        int badge = -1;
        for (Intent intent : shadowOf(app).getBroadcastIntents())
            if ("android.intent.action.BADGE_COUNT_UPDATE".equals(intent.getAction()))
                badge = intent.getIntExtra("badge_count", -1);
        return badge;
    }

    /** The requests the SDK logged (it logs outside SERVER_LIVE): addresses, what it sent and what it received. */
    private static String requests() {
        StringBuilder log = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WZRequest"))
            log.append(item.msg).append('\n');
        return log.toString();
    }

    /** A library call with its listener; the server's return_code. */
    private int returnCode(Host host, Runnable call) {
        result = null;
        call.run();
        // Lets the queued request finish and the listener run before the result is read.
        host.settle();
        return result.getServerReturnCode();
    }

    @Test
    public void pushShowsItsNotificationWithBadgeAndWakeLock() throws Exception {
        // A non-zero wake-up time makes the push service take a wake lock, checked below by its
        // tag and by whether it is held.
        MocaaSDK.setPushNotificationWakeUpDurationTime(5000);
        new Host().push(String.format(PUSH, 42, ""));
        assertEquals("Event", shown().extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Double EXP tonight", shown().extras.getString(Notification.EXTRA_TEXT));
        assertEquals(app.getApplicationInfo().icon, shown().getSmallIcon().getResId());
        // The payload's badge "3" is a string, yet it reaches the badge broadcast as the int 3.
        assertEquals(3, lastBadge());
        assertEquals("com.welbelor.mocaa.GcmIntentService", shadowOf(ShadowPowerManager.getLatestWakeLock()).getTag());
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());
    }

    @Test
    public void bigPictureOnlyWhenAnImageIsGiven() throws Exception {
        Host host = new Host();
        host.push(String.format(PUSH, 7, ",\"image\":\"http://kr-mapi.service.example/pages/img/push.png\""));
        assertNotNull(shown().extras.get(Notification.EXTRA_PICTURE));
        // Without an image the notification falls back to big text carrying the message, and no
        // picture extra is set.
        host.push(String.format(PUSH, 8, ""));
        assertNull(shown().extras.get(Notification.EXTRA_PICTURE));
        assertEquals("Double EXP tonight", shown().extras.getString(Notification.EXTRA_BIG_TEXT));
    }

    @Test
    public void tapReportsTheOpenAtInitAndWhileRunning() throws Exception {
        Host host = new Host();
        host.push(String.format(PUSH, 42, ""));
        host.open(); // the app was not running: the launcher asks for the permissions first
        host.top().findViewById(com.welbelor.muorigin.google.R.id.iv_permission).performClick();
        host.answerPermissions(true);
        host.call("Init");
        assertTrue(requests().contains("\"push_no\":42")); // only /push/open sends push_no
        assertFalse(requests(), requests().contains("<null>")); // its token fetch overlapped Init's: every reply read
        host.push(String.format(PUSH, 43, ""));
        ShadowLog.clear();
        host.open();
        assertTrue(requests(), requests().matches("(?s).*/push/open\n.*\"push_no\":43.*\\{\"return_code\":1\\}.*"));
        // Opening from a push sends the badge broadcast back to 0.
        assertEquals(0, lastBadge());
    }

    @Test
    public void anIntentWithoutPushGives100503() throws Exception {
        Host host = started();
        MocaaSDK.onNewIntent(host.top(), new Intent(), listener);
        // An intent that carries no push data is answered with result code 100503 rather than a
        // server call.
        assertEquals(100503, result.getResultCode());
    }

    @Test
    public void deleteDeviceSendsTheUuid() throws Exception {
        Host host = started();
        ShadowLog.clear();
        host.call("DeleteDevice");
        String uuid = MocaaDevice.getUUID(host.top());
        // (?s) lets . cross newlines, so the request line, the uuid in the body and the reply must
        // appear in that order across the logged lines.
        assertTrue(requests(), requests().matches("(?s).*/push/delete-device\n.*\"uuid\":\"" + uuid + "\".*\\{\"return_code\":1\\}.*"));
    }

    @Test
    public void deviceAndTagCallsAndAnUnknownTag() throws Exception {
        Host host = started();
        final Activity act = host.top();
        assertEquals(1, returnCode(host, () -> MocaaSDK.registDevice(act, listener)));
        assertEquals(1, returnCode(host, () -> MocaaSDK.registTag(act, "vip", listener)));
        assertEquals(1, returnCode(host, () -> MocaaSDK.updatePushDevice(act, 100001, "pin-1", listener)));
        assertEquals(1, returnCode(host, () -> MocaaSDK.deleteTag(act, "vip", listener)));
        // Deleting a tag that the previous call already removed gives a server return code other
        // than 1.
        assertNotEquals(1, returnCode(host, () -> MocaaSDK.deleteTag(act, "vip", listener)));
        // deletes that nobody waits for
        MocaaSDK.deleteTag(act, "vip", null);
        MocaaSDK.deleteDevice(act, null);
        host.settle();
        // Both deletes are still sent with null listeners; the pattern requires delete-tag to be
        // logged before delete-device.
        assertTrue(requests(), requests().matches("(?s).*/push/delete-tag\n.*/push/delete-device\n.*"));
    }

    @Test
    public void gameLogMaintenanceAndUpload() throws Exception {
        Host host = started();
        final Activity act = host.top();
        assertEquals(1, returnCode(host, () -> MocaaSDK.writeGameLog(act, "G01", "S01", "level up", listener)));
        assertEquals(1, returnCode(host, () -> MocaaSDK.checkMaintenance(act, listener)));
        // result still holds checkMaintenance's answer here, since returnCode left it set.
        JSONObject maintenance = result.getResponse();
        assertEquals(false, maintenance.getBoolean("is_open"));
        assertEquals("Scheduled maintenance every Thursday 06:00-08:00 KST.", maintenance.getString("message"));
        // The file content goes in as base64 text.
        assertEquals(1, returnCode(host, () -> MocaaSDK.uploadBinary(act, "save.dat", "c2F2ZQ==", listener)));
    }
}
