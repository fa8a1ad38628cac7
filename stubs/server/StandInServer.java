/*
 * Stand-in for the game's platform server and the sign-in servers: the platform API
 * ([alpha-|dev-][kr-|eu-]mapi.service.example/v2), its web pages (notice, event, CS, FAQ, banners, coupon), the game's
 * verify URL (/verify), the WELBELOR (authservice.example), WELBELOR_GLOBAL (gamehub.example) and CBT
 * (auth-portal.example) sign-in servers and Naver's profile API (apis.naver.com). Its own process, written from the
 * callers in src/main/java; state in memory only, content from data.json beside this file.
 *
 * Run:  java -cp ~/.m2/repository/com/google/code/gson/gson/2.10.1/gson-2.10.1.jar stubs/server/StandInServer.java stubs/server
 *       (or stubs/server/serve.sh start|stop). Listens on 127.0.0.1:80 (http) and 127.0.0.1:443 (https), same paths on both.
 * Client JVM: -Djdk.net.hosts.file=stubs/server/hosts -Djavax.net.ssl.trustStore=stubs/server/truststore.jks
 *             -Djavax.net.ssl.trustStorePassword=changeit
 * Prints one line per request: <method> <url> -> <status> <reply> (the decrypted reply JSON for platform calls).
 *
 * What a person does in the in-app browser is a GET with one more query parameter:
 *   sign-in page + &user=<name>          -> 302 to redirect_uri?code=<code>&state=<state>
 *   coupon page  + &coupon_code=<code>   -> 302 to http://kr-mapi.service.example/pages/coupon/result?coupon_result=<JSON>
 * Naver: the profile call takes "Authorization: Bearer naver-token-<name>".
 *
 * keystore.p12 and truststore.jks were made with ($SAN = "dns:<name>," for each name in the hosts file, then ip:127.0.0.1):
 *   keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=mapi.service.example, O=Stand-in"
 *       -ext "SAN=$SAN" -ext KU=digitalSignature,keyEncipherment -ext EKU=serverAuth
 *       -keystore keystore.p12 -storetype PKCS12 -storepass changeit -keypass changeit
 *   keytool -exportcert -alias standin -keystore keystore.p12 -storepass changeit -file /tmp/standin.cer
 *   keytool -importcert -noprompt -alias standin -file /tmp/standin.cer -keystore truststore.jks -storetype JKS -storepass changeit
 */

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

public class StandInServer {
    static final String SALT = "SALT_PLACEHOLDER"; // unnamed/CryptoUtil.SALT
    static final long TOKEN_SECONDS = 3600;
    static final Gson GSON = new Gson();

    static JsonObject data;
    // platform
    static final Map<String, Long> accessTokens = new HashMap<>();      // access token -> expiry (ms)
    static final Map<String, Account> accounts = new HashMap<>();       // partner code + " " + partner user id -> account
    static final Map<String, JsonObject> devices = new HashMap<>();     // uuid -> push device
    static final Map<String, Set<String>> tags = new HashMap<>();       // uuid -> push tags
    static final Map<String, String> files = new HashMap<>();           // container/file_name -> data
    static int nextAccountNo = 100001;
    // sign-in servers
    static final Map<String, String[]> codes = new HashMap<>();         // code -> {user name, client_id}
    static final Map<String, SignIn> signInTokens = new HashMap<>();    // access token -> user name, expiry
    static final Map<String, String> refreshTokens = new HashMap<>();   // refresh token -> user name
    static final Map<String, JsonObject> newUsers = new HashMap<>();    // user names not in data.json
    static int nextUserNo = 7100001;

    static class Account {
        final int no = nextAccountNo++;
        final String pinId = "pin-" + UUID.randomUUID().toString().substring(0, 8);
        String partnerCode, partnerUserId, email, loginToken;
    }

    record SignIn(String user, long expiry) {}

    record Reply(int status, String type, String body, String location, String log) {}

