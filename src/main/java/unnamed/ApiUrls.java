/*
 * Builds absolute URLs for the SDK's REST API from the current SDK configuration. buildHost reads
 * the region and server mode from ClientConfig on every call and puts prefixes in front of
 * API_HOST. The build methods then add a scheme and an Endpoint path, and the toUrl variants wrap
 * that string in java.net.URL. For region "KR", mode "SERVER_ALPHA" and LOGOUT, the result is the
 * alpha prefix, the kr prefix, API_HOST and then /user/logout.
 */
package unnamed;

import android.text.TextUtils;

import com.welbelor.mocaa.MocaaSDK;

import java.net.MalformedURLException;
import java.net.URL;

class ApiUrls {

    private static final String DEV_PREFIX = "dev-";
    private static final String ALPHA_PREFIX = "alpha-";

    private static final String EMPTY_PREFIX = "";
    private static final String KR_PREFIX = "kr-";
    private static final String EU_PREFIX = "eu-";

    private static final String HTTP_SCHEME = "http://";
    private static final String HTTPS_SCHEME = "https://";

    /**
     * Base host that ends in a version segment; prefixes go in front of the host name and endpoint
     * paths follow the version segment.
     */
    private static final String API_HOST = "mapi.service.example/v2";

    private ApiUrls() {
    }

    /**
     * Each path starts with a slash, so it joins directly onto API_HOST with no separator added.
     */
    public enum Endpoint {
        OAUTH("/oauth/token"),

        REGIST_DEVICE("/push/regist-device"),
        UPDATE_DEVICE("/push/update-device"),
        OPEN("/push/open"),
        DELETE_DEVICE("/push/delete-device"),
        REGIST_TAG("/push/regist-tag"),
        DELETE_TAG("/push/delete-tag"),

        LOGIN("/user/login"),
        LOGOUT("/user/logout"),
        DISCONNECT("/user/disconnect"),
        ME("/user/me"),
        CHANGE_PARTNER("/user/change-partner"),

        PURCHASE("/billing/purchase"),

        PRODUCT("/billing/product"),

        NOTICE("/contents/start"),
        BANNER("/contents/banner"),

        MAINTENANCE("/contents/maintenance"),

        LOG_PLATFORM("/log/platform"),
        LOG_GAME("/log/game"),

        LOGGING("/logging"),

        // google play game service
        GAME_GOOGLE_PLAY_GAME_SERVICE_SIGN_IN("/game/google-play-game-service-sign-in"),
        GAME_GOOGLE_PLAY_GAME_SERVICE_SIGN_OUT("/game/google-play-game-service-sign-out"),

        // upload
        UPLOAD_BINARY("/file/upload-from-binary");

        private String path;

        Endpoint(String path) {
            this.path = path;
        }

        public String getPath() {
            return path;
        }
    }

    /**
     * The region prefix is applied first and the mode prefix second, so the mode prefix always
     * ends up outermost.
     */
    private static String buildHost() {
        ClientConfig config = MocaaSDK.getSdk().getConfig();
        String serverMode = config.getServerMode();
        String mocaaHost = config.getMocaaRegion();
        String apiHost = API_HOST;

        // An empty or null region, EDGE and any unrecognised region value all leave the host
        // unprefixed.
        if (!TextUtils.isEmpty(mocaaHost)) {
            if (mocaaHost.equals("KR")) {
                apiHost = KR_PREFIX + API_HOST;
            } else if (mocaaHost.equals("EU")) {
                apiHost = EU_PREFIX + API_HOST;
            } else if (mocaaHost.equals("EDGE")) {
                apiHost = API_HOST;
            }
        } else {
            apiHost = API_HOST;
        }

        // The mode has no fallback: SERVER_LIVE adds nothing, any other value throws, and a null
        // mode fails with a NullPointerException.
        if (serverMode.equals("SERVER_ALPHA")) {
            apiHost = ALPHA_PREFIX + apiHost;
        } else if (serverMode.equals("SERVER_DEV")) {
            apiHost = DEV_PREFIX + apiHost;
        } else if (serverMode.equals("SERVER_LIVE")) {
        } else {
            throw new IllegalStateException();
        }

        return apiHost;
    }

    public static String buildHttpUrl(Endpoint ep) {
        return HTTP_SCHEME + buildHost() + ep.getPath();
    }

    public static String buildHttpsUrl(Endpoint ep) {
        return HTTPS_SCHEME + buildHost() + ep.getPath();
    }

    /**
     * A MalformedURLException is rethrown unchanged through sneakyThrow, so it can reach callers
     * even though this method declares no checked exception.
     */
    public static URL toHttpUrl(Endpoint ep) {
        try {
            return new URL(buildHttpUrl(ep));
        } catch (MalformedURLException e) {
            throw sneakyThrow(e);
        }
    }

    public static URL toHttpsUrl(Endpoint ep) {
        try {
            return new URL(buildHttpsUrl(ep));
        } catch (MalformedURLException e) {
            throw sneakyThrow(e);
        }
    }

    // 검사 예외를 감싸지 않고 그대로 던짐
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at each call site, so no throws clause is needed. The
        // method never returns, and the return type only lets callers write throw in front of the
        // call.
        throw (T) thrown;
    }
}
