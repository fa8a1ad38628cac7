package unnamed;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.welbelor.mocaa.MocaaDevice;
import com.welbelor.mocaa.MocaaSDK;
import com.welbelor.mocaa.result.MocaaApiResult;
import com.welbelor.mocaa.result.MocaaResult;
import com.welbelor.muorigin.start.Host;

import java.lang.reflect.Field;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Init through the plug-in against the stand-in server, and the rules of the request layer it rests on. */
@RunWith(RobolectricTestRunner.class)
public class InitTest {

    private Host host;

    /** The game's Init (on the first call the app is launched) with the manifest's tmsk_storetype set to the given store. */
    private MocaaCore init(String storeType) throws Exception {
        if (host == null) {
            host = new Host();
            host.launch(true);
        }
        shadowOf(host.top().getPackageManager()).getInternalMutablePackageInfo(host.top().getPackageName())
                .applicationInfo.metaData.putString("tmsk_storetype", storeType);
        host.call("Init");
        return MocaaSDK.getSdk();
    }

    @Test
    public void initSavesTheTokensAndSetsTheNamedStore() throws Exception {
        for (String store : new String[] {"playstore", "tstore", "nstore"}) {
            MocaaCore core = init(store);
            ClientConfig config = core.getConfig();
            assertEquals("http://kr-mapi.service.example/pages/notice", core.popupUrls.notice);
            assertTrue(config.getAccessToken().startsWith("pat-"));
            // the GCM id is made from the sender id that /contents/start hands applyConfig
            assertTrue(config.getDeviceToken().startsWith("gcm-100000000001-"));
            assertEquals(store, core.getBillingHandler().getStore().getStoreType());
        }
        assertNull(init("").getBillingHandler().getStore());
        final int[] code = new int[1];
        MocaaSDK.setBillingStore(host.top(), "", r -> code[0] = r.getResultCode());
        assertEquals(100108, code[0]);
    }

    @Test
    public void apiUrlsHostFollowsRegionAndMode() throws Exception {
        Bundle config = init("playstore").getConfig().getConfigBundle();
        String[][] cases = {
                {"KR", "SERVER_LIVE", "http://kr-mapi.service.example/v2/contents/start"},
                {"EU", "SERVER_DEV", "http://dev-eu-mapi.service.example/v2/contents/start"},
                {"EDGE", "SERVER_ALPHA", "http://alpha-mapi.service.example/v2/contents/start"}};
        for (String[] c : cases) {
            config.putString("MOCAA_REGION", c[0]);
            config.putString("SERVER_MODE", c[1]);
            assertEquals(c[2], ApiUrls.buildHttpUrl(ApiUrls.Endpoint.NOTICE));
        }
        assertEquals("https://alpha-mapi.service.example/v2/oauth/token", ApiUrls.buildHttpsUrl(ApiUrls.Endpoint.OAUTH));
        config.putString("SERVER_MODE", "SERVER_BETA");
        assertThrows(IllegalStateException.class, () -> ApiUrls.buildHttpUrl(ApiUrls.Endpoint.NOTICE));
    }

    @Test
    public void aTokenTheServerNeverIssuedIsDroppedAndFetchedAgain() throws Exception {
        ClientConfig config = init("playstore").getConfig();
        config.setAccessToken("pat-never-issued");
        final MocaaApiResult[] result = new MocaaApiResult[1];
        new NoticeRequestTask(host.top(), r -> result[0] = r).start();
        host.settle();
        assertEquals(1, result[0].getResponse().getInt("return_code"));
        assertTrue(config.getAccessToken().startsWith("pat-"));
        assertNotEquals("pat-never-issued", config.getAccessToken());
    }

    @Test
    public void bodiesAreEncryptedWithTheKeyTheServerMakes() throws Exception {
        ClientConfig config = init("playstore").getConfig();
        // as the server does: key = lowercase hex MD5(SALT + access token + UUID), AES/ECB/PKCS5, Base64 with line breaks
        Field salt = CryptoUtil.class.getDeclaredField("SALT");
        salt.setAccessible(true);
        byte[] md5 = MessageDigest.getInstance("MD5").digest((salt.get(null) + config.getAccessToken() + MocaaDevice.getCachedUUID()).getBytes(UTF_8));
        SecretKeySpec key = new SecretKeySpec(String.format("%032x", new BigInteger(1, md5)).getBytes(UTF_8), "AES");
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        String body = "{\"client_name\":\"뮤오리진\",\"params\":\"" + "x".repeat(100) + "\"}";
        cipher.init(Cipher.DECRYPT_MODE, key);
        assertEquals(body, new String(cipher.doFinal(Base64.getMimeDecoder().decode(CryptoUtil.encryptWithDeviceKey(body))), UTF_8));
        cipher.init(Cipher.ENCRYPT_MODE, key);
        assertEquals(body, CryptoUtil.decryptWithDeviceKey(Base64.getEncoder().encodeToString(cipher.doFinal(body.getBytes(UTF_8)))));
    }

    @Test
    public void aConfigSectionLackingAFieldFailsInitWith100104() {
        String[] sections = {
                "\"naver_auth\":{\"client_id\":\"a\",\"client_secret\":\"b\",\"client_callback_url\":\"c\"}",
                "\"welbelor_kr_auth\":{\"client_id\":\"a\",\"client_secret\":\"b\"}",
                "\"push_notification\":{}",
                "\"n_store\":{\"app_id\":\"a\"}"};
        for (String section : sections) {
            final MocaaResult[] result = new MocaaResult[1];
            new NoticeInitApiListener(new MocaaCore(), (r, maintenance, message) -> result[0] = r)
                    .onResult(MocaaApiResult.resultFromHttpResult(200, "{\"return_code\":1," + section + "}", null));
            assertEquals(section, 100104, result[0].getResultCode());
        }
    }
}
