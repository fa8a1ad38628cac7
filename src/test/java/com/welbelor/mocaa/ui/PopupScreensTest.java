/*
 * Robolectric tests of the SDK's web screens, opened both by plug-in calls and by MocaaSDK
 * directly. Each test starts from a game launched with permissions granted and Init done in
 * SERVER_ALPHA mode. Tests read the top activity's WebView through ShadowWebView and press buttons
 * or boxes by their text through Host. Close order is counted with the closed field, banner events
 * with the "WZRequest" log lines, and coupon results with UnityPlayer.messages.
 */
package com.welbelor.mocaa.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.unity3d.player.UnityPlayer;
import com.welbelor.mocaa.MocaaSDK;
import com.welbelor.mocaa.result.MocaaCouponResult;
import com.welbelor.mocaa.result.MocaaListener;
import com.welbelor.muorigin.google.UnityPlayerNativeActivity;
import com.welbelor.muorigin.start.Host;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;
import unnamed.MocaaCore;

/** The notice, event, CS, FAQ, banner and coupon screens through the plug-in and the SDK, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class PopupScreensTest {

    /**
     * Base of every page URL these tests expect; each screen's URL is this plus its page name.
     */
    private static final String PAGES = "http://kr-mapi.service.example/pages/";

    private Host host;
    private int closed;
    private final MocaaListener.PopupListener countClose = new MocaaListener.PopupListener() {
        @Override
        public void onClosed() {
            closed++;
        }
    };

    @Before
    public void init() throws Exception {
        System.setProperty("server_mode", "SERVER_ALPHA"); // the SDK logs its requests (the banner logs)
        // The message list is static, so it is cleared here to let the coupon test count only its
        // own callbacks.
        UnityPlayer.messages.clear();
        host = new Host();
        host.launch(true);
        host.call("Init");
    }

    @After
    public void liveMode() {
        System.clearProperty("server_mode");
    }

    /**
     * Finds the first WebView under the top activity's decor view; it throws or fails if the top
     * screen has none.
     */
    private ShadowWebView page() {
        return shadowOf(Host.find(host.top().getWindow().getDecorView(), WebView.class));
    }

    /**
     * True when no SDK screen is left above the game activity.
     */
    private boolean onlyTheGame() {
        return host.top() instanceof UnityPlayerNativeActivity;
    }

    @Test
    public void csAndFaqPagesLoadWithTheHeadersAndEachCloseReaches() throws Exception {
        host.call("ShowCS");
        assertEquals(PAGES + "cs", page().getLastLoadedUrl());
        // The CS page is loaded with the SDK's header map, whose bearer token here starts with
        // "pat-".
        assertTrue(page().getLastAdditionalHttpHeaders().get("X-WELBELOR-Authorization").startsWith("Bearer pat-"));
        host.click("Close");
        assertTrue(onlyTheGame());
        // a popup opened from a closing popup's listener (as the plug-in opens the notice after the banners) reports too
        final Activity game = host.top();
        // The FAQ listener is not countClose, so closed counts only the event screen's close. It
        // reaching 1 after both Close clicks shows that the nested popup reported too.
        MocaaSDK.showFAQ(game, new MocaaListener.PopupListener() {
            @Override
            public void onClosed() {
                MocaaSDK.showEvent(game, countClose);
            }
        });
        host.settle();
        assertEquals(PAGES + "faq", page().getLastLoadedUrl());
        host.click("Close");
        assertEquals(PAGES + "event", page().getLastLoadedUrl());
        host.click("Close");
        assertEquals(1, closed);
        assertTrue(onlyTheGame());
    }

    @Test
    public void bannersShowByPriorityEachLogsItsCloseThenTheNotice() throws Exception {
        host.call("ShowBanner");
        for (int id : new int[] {103, 101, 102}) { // priority 1, 2, 3: the data file has them 2, 3, 1
            assertEquals(id, host.top().getIntent().getIntExtra("kBANNER_ID", 0));
            if (id == 102) // BNT001: its content is an image, shown in a page of its own
                assertTrue(page().getLastLoadDataWithBaseURL().data.contains("<img src=\"" + PAGES + "img/welcome.svg\""));
            host.click("Close");
        }
        StringBuilder closes = new StringBuilder();
        // Captures the banner_id of each logged banner event whose event_type is close; the
        // matcher is reused for every line through reset.
        Matcher log = Pattern.compile("\"banner_id\":(\\d+),[^}]*\"event_type\":\"close\"").matcher("");
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WZRequest"))
            if (log.reset(item.msg).find())
                closes.append(log.group(1)).append(' ');
        // The closes are logged in the same priority order the banners were shown in.
        assertEquals("103 101 102 ", closes.toString());
        // After the last banner closes, the notice page follows.
        assertEquals(PAGES + "notice", page().getLastLoadedUrl());
    }

    @Test
    public void aGoodCouponCodeSendsItsCouponIdAndABadOneNothing() throws Exception {
        // CheckCDkey answers "-1" at once; the coupon outcome comes later as a UnitySendMessage to
        // CDKeyCallback.
        assertEquals("-1", host.call("CheckCDkey", 0, "x"));
        assertTrue(page().getLastLoadedUrl().startsWith(PAGES + "coupon?nonce="));
        host.submit("coupon_code", "WELCOME2024");
        // A known code closes the page and passes its coupon id, CPN1001, to the game.
        assertEquals("[UnitySendMessage SdkPluginLayer CDKeyCallback CPN1001]", UnityPlayer.messages.toString());
        assertTrue(onlyTheGame());
        // the page answers return_code 0 for a code it does not know
        host.call("CheckCDkey", 0, "x");
        host.submit("coupon_code", "NOSUCHCODE");
        // The unknown code adds no callback, so the list still holds only the first message.
        assertEquals(1, UnityPlayer.messages.size());
        assertTrue(onlyTheGame());
    }

    /**
     * Opens the event page with both do-not-open boxes; its listener does nothing because these
     * checks look only at which screen is on top.
     */
    private void showEventWithBoxes() {
        MocaaSDK.showEventWithOpenOptions(host.top(), true, true, new MocaaListener.PopupListener() {
            @Override
            public void onClosed() {
            }
        });
        host.settle();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // lays text out as a device does
    @Config(qualifiers = "w360dp-h640dp-xhdpi")
    public void doNotOpenTodayLastsTheDayAndDoNotOpenAgainStays() throws Exception {
        showEventWithBoxes();
        // on a phone's width the bottom bar's Close keeps its word on one line beside both boxes
        ViewGroup bottomBar = (ViewGroup) Host.find(host.top().getWindow().getDecorView(), CheckBox.class).getParent();
        // The Close button is the bottom bar's last child, added after the boxes; a line count of
        // 1 means the two weighted boxes left it enough width at 360dp.
        assertEquals(1, ((TextView) bottomBar.getChildAt(bottomBar.getChildCount() - 1)).getLineCount());
        host.click("Do not open today");
        host.click("Close");
        showEventWithBoxes();
        // Today's entry makes the event page close at once, so the game stays on top.
        assertTrue(onlyTheGame());
        // the next day: the entry was made yesterday
        String yesterday = new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date(System.currentTimeMillis() - 86400000L));
        host.top().getSharedPreferences("MocaaDoNotOpenTodayList", 0).edit().putString(PAGES + "event", yesterday).commit();
        showEventWithBoxes();
        assertEquals(PAGES + "event", page().getLastLoadedUrl());
        host.click("Do not open again");
        host.click("Close");
        // The never list keeps a plain true with no date, so the page stays closed on later opens.
        showEventWithBoxes();
        assertTrue(onlyTheGame());
    }

    @Test
    public void emptyUrlsCloseAtOnceAndACouponWithoutOneGets100106() throws Exception {
        // Reflection swaps the SDK's popupUrls for an instance built from five empty strings.
        Field urls = MocaaCore.class.getDeclaredField("popupUrls");
        Constructor<?> make = urls.getType().getDeclaredConstructor(String.class, String.class, String.class, String.class, String.class);
        make.setAccessible(true);
        urls.setAccessible(true);
        urls.set(MocaaSDK.getSdk(), make.newInstance("", "", "", "", ""));
        MocaaSDK.showNotice(host.top(), countClose);
        host.settle();
        // The notice with an empty URL reports its close without showing any screen.
        assertEquals(1, closed);
        assertTrue(onlyTheGame());
        final MocaaCouponResult[] result = new MocaaCouponResult[1];
        MocaaSDK.showCoupon(host.top(), 1, new MocaaListener.CouponListener() {
            @Override
            public void onClosed() {
            }

            @Override
            public void onResult(MocaaCouponResult couponResult) {
                result[0] = couponResult;
            }
        });
        // No settle runs before this check, so the 100106 result reaches the listener before
        // showCoupon returns.
        assertEquals(100106, result[0].getResultCode());
    }
}
