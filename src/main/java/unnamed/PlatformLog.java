/*
 * Static logging helpers. debug and error print to Android's log only while the enabled flag is
 * set, and the write methods forward entries to the SDK's platform log. logException chooses
 * between the two: it prints locally when enabled and sends the entry as a platform log otherwise.
 */
package unnamed;

import android.app.Activity;
import android.util.Log;

import com.welbelor.mocaa.MocaaSDK;

public class PlatformLog {

    /**
     * Static and false until setEnabled is called, so local output is off by default.
     */
    private static boolean enabled;

    PlatformLog() {
        // Not meant to be instantiated
    }

    public static void debug(final String tag, final String msg) {
        if (PlatformLog.enabled) {
            Log.d(tag, msg);
        }
    }

    public static void error(final String tag, final String msg) {
        if (PlatformLog.enabled) {
            Log.e(tag, msg);
        }
    }

    public static void warn(final String tag, final String header, final String msg) {
    }

    public static void logException(final String tag, final String msg) {
        // String concatenation turns a null msg into the text "null" rather than failing.
        String logStr = "" + msg;
        if (PlatformLog.enabled) {
            Log.e(tag, logStr);
        } else {
            MocaaSDK.writePlatformLog(null, tag, LogLevel.EXCEPTION.toString(), logStr, null);
        }
    }

    public static void setEnabled(boolean enabled) {
        PlatformLog.enabled = enabled;
    }

    public static void reset(String tag) {
    }

    public static void writePlatformLog(String content, String primaryCode, String secondaryCode) {
        // null => context in MocaaSDK
        MocaaSDK.writePlatformLog(null, content, primaryCode, secondaryCode, null);
    }

    public static void writeLiveLog(String tag, LogLevel level, LogCategory msg) {
        MocaaCore m = MocaaSDK.getSdk();
        if (m != null) {
            // Entries go out only when an SDK instance exists and its server mode is not
            // SERVER_LIVE, compared without regard to case. For example, "server_live" also
            // suppresses them.
            if (!m.getConfig().getServerMode().equalsIgnoreCase("SERVER_LIVE")) {
                MocaaSDK.writePlatformLog(null, tag,
                    level.toString(), msg.toString(), null);
            }
        }
    }

    public static void writeLevelLog(String tag, LogLevel level, LogCategory msg) {
        // Unlike writeLiveLog, this sends regardless of the server mode.
        MocaaSDK.writePlatformLog(null, tag, level.toString(), msg.toString(), null);
    }

    public static void writeBannerLog(Activity activity, int msgType, String title, String msg) {
        MocaaSDK.writePlatFormLogByBannerInfo(activity, msgType, title, msg, null);
    }

    enum LogLevel {
        INFO, WARNING, ERROR,
        EXCEPTION
    }

    enum LogCategory {
        INITIALIZE,
        AUTH,
        BILLING,
        COUPON,
        CONTENT,
        MAINTENANCE,
        UPLOAD
    }

}
