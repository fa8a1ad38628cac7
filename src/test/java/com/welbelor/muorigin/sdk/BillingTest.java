/*
 * Drives in-game purchases end to end under Robolectric. Each test launches the app through Host
 * in SERVER_ALPHA, optionally signs in on the page, and picks a store with
 * MocaaSDK.setBillingStore. It then calls the plug-in's Pay and ReCommitOrder with a JSON order
 * whose callbackurl is the verify address. Outcomes are read back from ShadowLog tags and from
 * store listeners. The paid flags of the three store stubs, the two system properties and
 * MocaaSDKPlugin._uid are static or JVM-wide, so signedOut and unpaid reset them around every
 * test.
 */
package com.welbelor.muorigin.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.android.vending.billing.StandInBillingService;
import com.naver.android.appstore.iap.NIAPHelper;
import com.skplanet.dodo.IapPlugin;
import com.welbelor.mocaa.MocaaSDK;
import com.welbelor.mocaa.result.MocaaBillingResult;
import com.welbelor.muorigin.start.Host;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboIntentSender;
import org.robolectric.shadows.ShadowLog;

import unnamed.PlayStoreBilling;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {

    /**
     * The verify address passed as callbackurl. NO_VERIFY differs only in its path, so a purchase
     * paid with it stays unconsumed until ReCommitOrder is called with VERIFY.
     */
    static final String VERIFY = "http://kr-mapi.service.example/verify";
    /** Answers 404: the verify request fails. */
    static final String NO_VERIFY = "http://kr-mapi.service.example/nothing";

    /**
     * Set by start, which each test must call first because pay and playPurchaseScreen use it.
     */
    private Host host;

    /**
     * _uid is static and a signed-in test leaves it set; emptying it means a test that skips Login
     * really has no uid.
     */
    @Before
    public void signedOut() {
        MocaaSDKPlugin._uid = "";
    }

    /**
     * Unpaid stubs and no store or mode property are the defaults the next test in the same JVM
     * expects.
     */
    @After
    public void unpaid() {
        StandInBillingService.setPaid(false);
        IapPlugin.setPaid(false);
        NIAPHelper.setPaid(false);
        System.clearProperty("tmsk_storetype");
        System.clearProperty("server_mode");
    }

    /** The game starts with the given store (null: the manifest's playstore) in SERVER_ALPHA, and is initialized. */
    private Activity start(String store, boolean signIn) throws Exception {
        // With null the property stays unset, since unpaid cleared any earlier value, and the
        // manifest's store applies.
        if (store != null)
            System.setProperty("tmsk_storetype", store);
        // the mode as the manifest hands it: equal to the literal, not the same object
        System.setProperty("server_mode", new String("SERVER_ALPHA"));
        host = new Host();
        // true answers the permission screen with grant, as the grant word does in Start.
        host.launch(true);
        // Init has to come before Login and Pay; the store named by tmsk_storetype is set up
        // during it.
        host.call("Init");
        if (signIn) {
            // Submitting user answers the sign-in page this opens, which fills
            // MocaaSDKPlugin._uid.
            host.call("Login", "welbelor");
            host.submit("user", "alice");
        }
        return host.top();
    }

    private void pay(String goodId, String verifyUrl) throws Exception {
        // The JSON is built by concatenation, so goodId and verifyUrl must hold no quote or
        // backslash. For example, pay("gold", VERIFY) sends goodId gold, userInfo tid1 (the id the
        // log counts look for), and serverId 1, which later shows as the @1 ending the developer
        // payload.
        host.call("Pay", "{\"goodId\":\"" + goodId + "\",\"userInfo\":\"tid1\",\"serverId\":\"1\",\"zhigouId\":\"0\",\"rid\":\"0\",\"callbackurl\":\"" + verifyUrl + "\"}");
    }

    /** The Play Store's purchase screen answers the game activity with the purchase it made. */
    private void playPurchaseScreen(Activity game) {
        // Pay launched the store's BUY_INTENT with startIntentSenderForResult; Robolectric records
        // that request, and its PendingIntent holds the stub's result Intent.
        RoboIntentSender sender = (RoboIntentSender) shadowOf(game).getLastIntentSenderRequest().intentSender;
        // 1001 is the request code these tests hand back for every Play purchase. The saved Intent
        // already carries RESPONSE_CODE 0 and INAPP_PURCHASE_DATA, as if the purchase screen had
        // returned it.
        shadowOf(game).callOnActivityResult(1001, Activity.RESULT_OK, shadowOf(sender.getPendingIntent()).getSavedIntent());
        // Lets the follow-up work queued by the result, such as the verify request, run before the
        // test goes on.
        host.settle();
    }

    private static String logged(String tag) {
        StringBuilder text = new StringBuilder();
        // ShadowLog is reset between tests, so this joins only the current test's messages; it
        // gives an empty string when the tag logged nothing.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag))
            text.append(item.msg).append('\n');
        return text.toString();
    }

    /**
     * Both purchases were verified (adbrix told of each sale) and consumed; each store logs its
     * purchases and consumes to /log/platform in SERVER_ALPHA.
     */
    private static void assertVerifiedAndConsumedTwice() {
        // Two purchases give two tid1 lines: the first after its own verify, the second after
        // ReCommitOrder.
        assertEquals(2, count(logged("韩国sdk"), "消耗成功---------id=tid1"));
        assertEquals(2, count(logged("IgawAdbrix"), "buy "));
        // Counting exact primary_code/secondary_code pairs keeps the Purchase and Consume requests
        // apart inside the WZRequest log.
        String requests = logged("WZRequest");
        assertEquals(2, count(requests, "\"primary_code\":\"Billing\",\"secondary_code\":\"Purchase\""));
        assertEquals(2, count(requests, "\"primary_code\":\"Billing\",\"secondary_code\":\"Consume\""));
    }

    /** A purchase verified at once, then one whose verify request fails, which ReCommitOrder verifies. */
    private void payThenReCommitOrder(String productId) throws Exception {
        pay(productId, VERIFY);
        // The 404 leaves this second purchase owned and unconsumed; ReCommitOrder with VERIFY then
        // looks it up and verifies it.
        pay(productId, NO_VERIFY);
        host.call("ReCommitOrder", VERIFY);
        assertVerifiedAndConsumedTwice();
    }

    private static int count(String text, String part) {
        // part is quoted, so its quotes and dots match literally. The -1 limit keeps trailing
        // empty pieces, so a match at the end still counts. For example, "abab" with "ab" splits
        // into three empty pieces, giving 2.
        return text.split(java.util.regex.Pattern.quote(part), -1).length - 1;
    }

    @Test
    public void setBillingStoreMakesEachStoreAndAnswersItsListener() throws Exception {
        // No property is set, so the store comes from the manifest and is the Play Store class.
        Activity game = start(null, false);
        assertTrue(MocaaSDK.getSdk().getBillingHandler().getStore() instanceof PlayStoreBilling);
        List<Integer> codes = new ArrayList<Integer>();
        for (String store : new String[] {"tstore", "nstore", "playstore"}) {
            // Each call with a listener swaps the store object and answers code 1 once settled.
            // The two-argument call afterwards swaps with no listener, so codes keeps exactly
            // three entries.
            MocaaSDK.setBillingStore(game, store, result -> codes.add(result.getResultCode()));
            host.settle();
            assertEquals(store, MocaaSDK.getSdk().getBillingHandler().getStore().getStoreType());
        }
        MocaaSDK.setBillingStore(game, "nstore");
        assertEquals("nstore", MocaaSDK.getSdk().getBillingHandler().getStore().getStoreType());
        assertEquals("[1, 1, 1]", codes.toString());
    }

    @Test
    public void storeNameMustBeGivenAndKnown() throws Exception {
        Activity game = start(null, false);
        List<Integer> codes = new ArrayList<Integer>();
        // An empty name answers 100108 through the listener at once, with no settle needed. An
        // unknown name instead throws from the call itself.
        MocaaSDK.setBillingStore(game, "", result -> codes.add(result.getResultCode()));
        assertEquals("[100108]", codes.toString());
        RuntimeException e = assertThrows(RuntimeException.class, () -> MocaaSDK.setBillingStore(game, "xstore", null));
        assertEquals("Invalid StoreType:xstore", e.getMessage());
        // After both calls the handler's store is null, not the playstore that Init set.
        assertNull(MocaaSDK.getSdk().getBillingHandler().getStore());
    }

    @Test
    public void unpaidPayEndsWithEachStoresErrorAndReCommitOrderFindsNothing() throws Exception {
        Activity game = start(null, true);
        // The stubs start unpaid, so each store's Pay ends in its own error: 100301 for playstore
        // and tstore, 100302 for nstore.
        for (String[] store : new String[][] {{"playstore", "100301"}, {"tstore", "100301"}, {"nstore", "100302"}}) {
            MocaaSDK.setBillingStore(game, store[0]);
            pay("gold", VERIFY);
            // logged gathers earlier passes too, so each check only proves the code appeared by
            // then.
            assertTrue(logged("韩国sdk").contains("支付错误==" + store[1]));
            host.call("ReCommitOrder", VERIFY);
        }
        // ReCommitOrder finds zero owned and zero unconsumed items, and nothing reaches the
        // IgawAdbrix tag.
        assertTrue(logged("WZRequest").contains("ownedSkus : 0") && logged("WZRequest").contains("unconsumedItems : 0"));
        assertEquals("", logged("IgawAdbrix"));
        assertFalse(logged("韩国sdk").contains("消耗"));
    }

    @Test
    public void payNeedsASignedInUserAndAProductId() throws Exception {
        Activity game = start(null, false);
        // Paid, so only the missing sign-in or the empty goodId can stop these two payments;
        // neither one reaches the Play Store's intent sender.
        StandInBillingService.setPaid(true);
        pay("gold", VERIFY);
        host.call("Login", "welbelor");
        host.submit("user", "alice");
        pay("", VERIFY);
        // contains proves that at least one of the two attempts logged 100108.
        assertTrue(logged("韩国sdk").contains("支付错误==100108"));
        assertNull(shadowOf(game).getLastIntentSenderRequest());
    }

    @Test
    public void playStoreAnswersWithoutAPurchaseAreErrors() throws Exception {
        Activity game = start(null, true);
        StandInBillingService.setPaid(true);
        // The stub is paid, but its purchase screen is never replayed here; both answers below are
        // fed by hand.
        pay("gold", VERIFY); // the person backs out: no data comes back
        shadowOf(game).callOnActivityResult(1001, Activity.RESULT_CANCELED, null);
        pay("gold", VERIFY); // the store's answer is OK, its response code "item already owned"
        shadowOf(game).callOnActivityResult(1001, Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 7));
        host.settle();
        // A null-data cancel and a RESULT_OK carrying code 7 both end as 100301.
        assertEquals(2, count(logged("韩国sdk"), "支付错误==100301"));
        // an owned purchase without its data, handed on with its own listener
        List<Integer> codes = new ArrayList<Integer>();
        // codes is checked without a settle, so the refusal reaches the listener synchronously.
        MocaaSDK.consumedProduct(game, MocaaBillingResult.resultSuccessFromPruchaseData("gold", "tid1", "", new JSONObject()),
                result -> codes.add(result.getResultCode()));
        assertEquals("[100104]", codes.toString());
    }

    @Test
    public void getBillingProductsLogsTheStoresProducts() throws Exception {
        // The tstore product id checked here is the one
        // tStorePaidPayAndReCommitOrderAreVerifiedAndConsumed pays with.
        start("tstore", false);
        host.call("getBillingProducts");
        assertTrue(logged("韩国sdk").contains("\"StoreProductID\":\"0910012301\""));
    }

    @Test
    public void playStorePaidPayAndReCommitOrderAreVerifiedAndConsumed() throws Exception {
        Activity game = start(null, true);
        StandInBillingService.setPaid(true);
        pay("gold", VERIFY);
        playPurchaseScreen(game);
        pay("gold", NO_VERIFY);
        playPurchaseScreen(game);
        // a reply that is not the purchase's transaction id: the purchase is kept
        host.call("ReCommitOrder", "http://kr-mapi.service.example/pages/notice");
        assertEquals(1, count(logged("韩国sdk"), "消耗成功---------id=tid1"));
        // the developer payload that joined the transaction id comes back split from it
        assertEquals(MocaaSDKPlugin._uid + "@1", MocaaSDKPlugin._unconsumedlist.get(0).getDeveloperPayload());
        // VERIFY now replies with the transaction id, and the kept purchase is consumed, bringing
        // both counts to two.
        host.call("ReCommitOrder", VERIFY);
        assertVerifiedAndConsumedTwice();
    }

    @Test
    public void tStorePaidPayAndReCommitOrderAreVerifiedAndConsumed() throws Exception {
        start("tstore", true);
        IapPlugin.setPaid(true);
        // Same flow as the Play test, but without a purchase screen to replay.
        payThenReCommitOrder("0910012301");
    }

    @Test
    public void nStorePaidPayAndReCommitOrderAreVerifiedAndConsumed() throws Exception {
        start("nstore", true);
        NIAPHelper.setPaid(true);
        payThenReCommitOrder("1000012301");
    }
}
