/*
 * Helpers for HTTP requests: Unix-second timestamps, UTF-8 percent-encoding, query-string assembly
 * from a map, and an expiry check against the current second.
 */
package unnamed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;
import java.util.Set;

public class HttpUtils {

    /**
     * Returns the current Unix time in whole seconds plus the offset; integer division drops the
     * milliseconds, so 1700000000999 ms with 60 gives 1700000060.
     */
    public static long secondsFromNow(long seconds) {
        return System.currentTimeMillis() / 1000 + seconds;
    }

    // URL-encodes with spaces as %20, '*' as %2A and '~' left unescaped
    public static String urlEncode(String source) throws UnsupportedEncodingException {
        // Null gives an empty string. URLEncoder leaves '*' and turns '~' into %7E and a space
        // into '+', so the replaces fix those three; "a b*~" becomes "a+b*%7E" and then
        // "a%20b%2A~". A literal '+' in the source is already %2B, so the first replace cannot
        // touch it.
        return source == null ? "" : URLEncoder.encode(source, "UTF-8")
                .replace("+", "%20").replace("*", "%2A").replace("%7E",
                        "~");
    }

    public static String toQueryString(Map<String, String> parameters)
    {
        Set<String> keys = parameters.keySet();
        StringBuilder result = new StringBuilder("");

        // Pairs come out in the map's own key order; a null key or value skips the pair without
        // leaving a stray '&', because the separator is added only once a pair is kept. Keys are
        // appended without encoding.
        for (String key : keys) {
            String parameter = parameters.get(key);
            if (key == null || parameter == null)
                continue;
            if (result.length() > 0)
                result.append("&");
            result.append(key);
            result.append("=");
            try {
                result.append(HttpUtils.urlEncode(parameter));
            }
            catch (UnsupportedEncodingException e) {
                // fall back to the raw value
                result.append(parameter);
            }
        }

        return result.toString();
    }

    /**
     * Compares in seconds and is true only once now has passed expires: with expires 100, now 100
     * is not expired and now 101 is.
     */
    public static boolean isExpired(long expires) {
        return (System.currentTimeMillis() / 1000 - expires) > 0;
    }
}
