/*
 * Tracks the client-credentials access token kept in the core's config and fetches a new one over
 * HTTPS. The state enum is recomputed from the stored token and expiry on construction and at
 * every validity check. requestAccessToken posts the credentials and passes the reply to a
 * handler, which calls saveTokens and then forwards the raw outcome to the caller. Request tasks
 * read the token for their connections through getAccessToken, and their callbacks drop it with
 * clearToken when a reply comes back 401.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;

import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

public class AccessTokenManager {
    /**
     * Owner of the config that holds the token, refresh token and expiry; every read and write
     * here goes through it.
     */
    private final MocaaCore core;
    /**
     * Starts Empty, but the constructor recomputes it at once, and isTokenValid recomputes it
     * before reading it.
     */
    TokenState tokenState = TokenState.Empty;

    public enum TokenState {
        Empty,
        Valid,
        Expired,
    }

    AccessTokenManager(Activity activity, MocaaCore core) {
        this.core = core;
        refreshState();
    }

    /**
     * Response callback that also receives a yes/no validity verdict through onValidated.
     */
    public interface TokenCallback extends HttpRequest.ResponseCallback {
        void onValidated(boolean isValid);
    }

    /**
     * Non-static inner class, so each instance is bound to an enclosing manager.
     */
    public class PopupParams {
        public final Activity activity;
        public final String title;
        public final String message;
        public final TokenCallback callback;

        public PopupParams(Activity activity, String title, String message, TokenCallback callback) {
            this.activity = activity;
            this.title = title;
            this.message = message;
            this.callback = callback;
        }

    }

    private MocaaCore getCore() {
        return this.core;
    }

    /**
     * Order of checks matters: an empty token is Empty even if an expiry is still stored, and only
     * a non-empty token is tested for expiry. Example: "" with a future expiry gives Empty; a
     * non-empty token whose expiry has passed gives Expired.
     */
    private void refreshState() {
        ClientConfig config = getCore().getConfig();
        String token = config.getAccessToken();
        long expireTime = config.getExpireTime();
        if (TextUtils.isEmpty(token)) {
            tokenState = TokenState.Empty;
        } else if (HttpUtils.isExpired(expireTime)) {
            tokenState = TokenState.Expired;
        } else {
            tokenState = TokenState.Valid;
        }
    }

    private String buildTokenRequestBody() {
        ClientConfig config = getCore().getConfig();
        HashMap<String, String> paramMap = new HashMap<>();
        paramMap.put("grant_type", "client_credentials");
        paramMap.put("client_id", config.getClientId());
        paramMap.put("client_secret", config.getClientSecret());
        return HttpUtils.toQueryString(paramMap);
    }

    /**
     * The reply, success or not, reaches callback through TokenRefreshResponseHandler, which
     * stores tokens only on HTTP 200.
     */
    public void requestAccessToken(HttpRequest.ResponseCallback callback) {
        String baseUrl = ApiUrls.buildHttpsUrl(ApiUrls.Endpoint.OAUTH);
        String bodyText = this.buildTokenRequestBody();
        HttpsURLConnection conn;
        try {
            conn = ConnectionFactory.openHttpsConnection(baseUrl);
            HttpRequest request = new HttpRequest();
            // Other request bodies are encrypted with the held token (see saveTokens), and this
            // request goes out when no usable token may exist, so it is flagged before execute.
            request.setIgnoreEncryption(true);
            request.execute(conn, bodyText, new TokenRefreshResponseHandler(this, callback));
        } catch (Exception e) {
            // Failures in opening or dispatching are reported as status 0 with a null body, which
            // lets callers tell a local failure from a server reply.
            callback.onResult(0, null, e);
        }
    }

    public void saveTokens(String accessToken, String refreshToken, long expiresInSec) {
        // A fetch that overlapped another (two calls started before any token came) keeps the
        // first token: a request built with it names it in its header, and its body is encrypted
        // with the token held when it is sent.
        if (isTokenValid())
            return;
        ClientConfig config = this.getCore().getConfig();
        config.setAccessToken(accessToken);
        config.setRefreshToken(refreshToken);
        // Stores an absolute expiry, now plus expiresInSec, which refreshState later compares
        // against.
        config.setExpireTime(HttpUtils.secondsFromNow(expiresInSec));
    }

    public boolean isTokenValid() {
        // Recomputes first, so a token that expired since the last check reads as Expired, not
        // Valid.
        this.refreshState();
        return this.tokenState == TokenState.Valid;
    }

    public String getAccessToken() {
        return this.getCore().getConfig().getAccessToken();
    }

    /**
     * Only the access token is blanked; the refresh token and expiry stay. The empty string makes
     * the next refreshState return Empty, so isTokenValid reports false.
     */
    public void clearToken() {
        this.getCore().getConfig().setAccessToken("");
    }
}
