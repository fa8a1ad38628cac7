/*
 * Static Android helpers: dp conversion, resource lookups, a launcher badge broadcast, WebView
 * cookie clearing and string routines. Three routines join two strings around a fixed marker and
 * split them apart again, and two reduce text to its digits or to a version number.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppUtils {
    /**
     * Marker placed between two parts by joinWithSeparator. It is passed to String.split as a
     * regex, and because it holds only letters it matches literally.
     */
    static final String SEPARATOR = "WMEOBCZAEAN";

    public static float dpToPx(Context context, float dp) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Example: density 2.0 and 16 dp give 32.0 px.
        return displayMetrics.density * dp;
    }

    public static int getAppIconResId(Context context) {
        PackageManager packageManager = context.getPackageManager();
        String packageCode = context.getPackageName();
        // Stays -1 when the package lookup fails.
        int appIcon = -1;
        try {
            appIcon = packageManager.getApplicationInfo(packageCode, 0).icon;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appIcon;
    }

    public static int getDrawableResId(Context context, String filename) {
        // Resources.getIdentifier returns 0 when no drawable has that name.
        return context.getResources().getIdentifier(filename, "drawable", context.getPackageName());
    }

    /**
     * Returns the text before the first marker. With no marker the whole text comes back, empty
     * text gives an empty string, and null throws.
     */
    static String splitBeforeSeparator(String text) {
        String prefix = "";
        String[] split = text.split(SEPARATOR);
        if (split != null && split.length != 0) {
            prefix = split[0];
        }
        return prefix;
    }

    static boolean hasSeparator(String text) {
        return !TextUtils.isEmpty(text) && text.contains(SEPARATOR);
    }

    /**
     * Returns only the piece between the first and second marker; later pieces are dropped. split
     * discards trailing empty strings, so "abc" followed by the marker gives an empty suffix.
     */
    static String splitAfterSeparator(String text) {
        String[] split = text.split(SEPARATOR);
        String suffix = "";
        if (split.length > 1) {
            suffix = split[1];
        }
        return suffix;
    }

    /**
     * The two split methods undo this only when neither part contains the marker.
     */
    static String joinWithSeparator(String prefix, String suffix) {
        return prefix + SEPARATOR + suffix;
    }

    public static void sendBadgeCount(Context context, String className, int count) {
        // The count goes out as a plain broadcast, with no check that any receiver handles it.
        Intent intent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        intent.putExtra("badge_count_package_name", context.getPackageName());
        intent.putExtra("badge_count_class_name", className);
        intent.putExtra("badge_count", count);
        context.sendBroadcast(intent);
    }

    /**
     * Keeps digits and dots in order, e.g. "v1.2-b3" gives "1.23"; null or empty input returns an
     * empty string.
     */
    static String keepNumericChars(String original) {
        String result = "";
        if (!TextUtils.isEmpty(original)) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < original.length(); i++) {
                char c = original.charAt(i);
                switch (c) {
                    case '.':
                    case '0':
                    case '1':
                    case '2':
                    case '3':
                    case '4':
                    case '5':
                    case '6':
                    case '7':
                    case '8':
                    case '9':
                        builder.append(c);
                        break;
                }
            }
            result = builder.toString();
        }
        return result;
    }

    static String extractVersion(String original) {
        String version = "";
        if (!TextUtils.isEmpty(original)) {
            // Possessive quantifiers: digits, an optional single dot, then more digits. Example:
            // "ver 10.2.5" yields "10.2"; text with no digit yields an empty string.
            Pattern pattern = Pattern.compile("\\d{1,}+[.]?+\\d*");
            Matcher matcher = pattern.matcher(original);
            if (matcher.find()) {
                version = matcher.group();
            }
        }
        return version;
    }

    /**
     * Expires each cookie for url by rewriting it with an empty value and a past expiry date, then
     * purges expired cookies. Nothing happens when url has no cookies.
     */
    public static void clearCookies(Context context, String url) {
        CookieSyncManager cookieSyncManager = CookieSyncManager.createInstance(context);
        cookieSyncManager.sync();
        CookieManager instance = CookieManager.getInstance();
        String cookie = instance.getCookie(url);
        if (cookie != null) {
            // Example: "a=1; b=2" splits into "a=1" and " b=2", and trimming gives the names "a"
            // and "b".
            for (String str : cookie.split(";")) {
                String[] nameValue = str.split("=");
                if (nameValue.length > 0) {
                    instance.setCookie(url, nameValue[0].trim() + "=;expires=Thu, 1 Jan 1970 00:00:01 UTC;");
                }
            }
            instance.removeExpiredCookie();
            // Accepting is switched off around the final sync and back on after it, so the manager
            // ends up accepting cookies again.
            instance.setAcceptCookie(false);
            cookieSyncManager.sync();
            instance.setAcceptCookie(true);
        }
    }
}