    public static void main(String[] args) throws Exception {
        Path dir = Path.of(args.length > 0 ? args[0] : "stubs/server");
        data = JsonParser.parseString(Files.readString(dir.resolve("data.json"))).getAsJsonObject();
        char[] password = "changeit".toCharArray();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dir.resolve("keystore.p12"))) {
            keys.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        for (HttpServer server : new HttpServer[] {HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0), https}) {
            server.createContext("/", StandInServer::handle);
            server.start();
        }
        System.out.println("stand-in server listening on 127.0.0.1:80 and 127.0.0.1:443");
    }

    static synchronized void handle(HttpExchange ex) {
        try (ex) {
            Headers headers = ex.getRequestHeaders();
            URI uri = ex.getRequestURI();
            String host = String.valueOf(headers.getFirst("Host")).replaceFirst(":\\d+$", "");
            String url = (ex instanceof HttpsExchange ? "https://" : "http://") + host + uri;
            String path = uri.getPath();
            Map<String, String> query = form(uri.getRawQuery());
            String body = new String(ex.getRequestBody().readAllBytes(), UTF_8);
            Reply r;
            try {
                if (host.endsWith("mapi.service.example")) {
                    r = path.startsWith("/v2/") ? platform(headers, path.substring(3), body)
                            : path.equals("/verify") ? verify(query) : page(path, query);
                } else if (host.equals("apis.naver.com") && path.equals("/nidlogin/nid/getUserProfile.xml")) {
                    r = naverProfile(headers);
                } else if (host.matches(".*\\.(authservice|gamehub|auth-portal)\\.example")) {
                    r = signIn(ex.getRequestMethod(), path, query, form(body), headers);
                } else {
                    r = text(404, "nothing at " + url);
                }
            } catch (Exception e) {
                r = text(500, e.toString());
            }
            byte[] out = r.body().getBytes(r.type().equals("image/png") ? ISO_8859_1 : UTF_8);
            ex.getResponseHeaders().set("Content-Type", r.type());
            if (r.location() != null) {
                ex.getResponseHeaders().set("Location", r.location());
            }
            ex.sendResponseHeaders(r.status(), out.length == 0 ? -1 : out.length);
            try (OutputStream os = ex.getResponseBody()) {
                os.write(out);
            }
            System.out.println(ex.getRequestMethod() + " " + url + " -> " + r.status() + " " + r.log().replaceAll("\\s*\\n\\s*", " "));
        } catch (Exception e) {
            System.out.println(ex.getRequestMethod() + " " + ex.getRequestURI() + " failed: " + e);
        }
    }

    // ---- platform API: /v2/... ----

    static Reply platform(Headers headers, String api, String body) throws Exception {
        if (api.equals("/oauth/token")) {
            return platformToken(form(body));
        }
        String token = bearer(headers.getFirst("X-WELBELOR-Authorization"));
        Long expiry = accessTokens.get(token);
        if (expiry == null || expiry < System.currentTimeMillis()) {
            return text(401, "unknown or expired access token");
        }
        String uuid = headers.containsKey("X-WELBELOR-UUID") ? headers.getFirst("X-WELBELOR-UUID") : "";
        String key = md5Hex(SALT + token + uuid);
        JsonObject request;
        try {
            byte[] plain = aes(Cipher.DECRYPT_MODE, key, Base64.getDecoder().decode(body.replaceAll("\\s", "")));
            request = JsonParser.parseString(new String(plain, UTF_8)).getAsJsonObject();
        } catch (Exception e) {
            return text(400, "body cannot be decrypted with the key of this token and uuid: " + e);
        }
        JsonObject reply = call(api, request);
        if (reply == null) {
            return text(404, "no platform path " + api);
        }
        String json = reply.toString();
        return new Reply(200, "text/plain; charset=utf-8", Base64.getEncoder().encodeToString(aes(Cipher.ENCRYPT_MODE, key, json.getBytes(UTF_8))), null, json);
    }

    static Reply platformToken(Map<String, String> f) {
        if (!"client_credentials".equals(f.get("grant_type"))) {
            return json(400, obj("error", "unsupported_grant_type"));
        }
        for (JsonElement c : data.getAsJsonArray("clients")) {
            if (str(c, "client_id").equals(f.get("client_id")) && str(c, "client_secret").equals(f.get("client_secret"))) {
                String access = "pat-" + UUID.randomUUID();
                accessTokens.put(access, System.currentTimeMillis() + TOKEN_SECONDS * 1000);
                return json(200, obj("access_token", access, "refresh_token", "prt-" + UUID.randomUUID(), "expires_in", TOKEN_SECONDS, "token_type", "bearer"));
            }
        }
        return json(401, obj("error", "invalid_client"));
    }

    /** Answers one decrypted platform request, or null for an unknown path. Field names follow the *Task.java that sends them. */
    static JsonObject call(String api, JsonObject q) {
        String missing;
        switch (api) {
            case "/contents/start": {
                if ((missing = missing(q, "service_code", "store_type")) != null) return fail(missing);
                JsonObject r = obj("return_code", 1, "url", data.get("urls"), "maintenance", data.get("maintenance"),
                        "push_notification", obj("gcm", data.get("push_sender_id")), "naver_auth", data.get("naver_auth"));
                data.getAsJsonObject("sign_in_clients").entrySet().forEach(e -> r.add(e.getKey(), e.getValue()));
                return r;
            }
            case "/contents/maintenance": {
                if ((missing = missing(q, "service_code")) != null) return fail(missing);
                JsonObject m = data.getAsJsonObject("maintenance");
                return obj("return_code", 1, "is_open", m.get("is_open"), "message", m.get("message"));
            }
            case "/contents/banner": {
                if ((missing = missing(q, "service_code")) != null) return fail(missing);
                return obj("return_code", 1, "total_count", data.getAsJsonArray("banners").size(), "items", data.get("banners"));
            }
            case "/billing/product": {
                if ((missing = missing(q, "service_code", "store_type")) != null) return fail(missing);
                JsonElement items = data.getAsJsonObject("products").get(str(q, "store_type"));
                if (items == null) return fail("unknown store_type " + str(q, "store_type"));
                return obj("return_code", 1, "total_count", items.getAsJsonArray().size(), "items", items);
            }
            case "/user/login": {
                if ((missing = missing(q, "service_code", "partner_code", "partner_user_id", "partner_user_token", "params.uuid")) != null) return fail(missing);
                String code = str(q, "partner_code"), id = str(q, "partner_user_id");
                if (!partnerTokenOk(code, id, str(q, "partner_user_token"))) return fail("partner_user_token does not belong to partner_user_id");
                Account a = accounts.computeIfAbsent(code + " " + id, k -> new Account());
                a.partnerCode = code;
                a.partnerUserId = id;
                a.email = str(q.get("params"), "email");
                a.loginToken = UUID.randomUUID().toString();
                return obj("return_code", 1, "game_account_no", a.no, "pin_id", a.pinId, "login_token", a.loginToken,
                        "auth_block", false, "billing_block", false);
            }
            case "/user/logout":
            case "/user/me":
            case "/user/disconnect": {
                if ((missing = missing(q, "service_code", "game_account_no")) != null) return fail(missing);
                Account a = accounts.values().stream().filter(x -> x.no == q.get("game_account_no").getAsInt()).findFirst().orElse(null);
                if (a == null) return fail("unknown game_account_no");
                if (api.equals("/user/logout")) a.loginToken = null;
                if (api.equals("/user/disconnect")) accounts.values().remove(a);
                return obj("return_code", 1, "game_account_no", a.no, "partner_code", a.partnerCode, "partner_user_id", a.partnerUserId, "email", a.email);
            }
            case "/user/change-partner": {
                if ((missing = missing(q, "service_code", "partner_code", "partner_user_id", "new_partner_code", "new_partner_user_id",
                        "new_partner_user_token")) != null) return fail(missing);
                Account a = accounts.get(str(q, "partner_code") + " " + str(q, "partner_user_id"));
                String code = str(q, "new_partner_code"), id = str(q, "new_partner_user_id");
                if (a == null) return fail("no game account for partner_code and partner_user_id");
                if (!partnerTokenOk(code, id, str(q, "new_partner_user_token"))) return fail("new_partner_user_token does not belong to new_partner_user_id");
                if (accounts.containsKey(code + " " + id)) return fail("the new partner account already has a game account");
                accounts.values().remove(a);
                a.partnerCode = code;
                a.partnerUserId = id;
                a.email = str(q.get("params"), "email");
                accounts.put(code + " " + id, a);
                return obj("return_code", 1, "game_account_no", a.no);
            }
            case "/push/regist-device": {
                if ((missing = missing(q, "service_code", "uuid", "device_token", "pns_type")) != null) return fail(missing);
                devices.put(str(q, "uuid"), q);
                return obj("return_code", 1);
            }
            case "/push/update-device": {
                if ((missing = missing(q, "service_code", "uuid", "params.game_account_no")) != null) return fail(missing);
                JsonObject device = devices.computeIfAbsent(str(q, "uuid"), k -> new JsonObject());
                q.entrySet().forEach(e -> device.add(e.getKey(), e.getValue()));
                return obj("return_code", 1);
            }
            case "/push/open": {
                if ((missing = missing(q, "service_code", "uuid", "push_no")) != null) return fail(missing);
                return obj("return_code", 1);
            }
            case "/push/delete-device": {
                // DeleteDeviceByUuidTask sends uuid, DeleteDeviceByTagTask sends tag
                Set<String> gone = new HashSet<>();
                if (missing(q, "uuid") == null) {
                    gone.add(str(q, "uuid"));
                } else if (missing(q, "tag") == null) {
                    tags.forEach((uuid, t) -> { if (t.contains(str(q, "tag"))) gone.add(uuid); });
                } else {
                    return fail("missing uuid or tag");
                }
                gone.retainAll(devices.keySet());
                if (gone.isEmpty()) return fail("no such device");
                devices.keySet().removeAll(gone);
                tags.keySet().removeAll(gone);
                return obj("return_code", 1);
            }
            case "/push/regist-tag": {
                if ((missing = missing(q, "uuid", "tag", "pns_type")) != null) return fail(missing);
                tags.computeIfAbsent(str(q, "uuid"), k -> new HashSet<>()).add(str(q, "tag"));
                return obj("return_code", 1);
            }
            case "/push/delete-tag": {
                if ((missing = missing(q, "uuid", "tag", "pns_type")) != null) return fail(missing);
                if (!tags.getOrDefault(str(q, "uuid"), new HashSet<>()).remove(str(q, "tag"))) return fail("tag was not registered");
                return obj("return_code", 1);
            }
            case "/log/platform":
            case "/log/game": {
                if ((missing = missing(q, "service_code", "primary_code")) != null) return fail(missing);
                return obj("return_code", 1);
            }
            case "/file/upload-from-binary": {
                if ((missing = missing(q, "container", "file_name", "data")) != null) return fail(missing);
                files.put(str(q, "container") + "/" + str(q, "file_name"), str(q, "data"));
                return obj("return_code", 1);
            }
            case "/game/google-play-game-service-sign-in":
                if ((missing = missing(q, "service_code", "app_id", "partner_user_id", "player_id", "auth_code")) != null) return fail(missing);
                return obj("return_code", 1);
            case "/game/google-play-game-service-sign-out":
                if ((missing = missing(q, "service_code", "app_id", "partner_user_id", "player_id")) != null) return fail(missing);
                return obj("return_code", 1);
            default:
                return null;
        }
    }

    /** For the partners whose sign-in server this is (CBT, WELBELOR, WELBELOR_GLOBAL, Naver) the token must be that user's. */
    static boolean partnerTokenOk(String partnerCode, String partnerUserId, String token) {
        String name;
        if (partnerCode.equals("PTN000") || partnerCode.equals("PTN001") || partnerCode.equals("PTN008")) {
            SignIn s = signInTokens.get(token);
            name = s == null || s.expiry() < System.currentTimeMillis() ? null : s.user();
        } else if (partnerCode.equals("PTN003")) {
            name = naverUser(token);
        } else {
            return true;
        }
        return name != null && str(user(name), "account_no").equals(partnerUserId);
    }

    /** The game's verify server: answers the transaction id when the receipt fields are there, else an empty body. */
    static Reply verify(Map<String, String> q) {
        boolean ok = !q.getOrDefault("transaction_id", "").isEmpty() && !q.getOrDefault("receipt_data", "").isEmpty()
                && !q.getOrDefault("store_product_id", "").isEmpty();
        return text(200, ok ? q.get("transaction_id") : "");
    }

    // ---- web pages: /pages/... ----

    static Reply page(String path, Map<String, String> q) throws Exception {
        if (path.equals("/pages/coupon")) {
            if (!q.containsKey("coupon_code")) {
                return html("Coupon", formPage("/pages/coupon", q, "coupon_code", "Coupon code"));
            }
            JsonElement couponId = data.getAsJsonObject("coupons").get(q.get("coupon_code").trim());
            JsonObject result = couponId == null ? obj("return_code", 0, "message", "invalid coupon code")
                    : obj("return_code", 1, "coupon_id", couponId);
            return redirect("http://kr-mapi.service.example/pages/coupon/result?coupon_result=" + enc(result.toString()));
        }
        if (path.equals("/pages/coupon/result")) {
            return html("Coupon", "<p>" + esc(q.get("coupon_result")) + "</p>");
        }
        if (path.matches("/pages/img/\\w+\\.svg")) {
            String svg = "<svg xmlns=\"http://www.w3.org/2000/svg\" width=\"640\" height=\"360\"><rect width=\"640\" height=\"360\" fill=\"#2a4d8f\"/>"
                    + "<text x=\"320\" y=\"190\" font-size=\"48\" fill=\"#fff\" text-anchor=\"middle\">" + path.substring(11, path.length() - 4) + "</text></svg>";
            return new Reply(200, "image/svg+xml", svg, null, svg);
        }
        if (path.matches("/pages/img/\\w+\\.png")) {
            // a push's big picture, which the phone decodes: a real PNG, its bytes sent as the body's chars
            java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(64, 32, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", png);
            return new Reply(200, "image/png", png.toString(ISO_8859_1), null, "png, " + png.size() + " bytes");
        }
        JsonElement p = data.getAsJsonObject("pages").get(path.replaceFirst("^/pages/", ""));
        return p == null ? text(404, "no page " + path) : html(str(p, "title"), "<p>" + esc(str(p, "text")) + "</p>");
    }

    // ---- sign-in servers ----

    static Reply signIn(String method, String path, Map<String, String> q, Map<String, String> f, Headers headers) {
        if (path.endsWith("/GetInfo")) {
            SignIn s = signInTokens.get(bearer(headers.getFirst("Authorization")));
            if (s == null || s.expiry() < System.currentTimeMillis()) {
                return json(401, obj("error", "invalid_token"));
            }
            JsonObject u = user(s.user());
            return json(200, obj("account_no", u.get("account_no"), "email", u.get("email")));
        }
        if (path.equals("/OAuth/Application") && method.equals("POST")) {
            return signInToken(f);
        }
        if (path.equals("/OAuth/Application") || path.equals("/Mobile/AuthorizeTester")) {
            return authorize(path, q);
        }
        return text(404, "no sign-in path " + path);
    }

    static Reply authorize(String path, Map<String, String> q) {
        if (q.containsKey("code")) {
            return html("Signed in", "<p>Signed in. You can close this window.</p>");
        }
        if (signInClient(q.get("client_id"), null) == null || !"code".equals(q.get("response_type"))
                || q.getOrDefault("redirect_uri", "").isEmpty()) {
            return text(400, "unknown client_id, or response_type=code / redirect_uri missing");
        }
        String user = q.getOrDefault("user", "").trim();
        if (user.isEmpty()) {
            return html("Sign in", formPage(path, q, "user", "User name"));
        }
        String code = UUID.randomUUID().toString();
        codes.put(code, new String[] {user, q.get("client_id")});
        String redirect = q.get("redirect_uri");
        return redirect(redirect + (redirect.contains("?") ? "&" : "?") + "code=" + enc(code) + "&state=" + enc(q.getOrDefault("state", "")));
    }

    /**
     * Form: grant_type=authorization_code (code, redirect_uri) or refresh_token, with client_id and client_secret.
     * redirect_uri is not compared with the authorize one: CbtAuthProvider authorizes with its authorize URL
     * and sends its token URL here.
     */
    static Reply signInToken(Map<String, String> f) {
        if (signInClient(f.get("client_id"), f.get("client_secret")) == null) {
            return json(401, obj("error", "invalid_client"));
        }
        String user, refresh;
        if ("authorization_code".equals(f.get("grant_type"))) {
            String[] code = codes.remove(f.getOrDefault("code", ""));
            if (code == null || !code[1].equals(f.get("client_id")) || f.getOrDefault("redirect_uri", "").isEmpty()) {
                return json(400, obj("error", "invalid_grant"));
            }
            user = code[0];
            refresh = "srt-" + UUID.randomUUID();
            refreshTokens.put(refresh, user);
        } else if ("refresh_token".equals(f.get("grant_type"))) {
            refresh = f.getOrDefault("refresh_token", "");
            user = refreshTokens.get(refresh);
            if (user == null) {
                return json(401, obj("error", "invalid_grant"));
            }
        } else {
            return json(400, obj("error", "unsupported_grant_type"));
        }
        String access = "sat-" + UUID.randomUUID();
        signInTokens.put(access, new SignIn(user, System.currentTimeMillis() + TOKEN_SECONDS * 1000));
        return json(200, obj("access_token", access, "refresh_token", refresh, "expires_in", TOKEN_SECONDS, "token_type", "bearer"));
    }

    static JsonObject signInClient(String clientId, String secret) {
        for (Map.Entry<String, JsonElement> c : data.getAsJsonObject("sign_in_clients").entrySet()) {
            JsonObject client = c.getValue().getAsJsonObject();
            if (str(client, "client_id").equals(clientId) && (secret == null || str(client, "client_secret").equals(secret))) {
                return client;
            }
        }
        return null;
    }

    /** Naver profile as NaverAuth.parseProfile reads it: the text of the <enc_id> and <email> elements. */
    static Reply naverProfile(Headers headers) {
        String name = naverUser(bearer(headers.getFirst("Authorization")));
        if (name == null) {
            return text(401, "invalid naver token");
        }
        JsonObject u = user(name);
        // Only email and enc_id are sent. Naver's own reply also carries a result code, a message
        // and more profile fields.
        String xml = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><data><response><email>" + esc(str(u, "email"))
                + "</email><enc_id>" + esc(str(u, "account_no")) + "</enc_id></response></data>";
        return new Reply(200, "text/xml; charset=utf-8", xml, null, xml);
    }

    static String naverUser(String token) {
        // Any token of the form naver-token-<name> passes as that user's here. Naver's API accepts
        // only tokens it issued.
        return token != null && token.startsWith("naver-token-") && token.length() > 12 ? token.substring(12) : null;
    }

    /** A user of the sign-in servers: from data.json, or a new account number for a new name. */
    static JsonObject user(String name) {
        JsonElement known = data.getAsJsonObject("users").get(name);
        return known != null ? known.getAsJsonObject()
                : newUsers.computeIfAbsent(name, n -> obj("account_no", String.valueOf(nextUserNo++), "email", n + "@mail.example"));
    }

    // ---- helpers ----

    static String md5Hex(String s) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /** AES/ECB/PKCS5Padding with the key's UTF-8 bytes padded to 32, as CryptoUtil does. */
    static byte[] aes(int mode, String key, byte[] input) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(Arrays.copyOf(key.getBytes(UTF_8), 32), "AES"));
        return cipher.doFinal(input);
    }

    /** The first field (dotted for nested ones) that is absent or empty, as "missing <field>", or null. */
    static String missing(JsonObject q, String... fields) {
        for (String field : fields) {
            JsonElement e = q;
            for (String part : field.split("\\.")) {
                e = e != null && e.isJsonObject() ? e.getAsJsonObject().get(part) : null;
            }
            if (e == null || e.isJsonNull() || (e.isJsonPrimitive() && e.getAsString().isEmpty())) {
                return "missing " + field;
            }
        }
        return null;
    }

    static String str(JsonElement o, String field) {
        JsonElement e = o != null && o.isJsonObject() ? o.getAsJsonObject().get(field) : null;
        return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject obj(Object... keysAndValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.add((String) keysAndValues[i], GSON.toJsonTree(keysAndValues[i + 1]));
        }
        return o;
    }

    static JsonObject fail(String message) {
        return obj("return_code", 0, "message", message);
    }

    static String bearer(String header) {
        return header != null && header.startsWith("Bearer ") ? header.substring(7).trim() : null;
    }

    static Map<String, String> form(String encoded) {
        Map<String, String> map = new LinkedHashMap<>();
        if (encoded != null && !encoded.isEmpty()) {
            for (String pair : encoded.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), UTF_8));
            }
        }
        return map;
    }

    static String enc(String s) {
        return URLEncoder.encode(s, UTF_8).replace("+", "%20");
    }

    static String esc(String s) {
        return String.valueOf(s).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A GET form back to the same path: the query it was opened with as hidden fields, plus one field to fill in. */
    static String formPage(String path, Map<String, String> q, String field, String label) {
        StringBuilder f = new StringBuilder("<form method=\"get\" action=\"" + path + "\">\n");
        q.forEach((k, v) -> f.append("<input type=\"hidden\" name=\"").append(esc(k)).append("\" value=\"").append(esc(v)).append("\">\n"));
        return f.append("<label>").append(label).append(" <input name=\"").append(field).append("\"></label>\n<button type=\"submit\">OK</button>\n</form>").toString();
    }

    static Reply text(int status, String body) {
        return new Reply(status, "text/plain; charset=utf-8", body, null, body);
    }

    static Reply json(int status, JsonObject o) {
        return new Reply(status, "application/json; charset=utf-8", o.toString(), null, o.toString());
    }

    static Reply html(String title, String body) {
        String page = "<!DOCTYPE html>\n<html><head><meta charset=\"utf-8\"><title>" + esc(title) + "</title></head>\n<body>\n<h1>"
                + esc(title) + "</h1>\n" + body + "\n</body></html>";
        return new Reply(200, "text/html; charset=utf-8", page, null, page);
    }

    static Reply redirect(String location) {
        return new Reply(302, "text/plain; charset=utf-8", "", location, "Location: " + location);
    }
}
