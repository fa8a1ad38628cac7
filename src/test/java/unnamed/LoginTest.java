/*
 * Covers sign-in through the plug-in and through MocaaSDK. setUp releases any GameUser, launches
 * Host, runs Init and empties UnityPlayer.messages, so each test starts signed out with no
 * messages. Plug-in calls answer with UnitySendMessage strings, read back by lastMessage and
 * loginCallback. Direct MocaaSDK calls answer loginListener or apiListener, which append to
 * results. Sign-in pages open as InAppBrowserActivity and are answered by host.submit, while the
 * google, facebook and naver providers take their account from stub.<provider>.account properties.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;

import com.unity3d.player.UnityPlayer;
import com.welbelor.mocaa.MocaaDevice;
import com.welbelor.mocaa.MocaaSDK;
import com.welbelor.mocaa.client.LoginProviderType;
import com.welbelor.mocaa.result.MocaaApiResult;
import com.welbelor.mocaa.result.MocaaAuthResult;
import com.welbelor.mocaa.result.MocaaListener;
import com.welbelor.mocaa.ui.InAppBrowserActivity;
import com.welbelor.muorigin.sdk.GameUser;
import com.welbelor.muorigin.sdk.SDKUtils;
import com.welbelor.muorigin.start.Host;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private Host host;
    /**
     * Each entry is one answer: [result, userId, email] from loginListener, or [result] from
     * apiListener.
     */
    private final List<Object[]> results = new ArrayList<Object[]>();

    /** Records what a MocaaSDK call answers: the result, then the user id and email for a login. */
    private final MocaaListener.LoginApiListener loginListener = new MocaaListener.LoginApiListener() {
        @Override
        public void onResult(MocaaApiResult result, String userId, String email) {
            results.add(new Object[] {result, userId, email});
        }
    };
    private final MocaaListener.ApiListener apiListener = new MocaaListener.ApiListener() {
        @Override
        public void onResult(MocaaApiResult result) {
            results.add(new Object[] {result});
        }
    };

    @Before
    public void setUp() throws Exception {
        // GameUser.currentUser is reached statically, so a user left by an earlier test is
        // released first.
        GameUser.releaseUser();
        host = new Host();
        host.launch(true);
        host.call("Init");
        // Init's own messages are dropped, so lastMessage sees only this test's.
        UnityPlayer.messages.clear();
    }

    @After
    public void tearDown() {
        // These properties are JVM-wide. Clearing them makes those providers answer an empty
        // LoginCallback again in later tests, as
        // loginWithGoogleFacebookAndNaverUsesTheHandedAccount expects on its first call.
        for (String provider : new String[] {"google", "facebook", "naver"})
            System.clearProperty("stub." + provider + ".account");
    }

    private Activity game() {
        return UnityPlayer.currentActivity;
    }

    private MocaaApiResult lastResult() {
        // Reads the first slot of the newest entry; this fails if no listener has answered yet.
        return (MocaaApiResult) results.get(results.size() - 1)[0];
    }

    /** The last message the plug-in sent since the last look, without "UnitySendMessage SdkPluginLayer ". */
    private String lastMessage() {
        // This throws if nothing was sent since the last clear. Clearing makes the next call see
        // only newer messages. For example, "UnitySendMessage SdkPluginLayer LoginOutCallback "
        // becomes "LoginOutCallback ".
        String message = UnityPlayer.messages.get(UnityPlayer.messages.size() - 1);
        UnityPlayer.messages.clear();
        return message.substring("UnitySendMessage SdkPluginLayer ".length());
    }

    private JSONObject loginCallback() throws Exception {
        String message = lastMessage();
        // A failed login sends only "LoginCallback " with no JSON, so this check fails and shows
        // the message.
        assertTrue(message, message.startsWith("LoginCallback {"));
        return new JSONObject(message.substring("LoginCallback ".length()));
    }

    /** Login through the plug-in with the sign-in page answered by the person as the given user. */
    private int welbelorLogin(String word, String user) throws Exception {
        // Any word not handled elsewhere, such as welbelor or kakao, opens this page. The returned
        // account number lets later tests compare accounts across logins.
        host.call("Login", word);
        assertTrue(host.top() instanceof InAppBrowserActivity);
        host.submit("user", user);
        return loginCallback().getInt("game_account_no");
    }

    @Test
    public void loginWithWelbelorOrAnyOtherWordSignsInOnThePage() throws Exception {
        PlatformLog.setEnabled(true); // the SDK logs its requests
        // Drops Init's logs, so the Server Address line found below comes from this login.
        ShadowLog.clear();
        host.call("Login", "welbelor");
        assertTrue(host.top().getIntent().getStringExtra("kKEY_URL").startsWith("https://apis.authservice.example/OAuth/Application?"));
        host.submit("user", "alice");
        JSONObject callback = loginCallback();
        assertEquals(GameUser.currentUser().getGameAccountNo(), callback.getInt("game_account_no"));
        assertEquals("7000001", GameUser.currentUser().getUserId());
        assertEquals("alice@mail.example", GameUser.currentUser().getEmail());
        for (String key : new String[] {"uid", "pin_id", "login_token", "auth_block", "billing_block"})
            assertTrue(key, callback.has(key));
        boolean overHttps = false;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WZRequest"))
            overHttps |= item.msg.equals("Server Address:https://kr-mapi.service.example/v2/user/login");
        assertTrue(overHttps);
        host.call("LoginOut");
        // After LoginOut, a different word, kakao, still opens the page and signs in.
        welbelorLogin("kakao", "bob");
    }

    @Test
    public void loginWithGoogleFacebookAndNaverUsesTheHandedAccount() throws Exception {
        for (String provider : new String[] {"google", "facebook", "naver"}) {
            host.call("Login", provider);
            // Without the account property, each provider answers a bare "LoginCallback " with no
            // JSON.
            assertEquals(provider, "LoginCallback ", lastMessage());
            System.setProperty("stub." + provider + ".account", "alice");
            host.call("Login", provider);
            loginCallback();
            // With the property set, the email begins with the property's value followed by @.
            assertTrue(provider, GameUser.currentUser().getEmail().startsWith("alice@"));
        }
    }

    @Test
    public void guestLoginUsesTheDeviceUuid() {
        // No page opens; the guest's userId is the device's cached UUID, and GUEST becomes the
        // last provider.
        MocaaSDK.login(game(), LoginProviderType.GUEST, loginListener);
        host.settle();
        assertEquals(1, lastResult().getServerReturnCode());
        assertEquals(MocaaDevice.getCachedUUID(), results.get(0)[1]);
        assertEquals(LoginProviderType.GUEST, MocaaSDK.getLastLoginProvider());
    }

    @Test
    public void welbelorGlobalSignsInOnItsPage() throws Exception {
        MocaaSDK.login(game(), LoginProviderType.WELBELOR_GLOBAL, loginListener);
        host.settle();
        // WELBELOR_GLOBAL uses its own sign-in host, apart from the welbelor page.
        assertTrue(host.top().getIntent().getStringExtra("kKEY_URL").startsWith("https://apis.gamehub.example/OAuth/Application?"));
        host.submit("user", "bob");
        assertEquals(1, lastResult().getServerReturnCode());
        assertEquals("7000002", results.get(0)[1]);
    }

    @Test
    public void cbtProviderFromAuthFactorySignsInOnTheTesterPage() throws Exception {
        // only AuthFactory makes it, from a WELBELOR_CBT config; the test hands it the browser's result
        MocaaSDK.getSdk().getConfig().getConfigBundle().putBundle(LoginProviderType.WELBELOR_CBT.toString(),
                MocaaSDK.getSdk().getConfig().getAuthBundle(LoginProviderType.WELBELOR));
        final List<String> signedIn = new ArrayList<String>();
        AuthProvider cbt = AuthFactory.createAuth(game(), LoginProviderType.WELBELOR_CBT);
        cbt.login(game(), new MocaaListener.LoginResultListener() {
            @Override
            public void onResult(MocaaAuthResult result, String userId, String email) {
                signedIn.add(result.getAuthResultCode() + " " + userId + " " + email);
            }
        });
        host.settle();
        Activity browser = host.top();
        assertTrue(browser.getIntent().getStringExtra("kKEY_URL").startsWith("https://apis.auth-portal.example/Mobile/AuthorizeTester?"));
        host.submit("user", "alice");
        // Request code 8797 and the browser's result code and Intent are passed as they stand. The
        // settle after it lets the provider answer the listener with code 1, the user id and the
        // email.
        cbt.onActivityResult(game(), 8797, shadowOf(browser).getResultCode(), shadowOf(browser).getResultIntent());
        host.settle();
        assertEquals("[1 7000001 alice@mail.example]", signedIn.toString());
    }

    @Test
    public void persistLoginLogsInAgainWithTheLastProvider() throws Exception {
        MocaaSDK.persistLogin(game(), loginListener);
        // No last provider exists yet, so persistLogin answers 100204 at once, with no settle.
        assertEquals(100204, lastResult().getResultCode());
        int account = welbelorLogin("welbelor", "alice");
        host.call("PersistLogin");
        // After a page login, PersistLogin signs in again without opening the page and gives back
        // the same account with a login_token.
        assertFalse(host.top() instanceof InAppBrowserActivity);
        JSONObject callback = loginCallback();
        assertEquals(account, callback.getInt("game_account_no"));
        assertTrue(callback.has("login_token"));
    }

    @Test
    public void loginOutAndReLoginReleaseTheUserAndTheProviderSession() throws Exception {
        welbelorLogin("welbelor", "alice");
        host.call("LoginOut");
        assertFalse(GameUser.currentUser().getIsLogon());
        welbelorLogin("welbelor", "alice");
        // ReLogin logs off like LoginOut. The page opening again afterwards shows the provider's
        // session was dropped, not reused.
        host.call("ReLogin");
        assertFalse(GameUser.currentUser().getIsLogon());
        host.call("Login", "welbelor");
        assertTrue(host.top() instanceof InAppBrowserActivity);
    }

    @Test
    public void deleteAccountDisconnectsTheGameAccount() throws Exception {
        int account = welbelorLogin("welbelor", "carol");
        // an account number the server does not know: nothing is disconnected, the session stays
        MocaaSDK.dissconnect(game(), 1, apiListener);
        host.settle();
        assertNotEquals(1, lastResult().getServerReturnCode());
        assertEquals(LoginProviderType.WELBELOR, MocaaSDK.getLastLoginProvider());
        // DeleteAccount disconnects the signed-in account, answers LoginOutCallback and logs off.
        // Signing in again as the same user then gets a new account number.
        host.call("DeleteAccount");
        assertEquals("LoginOutCallback ", lastMessage());
        assertFalse(GameUser.currentUser().getIsLogon());
        assertNotEquals(account, welbelorLogin("welbelor", "carol"));
    }

    @Test
    public void accountCallsOfTheLibrary() throws Exception {
        int account = welbelorLogin("welbelor", "dave");
        MocaaSDK.getAccountInfo(game(), account, apiListener);
        host.settle();
        assertEquals("PTN001", lastResult().getResponse().getString("partner_code"));

        // WELBELOR is the provider this session already uses; changePartner answers 100201
        // synchronously, with no settle needed.
        MocaaSDK.changePartner(game(), LoginProviderType.WELBELOR, loginListener);
        assertEquals(100201, lastResult().getResultCode());
        // a Google account that has no game account yet on the long-running stand-in server
        System.setProperty("stub.google.account", "dave" + System.currentTimeMillis());
        MocaaSDK.changePartner(game(), LoginProviderType.GOOGLE_PLUS, loginListener);
        host.settle();
        assertEquals(1, lastResult().getServerReturnCode());
        assertEquals(LoginProviderType.GOOGLE_PLUS, MocaaSDK.getLastLoginProvider());

        // Connecting and disconnecting Play Games flips usePlayGameService, which answers without
        // a settle.
        MocaaSDK.connectPlayGameService(game(), apiListener);
        host.settle();
        assertEquals(1, lastResult().getServerReturnCode());
        assertTrue(MocaaSDK.usePlayGameService(game()));
        MocaaSDK.disconnectPlayGameService(game(), apiListener);
        host.settle();
        assertEquals(1, lastResult().getServerReturnCode());
        assertFalse(MocaaSDK.usePlayGameService(game()));
    }

    @Test
    public void closingTheSignInPageCancelsTheLogin() throws Exception {
        MocaaSDK.login(game(), LoginProviderType.WELBELOR, loginListener);
        host.settle();
        // Closing the page before submitting answers the listener with 100202.
        host.click("Close");
        assertEquals(100202, lastResult().getResultCode());
    }

    @Test
    public void userInfoRefusedWithA401RefreshesTheToken() throws Exception {
        int account = welbelorLogin("welbelor", "alice");
        // commit, not apply, so the revoked token is written before PersistLogin reads it. The
        // user-info call is then refused with 401, the token is refreshed, and the same account
        // signs in with a new stored token.
        game().getSharedPreferences("co.kr.welbelor.tokenstore", Context.MODE_PRIVATE).edit()
                .putString("ACCESS_TOKEN", "revoked").commit();
        host.call("PersistLogin");
        assertEquals(account, loginCallback().getInt("game_account_no"));
        assertNotEquals("revoked", game().getSharedPreferences("co.kr.welbelor.tokenstore", Context.MODE_PRIVATE).getString("ACCESS_TOKEN", ""));
    }

    @Test
    public void authFactoryMakesEachProviderOnlyForItsOwnType() {
        // createAuth refuses KAKAO, and each Welbelor factory refuses any type but its own, with
        // the messages shown.
        assertEquals(LoginProviderType.NAVER, AuthFactory.createAuth(game(), LoginProviderType.NAVER).getAuthType());
        assertEquals("Not support 3rdpaty Login:KAKAO",
                assertThrows(RuntimeException.class, () -> AuthFactory.createAuth(game(), LoginProviderType.KAKAO)).getMessage());
        assertEquals("AuthType must be Welbelor!", assertThrows(RuntimeException.class,
                () -> AuthFactory.createWelbelorAuth(game(), LoginProviderType.WELBELOR_GLOBAL)).getMessage());
        assertEquals("AuthType must be Welbelor-CBT!", assertThrows(RuntimeException.class,
                () -> AuthFactory.createWelbelorCbtAuth(game(), LoginProviderType.WELBELOR)).getMessage());
    }

    @Test
    public void googleLogoutAndDisconnectBeforeAnyLoginAnswer100201() {
        AuthProvider google = AuthFactory.createAuth(game(), LoginProviderType.GOOGLE_PLUS);
        List<Integer> codes = new ArrayList<Integer>();
        // A Google provider that never logged in answers logout and disconnect with 100201, both
        // synchronously.
        google.logout(game(), result -> codes.add(result.getAuthResultCode()));
        google.disconnect(game(), result -> codes.add(result.getAuthResultCode()));
        assertEquals("[100201, 100201]", codes.toString());
    }

    @Test
    public void aSecondWaitingIndicatorTakesThePlaceOfTheFirst() {
        SDKUtils.startWaitingIndicator(game());
        Dialog first = ShadowDialog.getLatestDialog();
        SDKUtils.startWaitingIndicator(game());
        // One stop leaves neither dialog showing, because the second start took the first's place.
        SDKUtils.stopWaitingIndicator();
        assertFalse(first.isShowing());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
