/*
 * Checks Init run through the plug-in and the request layer beneath it. init launches Host, calls
 * Init and returns the MocaaSDK core, whose ClientConfig the tests read or edit. ApiUrls builds
 * addresses from the MOCAA_REGION and SERVER_MODE strings in the config bundle, so editing that
 * bundle changes the next URL built. NoticeInitApiListener is also fed hand-made results to show
 * how a missing config field fails.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.welbelor.mocaa.MocaaSDK;
import com.welbelor.mocaa.result.MocaaApiResult;
import com.welbelor.mocaa.result.MocaaResult;
import com.welbelor.muorigin.start.Host;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Init through the plug-in against the stand-in server, and the rules of the request layer it rests on. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    private Host host;

    /** The app is launched and the game calls Init. */
    private MocaaCore init() throws Exception {
        host = new Host();
        host.launch(true);
        host.call("Init");
        // The core returned is the one Init filled; tokens, popup URLs and the store are read from
        // it.
        return MocaaSDK.getSdk();
    }

    @Test
    public void initSavesTheTokensAndSetsTheNamedStore() throws Exception {
        MocaaCore core = init();
        ClientConfig config = core.getConfig();
        assertEquals("http://kr-mapi.service.example/pages/notice", core.popupUrls.notice);
        assertTrue(config.getAccessToken().startsWith("pat-"));
        // the GCM id is made from the sender id that /contents/start hands applyConfig
        assertTrue(config.getDeviceToken().startsWith("gcm-100000000001-"));
        assertEquals("playstore", core.getBillingHandler().getStore().getStoreType());
    }

    @Test
    public void apiUrlsHostFollowsRegionAndMode() throws Exception {
        Bundle config = init().getConfig().getConfigBundle();
        String[][] cases = {
                {"KR", "SERVER_LIVE", "http://kr-mapi.service.example/v2/contents/start"},
                {"EU", "SERVER_DEV", "http://dev-eu-mapi.service.example/v2/contents/start"},
                {"EDGE", "SERVER_ALPHA", "http://alpha-mapi.service.example/v2/contents/start"}};
        // The bundle is read on each build, so the edits apply at once. KR live gets no prefix, EU
        // dev gets dev-eu-, and EDGE alpha gets alpha- with no region.
        for (String[] c : cases) {
            config.putString("MOCAA_REGION", c[0]);
            config.putString("SERVER_MODE", c[1]);
            assertEquals(c[2], ApiUrls.buildHttpUrl(ApiUrls.Endpoint.NOTICE));
        }
        // The loop left EDGE and SERVER_ALPHA in place, so the https URL uses the alpha host with
        // the oauth path.
        assertEquals("https://alpha-mapi.service.example/v2/oauth/token", ApiUrls.buildHttpsUrl(ApiUrls.Endpoint.OAUTH));
        config.putString("SERVER_MODE", "SERVER_BETA");
        // A mode outside the three shown makes the build throw IllegalStateException.
        assertThrows(IllegalStateException.class, () -> ApiUrls.buildHttpUrl(ApiUrls.Endpoint.NOTICE));
    }

    @Test
    public void aTokenTheServerNeverIssuedIsDroppedAndFetchedAgain() throws Exception {
        ClientConfig config = init().getConfig();
        config.setAccessToken("pat-never-issued");
        // A one-element array lets the lambda hand the result out.
        final MocaaApiResult[] result = new MocaaApiResult[1];
        new NoticeRequestTask(host.top(), r -> result[0] = r).start();
        // settle waits for the token to be refetched and the notice request to be retried.
        host.settle();
        // return_code 1 shows the request succeeded even though it started with a token the server
        // never issued.
        assertEquals(1, result[0].getResponse().getInt("return_code"));
        assertTrue(config.getAccessToken().startsWith("pat-"));
        assertNotEquals("pat-never-issued", config.getAccessToken());
    }

    @Test
    public void aConfigSectionLackingAFieldFailsInitWith100104() {
        // Each body pairs return_code 1 with one config section that has fewer fields than Init
        // needs.
        String[] sections = {
                "\"naver_auth\":{\"client_id\":\"a\",\"client_secret\":\"b\",\"client_callback_url\":\"c\"}",
                "\"welbelor_kr_auth\":{\"client_id\":\"a\",\"client_secret\":\"b\"}",
                "\"push_notification\":{}",
                "\"n_store\":{\"app_id\":\"a\"}"};
        for (String section : sections) {
            final MocaaResult[] result = new MocaaResult[1];
            // A fresh MocaaCore is used, so no launch or Init is needed for this check.
            new NoticeInitApiListener(new MocaaCore(), (r, maintenance, message) -> result[0] = r)
                    .onResult(MocaaApiResult.resultFromHttpResult(200, "{\"return_code\":1," + section + "}", null));
            // section is the failure message, so a failing case names its body.
            assertEquals(section, 100104, result[0].getResultCode());
        }
        // a 200 whose body could not be read (no body) is a parse failure too
        assertEquals(100104, MocaaApiResult.resultFromHttpResult(200, null, null).getResultCode());
    }
}
