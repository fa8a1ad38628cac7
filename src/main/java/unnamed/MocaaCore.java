/*
 * Holds the SDK's shared state (client config, the login sessions, billing, push and the Play
 * Games connection) and routes the public API through it. Most public calls build a task from a
 * factory and start it at once, with the caller's listener getting the result. initialize must run
 * first, because it creates the config, token manager, push manager and billing handler that later
 * calls use, and releaseAll nulls them again. applyConfig copies JSON sections into the config
 * bundle, and the activity lifecycle and result callbacks are forwarded to whichever sessions and
 * connections exist.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.welbelor.mocaa.GcmIntentService;
import com.welbelor.mocaa.MocaaDevice;
import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.MocaaGooglePlayGameConnection;
import com.welbelor.mocaa.MocaaSDK;
import com.welbelor.mocaa.client.LoginProviderType;
import com.welbelor.mocaa.result.MocaaApiResult;
import com.welbelor.mocaa.result.MocaaBannerInfo;
import com.welbelor.mocaa.result.MocaaBillingResult;
import com.welbelor.mocaa.result.MocaaCouponResult;
import com.welbelor.mocaa.result.MocaaListener;
import com.welbelor.mocaa.result.MocaaResult;
import com.welbelor.mocaa.ui.HostActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MocaaCore {

    private BillingStoreManager billingHandler;
    private AuthProvider primarySession;
    /**
     * Set only by switchLogin; it holds the new provider while a switch runs, until promoteSession
     * moves it to primarySession or releaseSecondary drops it.
     */
    private AuthProvider secondarySession;
    private ClientConfig config;
    private AccessTokenManager accessTokenManager;
    private PushManager pushManager;

    private MocaaGooglePlayGameConnection gamesConnection;

    static final String className = MocaaCore.class.getName();
    private boolean started = false;

    /**
     * Reset to "" and 0 by reset; the update and account calls take their own values as arguments
     * instead of reading these.
     */
    private String pinId = "";
    private int gameAccountNo = 0;

    /**
     * Applies the sections in a fixed order and returns the first JSONException instead of
     * throwing it, or null on success. A missing section is skipped because optJSONObject gives
     * null, but a present section lacking a required field stops the run, and sections applied
     * before it stay in the bundle.
     */
    JSONException applyConfig(JSONObject jsonObject) {
        try {
            applyGamesConfig(jsonObject);
            applyPushConfig(jsonObject);
            applyWelbelorGlobalAuth(jsonObject);
            applyNaverAuth(jsonObject);
            applyWelbelorAuth(jsonObject);
            applyTStoreConfig(jsonObject);
            applyNStoreConfig(jsonObject);
        }
        catch (JSONException e) {
            return e;
        }
        return null;
    }

    private void showUrlPopup(Activity activity, MocaaListener.PopupListener listener, String url,
                              boolean useTopFrame, boolean useBottomFrame, boolean useDoNotOpenAgain, boolean useDoNotOpenToday, boolean useScrollTop){

        // Null or empty URL: the listener, if any, gets onClosed at once and no activity opens.
        if (TextUtils.isEmpty(url)) {
            if (listener != null)
                listener.onClosed();
            return;
        }

        // The listener is not put in the Intent, so it is handed to HostActivity through a static
        // setter before the launch.
        HostActivity.setPopupListener(listener);
        Intent intent = new Intent(activity, HostActivity.class);
        intent.putExtra("kKEY_VIEWTYPE", HostActivity.kTYPE_POPUP);
        intent.putExtra("kKEY_URL", url);
        intent.putExtra("kKEY_USE_TOP_FRAME", useTopFrame);
        intent.putExtra("kKEY_USE_BOTTOM_FRAME", useBottomFrame);
        intent.putExtra("kKEY_USE_DO_NOT_OPEN_AGAIN", useDoNotOpenAgain);
        intent.putExtra("kKEY_USE_DO_NOT_OPEN_TODAY", useDoNotOpenToday);
        intent.putExtra("kKEY_USE_USE_SCROLL_TOP", useScrollTop);
        activity.startActivity(intent);
    }

    /**
     * One URL per popup type. An empty value makes showPopupType close that popup at once and
     * makes showCoupon fail with SDK_NOT_AVAILABLE_URL.
     */
    static class PopupUrls {
        final String notice;
        final String event;
        final String cs;
        final String faq;
        final String coupon;

        protected PopupUrls(String notice, String event, String cs, String faq, String coupon) {
            this.notice = notice;
            this.event = event;
            this.cs = cs;
            this.faq = faq;
            this.coupon = coupon;
        }

    }

    /**
     * showCoupon and showPopupType read this without a null check, so it must be assigned before
     * they are called.
     */
    PopupUrls popupUrls;

    /**
     * Each banner's bundle is stored as an extra keyed by its own name, and the ordered names
     * array lets HostActivity find them. Two banners with the same name leave only the later
     * bundle, while the name appears twice in the array.
     */
    void showBannerPopup(Activity activity, List<MocaaBannerInfo> banners, MocaaListener.PopupListener listener){
        HostActivity.setPopupListener(listener);

        Intent intent = new Intent(activity, HostActivity.class);
        intent.putExtra("kKEY_VIEWTYPE", HostActivity.kTYPE_BANNER);

        ArrayList<String> bannerList = new ArrayList<String>();

        for (MocaaBannerInfo info : banners) {
            Bundle infoBundle = info.toBundle();
            bannerList.add(info.getBannerName());
            intent.putExtra(info.getBannerName(), infoBundle);
        }

        String[] bannerNames = bannerList.toArray(new String[bannerList.size()]);
        intent.putExtra("kKEY_BANNERNAMES", bannerNames);
        activity.startActivity(intent);
    }

    /**
     * Section "welbelor_kr_auth" needs all three fields and is stored under the WELBELOR provider
     * key. It uses the same inner key names as the global section, which stays separate because it
     * sits under another provider key.
     */
    private void applyWelbelorAuth(JSONObject jsonObject) throws JSONException {
        JSONObject welbelorAuth = jsonObject.optJSONObject("welbelor_kr_auth");
        if (welbelorAuth != null) {
            String clientId = welbelorAuth.getString("client_id");
            String clientSecret = welbelorAuth.getString("client_secret");
            String clientCallbackUrl = welbelorAuth.getString("client_callback_url");

            Bundle config = new Bundle();
            config.putString("WELBELOR_CLIENT_ID", clientId);
            config.putString("WELBELOR_CLIENT_SECRET", clientSecret);
            config.putString("WELBELOR_CLIENT_CALLBACK_URL", clientCallbackUrl);
            getConfig().getConfigBundle().putBundle(LoginProviderType.WELBELOR.toString(), config);
        }
    }

    private void applyWelbelorGlobalAuth(JSONObject jsonObject) throws JSONException {
        JSONObject welbelorAuth = jsonObject.optJSONObject("welbelor_global_auth");
        if (welbelorAuth != null) {
            String clientId = welbelorAuth.getString("client_id");
            String clientSecret = welbelorAuth.getString("client_secret");
            String clientCallbackUrl = welbelorAuth.getString("client_callback_url");

            Bundle config = new Bundle();
            config.putString("WELBELOR_CLIENT_ID", clientId);
            config.putString("WELBELOR_CLIENT_SECRET", clientSecret);
            config.putString("WELBELOR_CLIENT_CALLBACK_URL", clientCallbackUrl);
            getConfig().getConfigBundle().putBundle(LoginProviderType.WELBELOR_GLOBAL.toString(), config);
        }
    }

    /**
     * A missing section returns early; a present one needs all four fields, stored as one bundle
     * under the NAVER provider key.
     */
    private void applyNaverAuth(JSONObject jsonObject) throws JSONException {
        JSONObject naverAuth = jsonObject.optJSONObject("naver_auth");
        if (naverAuth == null)
            return;

        String clientId = naverAuth.getString("client_id");
        String clientSecret = naverAuth.getString("client_secret");
        String clientCallbackUrl = naverAuth.getString("client_callback_url");
        // client_name is required here, unlike the Welbelor sections.
        String clientName = naverAuth.getString("client_name");

        Bundle config = new Bundle();
        config.putString("NAVER_CLIENT_ID", clientId);
        config.putString("NAVER_CLIENT_SECRET", clientSecret);
        config.putString("NAVER_CLIENT_NAME", clientName);
        config.putString("NAVER_CLIENT_CALLBACK_URL", clientCallbackUrl);
        getConfig().getConfigBundle().putBundle(LoginProviderType.NAVER.toString(), config);
    }

    /**
     * Only the "gcm" value is kept, as PUSH_SENDER_ID at the top level of the config bundle.
     */
    private void applyPushConfig(JSONObject jsonObject) throws JSONException {
        JSONObject notification = jsonObject.optJSONObject("push_notification");
        if (notification != null) {
            String gcm = notification.getString("gcm");
            getConfig().getConfigBundle().putString("PUSH_SENDER_ID", gcm);
        }
    }

    /**
     * connectGames reads GOOGLE_CLIENT_ID back from the bundle, so without this section it gets
     * null.
     */
    private void applyGamesConfig(JSONObject jsonObject) throws JSONException {
        JSONObject googleGameService = jsonObject.optJSONObject("google_play_game_service");
        if (googleGameService != null) {
            String googlePlayGameClientId = googleGameService.getString("client_id");
            getConfig().getConfigBundle().putString("GOOGLE_CLIENT_ID", googlePlayGameClientId);
        }
    }

    /**
     * The app_id is stored as TSTORE_APP_ID in a nested bundle under the key "tstore".
     */
    private void applyTStoreConfig(JSONObject json) throws JSONException {
        JSONObject tstore = json.optJSONObject("t_store");
        if (tstore != null) {
            String tstoreClientCode = tstore.getString("app_id");
            Bundle tstoreConfig = new Bundle();
            tstoreConfig.putString("TSTORE_APP_ID", tstoreClientCode);
            getConfig().getConfigBundle().putBundle("tstore", tstoreConfig);
        }
    }

    /**
     * Only inapp_key is kept, as NSTORE_PUBLIC_KEY in a nested "nstore" bundle.
     */
    private void applyNStoreConfig(JSONObject json) throws JSONException {
        JSONObject nstoreConfig = json.optJSONObject("n_store");
        if (nstoreConfig != null) {
            // read only to require the field
            nstoreConfig.getString("app_id");
            String publicKey = nstoreConfig.getString("inapp_key");
            Bundle nstoreBundle = new Bundle();
            nstoreBundle.putString("NSTORE_PUBLIC_KEY", publicKey);
            getConfig().getConfigBundle().putBundle("nstore", nstoreBundle);
        }
    }

    public ClientConfig getConfig()
    {
        return config;
    }

    void setGameAccountNo(int accountNo) {
        gameAccountNo = accountNo;
    }

    void handleLaunchIntent(Activity activity) {
        // With a null listener, a launch intent that carries no push info is ignored without any
        // callback.
        handlePushIntent(activity, activity.getIntent(), null);
    }

    public void dispatchActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
        // During a switch (both sessions set), only the secondary session gets the result and the
        // primary gets nothing. A secondary alone, with no primary, gets nothing either.
        if (primarySession != null) {
            if (secondarySession == null) {
                primarySession.onActivityResult(activity, requestCode, resultCode, intent);
            }
            else {
                secondarySession.onActivityResult(activity, requestCode, resultCode, intent);
            }
        }

        // Billing and the games connection get every result no matter which session handled it.
        if (billingHandler != null) {
            billingHandler.onActivityResult(activity, requestCode, resultCode, intent);
        }

        if (gamesConnection != null) {
            gamesConnection.onActivityResult(activity, requestCode, resultCode, intent);
        }

    }

    public void logout(Activity activity, int gameAccountNo, MocaaListener.ApiListener listener)
    {
        ApiTaskFactory.createLogoutTask(activity, gameAccountNo, listener).start();
    }

    public void showCoupon(Activity activity, int nonce, MocaaListener.CouponListener listener)
    {
        // On an empty coupon URL the listener is called directly, so it must not be null.
        if (TextUtils.isEmpty(popupUrls.coupon)) {
            listener.onResult(MocaaCouponResult.couponResultFromErrorCode(MocaaError.SDK_NOT_AVAILABLE_URL));
            return;
        }

        HostActivity.setCouponListener(listener);
        Intent intent = new Intent(activity, HostActivity.class);
        intent.putExtra("kKEY_VIEWTYPE", HostActivity.kTYPE_COUPON);
        intent.putExtra("kKEY_URL", popupUrls.coupon);
        // The nonce travels as an Intent extra, so COUPON in showPopupType throws and coupon
        // popups have to come through here.
        intent.putExtra("kKEY_COUPON_NONCE", nonce);
        activity.startActivity(intent);
    }

    public void updatePushDevice(Activity activity, int gameAccountNo, String pinId, MocaaListener.ApiListener listener)
    {
        RequestFactory.createDeviceUpdateTask(activity, gameAccountNo, pinId, listener).start();
    }


    public void handlePushIntent(Activity activity, Intent data, MocaaListener.ApiListener listener)
    {
        Bundle intentExtra = data.getBundleExtra("WelbelorSDK_kPUSH_NOTIFICATION_EXTRA_BUNDLE");

        // getInt returns 0 for a missing key, so push_no 0 counts as no push info. The listener,
        // if any, gets SDK_PUSH_NO_PUSHINFO.
        if (intentExtra == null || 0 == intentExtra.getInt("push_no")) {
            if(listener != null) listener.onResult(MocaaApiResult.resultFromErrorCode(MocaaError.SDK_PUSH_NO_PUSHINFO));
            return;
        }
        // Reports the push number to the server and then clears the launcher badge to 0. The data
        // Intent must not be null.
        RequestFactory.createPushRegisterRequestTask(activity, intentExtra.getInt("push_no"), listener).start();
        AppUtils.sendBadgeCount(activity, activity.getClass().getName(), 0);
    }

    /**
     * The order matters: the config is built before anything reads it (the log switch, wake delay,
     * billing), and the launch intent is handled before the init chain starts. Any exception goes
     * to the listener as (error, false, null), and fields assigned before the failure stay set.
     */
    public void initialize(Activity activity, Bundle extras, MocaaListener.InitializeListener listener)
    {
    	try {
            MocaaDevice.initialize(activity);
            config = new ClientConfig(activity, extras);
            accessTokenManager = new AccessTokenManager(activity, this);
            pushManager = new PushManager(activity);

            // Platform logging is on for every server mode except SERVER_LIVE.
            PlatformLog.setEnabled(!"SERVER_LIVE".equals(config.getServerMode()));
            billingHandler = new BillingStoreManager(this);
            billingHandler.initialize(activity);
            GcmIntentService.setWakeDelay(config.getPushWakeUpDurationTime());
            handleLaunchIntent(activity);
            // The chain is notice request, then NoticeInitApiListener, then
            // PushRegisterInitListener, then the caller's listener.
            requestInitialize(activity, new PushRegisterInitListener(this, activity, listener));
        }
        catch (Exception e) {
            listener.onResult(MocaaResult.resultFromException(e), false, null);
        }
    }

    /**
     * Any existing primary is released and replaced by a fresh provider for the given type, even
     * the same type. A pending secondary is left as is.
     */
    public void login(Activity activity, LoginProviderType type, MocaaListener.LoginApiListener listener)
    {
        if (primarySession != null) {
            primarySession.release();
            primarySession = null;
        }

        if (primarySession == null) {
            primarySession = AuthFactory.createAuth(activity, type);
        }

        ApiTaskFactory.createLoginTask(activity, primarySession, listener).start();
    }

    public void purchaseItem(Activity activity, MocaaBillingResult billingResult, MocaaListener.PurchaseListener listener)
    {
        // Both purchase calls go straight to billingHandler, which exists only between initialize
        // and releaseAll.
        billingHandler.handlePurchaseResult(activity, billingResult, listener);
    }

    void autoRegisterDevice(Activity activity, MocaaListener.ApiListener listener)
    {
        registerDevice(activity, listener);
    }

    void requestInitialize(Activity activity, MocaaListener.InitializeListener listener)
    {
        // Starts the notice request and gives its result to NoticeInitApiListener, which holds
        // this core and the caller's listener.
        ApiRequestFactory.createNoticeRequestTask(activity, new NoticeInitApiListener(this, listener)).start();
    }

    public void persistLogin(Activity activity, MocaaListener.LoginApiListener listener)
    {
        // The stored provider is NULL when none was saved or after reset(true), and then the call
        // fails with SDK_3RDPARTY_AUTH_NO_AUTOLOGIN instead of logging in.
        LoginProviderType type = getConfig().getLastLoginAuth();

        if (LoginProviderType.NULL == type) {
            listener.onResult(MocaaApiResult.resultFromErrorCode(MocaaError.SDK_3RDPARTY_AUTH_NO_AUTOLOGIN), null, null);
            return;
        }
        else {
            login(activity, type, listener);
        }
    }

    void showPopupList(Activity activity, MocaaListener.PopupListener listener)
    {
        // The service response goes to BannerPopupApiListener, which gets this core, the activity
        // and the popup listener.
        ApiRequestFactory.createServiceRequestTask(activity, new BannerPopupApiListener(this, activity, listener)).start();
    }

    public void restorePurchases(Activity activity, MocaaListener.UnconsumedListener listener)
    {
        billingHandler.requestUnconsumed(activity, listener);
    }

    public void registerTag(Activity activity, String tag, MocaaListener.ApiListener listener)
    {
        RequestFactory.createTagRegisterTask(activity, tag, listener).start();
    }

    public void setBillingStore(Activity activity, String storeName, MocaaListener.SetBillingStoreListener listener)
    {
        getBillingHandler().setStoreWithListener(activity, storeName, listener);
    }

    public void uploadBinary(Activity activity, String fileName, String data, MocaaListener.ApiListener listener)
    {
        KeyedApiCallFactory.createBinaryUploadTask(activity, fileName, data, listener).start();
    }

    public void writeGameLog(Activity activity, String content, String primaryCode, String secondaryCode, MocaaListener.ApiListener listener)
    {
        GameRequests.createGameRequest(activity, content, primaryCode, secondaryCode, listener).start();
    }

    public void purchase(Activity activity, String productId, String transactionId, String developerPayload, MocaaListener.PurchaseListener listener)
    {
        billingHandler.purchase(activity, productId, transactionId, developerPayload, listener);
    }

    public void writePlatformLog(Activity activity, JSONObject content, String primaryCode, String secondaryCode, MocaaListener.ApiListener listener)
    {
        GameRequests.createPlatformRequestFromJson(activity, content, primaryCode, secondaryCode, listener).start();
    }

    public void showPopup(MocaaSDK.PopupType popup, Activity activity, MocaaListener.PopupListener listener)
    {
        // Both "do not open" options are off.
        showPopupType(popup, activity, false, false, listener);
    }

    public void showPopupType(MocaaSDK.PopupType type, Activity activity, boolean useDoNotOpenAgain, boolean useDoNotOpenToday, MocaaListener.PopupListener listener)
    {
        // NOTICE, CS and FAQ use the top frame with scroll-to-top, and EVENT uses the bottom frame
        // without it. BANNER ignores the two "do not open" flags.
        switch (type) {
        case NOTICE:
            showUrlPopup(activity, listener, popupUrls.notice, true, false, useDoNotOpenAgain, useDoNotOpenToday, true);
            break;
        case EVENT:
            showUrlPopup(activity, listener, popupUrls.event, false, true, useDoNotOpenAgain, useDoNotOpenToday, false);
            break;
        case CS:
            showUrlPopup(activity, listener, popupUrls.cs, true, false, useDoNotOpenAgain, useDoNotOpenToday, true);
            break;
        case FAQ:
            showUrlPopup(activity, listener, popupUrls.faq, true, false, useDoNotOpenAgain, useDoNotOpenToday, true);
            break;
        case COUPON:
            throw new IllegalArgumentException();
        case BANNER:
            showPopupList(activity, listener);
            break;
        }
    }

    void setPinId(String pinId) {
        this.pinId = pinId;
    }

    /**
     * With removeLastLogin true, persistLogin fails afterward until a new login is stored. Only
     * the primary session is released here.
     */
    void reset(boolean removeLastLogin) {

        if (removeLastLogin) {
            config.setLastLoginAuth(LoginProviderType.NULL);
        }

        if (primarySession != null) {
            primarySession.release();
            primarySession = null;
        }

        setPinId("");
        setGameAccountNo(0);
    }

    AccessTokenManager getAccessTokenManager() {
        return accessTokenManager;
    }

    /**
     * Forwards start to each existing session and the games connection, then clears the badge;
     * isStarted reports the flag until onActivityStop clears it.
     */
    public void onActivityStart(Activity activity)
    {
        if (primarySession != null) {
            primarySession.onStart(activity);
        }

        if (secondarySession != null) {
            secondarySession.onStart(activity);
        }

        if (gamesConnection != null) {
            gamesConnection.onStart(activity);
        }

        AppUtils.sendBadgeCount(activity, activity.getClass().getName(), 0);

        started = true;
    }

    public void requestAccountInfo(Activity activity, int gameAccountNo, MocaaListener.ApiListener listener)
    {
        ApiTaskFactory.createMeTask(activity, gameAccountNo, listener).start();
    }

    public void switchLogin(Activity activity, LoginProviderType type, MocaaListener.LoginApiListener listener)
    {
        // Both rejections (no primary, or a switch to the provider already in use) report
        // SDK_3RDPARTY_AUTH_FAILED with empty strings instead of null.
        if (primarySession == null) {
            listener.onResult(MocaaApiResult.resultFromErrorCode(MocaaError.SDK_3RDPARTY_AUTH_FAILED), "", "");
            return;
        }

        if (primarySession.getAuthType() == type) {
            listener.onResult(MocaaApiResult.resultFromErrorCode(MocaaError.SDK_3RDPARTY_AUTH_FAILED), "", "");
            return;
        }

        // Any earlier pending secondary is released before the new one is created, so at most one
        // exists. The change-partner task then gets both sessions.
        releaseSecondary();
        secondarySession = AuthFactory.createAuth(activity, type);
        ApiTaskFactory.createChangePartnerTask(activity, primarySession, secondarySession, listener).start();
    }

    public void registerDevice(Activity activity, MocaaListener.ApiListener listener)
    {
    	RequestFactory.createDeviceRegisterTask(activity, listener).start();
    }

    public void deleteTag(Activity activity, String tag, MocaaListener.ApiListener listener)
    {
    	RequestFactory.createDeleteTagTask(activity, tag, listener).start();
    }

    public void writePlatformLog(Activity activity, String content, String primaryCode, String secondaryCode, MocaaListener.ApiListener listener)
    {
        GameRequests.createPlatformRequest(activity, content, primaryCode, secondaryCode, listener).start();

    }

    PushManager getPushManager() {
        return pushManager;
    }

    /**
     * Mirrors onActivityStart in the same order, but does not touch the badge.
     */
    public void onActivityStop(Activity activity)
    {
        if (primarySession != null) {
            primarySession.onStop(activity);
        }

        if (secondarySession != null) {
            secondarySession.onStop(activity);
        }

        if (gamesConnection != null) {
            gamesConnection.onStop(activity);
        }

        started = false;
    }

    public void deleteDevice(Activity activity, MocaaListener.ApiListener listener)
    {
    	RequestFactory.createDeleteDeviceByUuidTask(activity, listener).start();
    }

    public void disconnect(Activity activity, int gameAccountNo, MocaaListener.ApiListener listener)
    {
        ApiTaskFactory.createDisconnectTask(activity, gameAccountNo, listener).start();
    }

    AuthProvider getPrimarySession() {
        return primarySession;
    }

    /**
     * Releases and drops every session and part. The static popup listeners are not touched.
     */
    public void releaseAll(Activity activity)
    {
        if (primarySession != null) {
            primarySession.release();
        }

        if (secondarySession != null) {
            secondarySession.release();
        }

        if (billingHandler != null) {
            billingHandler.release(activity);
        }

        if (gamesConnection != null) {
            gamesConnection.release();
        }

        // After this, config, billingHandler and the other parts are null, so calls that use them
        // need initialize first. pinId, gameAccountNo and popupUrls are kept.
        primarySession = null;
        secondarySession = null;
        accessTokenManager = null;
        config = null;
        pushManager = null;
        billingHandler = null;
        started = false;
        gamesConnection = null;
    }

    public void requestProducts(Activity activity, MocaaListener.ApiListener listener)
    {
    	ApiCallFactory.createApiCall(activity, listener).start();
    }

    public BillingStoreManager getBillingHandler()
    {
        return billingHandler;
    }

    public void checkMaintenance(Activity activity, MocaaListener.ApiListener listener)
    {
    	ApiRequestFactory.createMaintenanceTask(activity, listener).start();
    }

    public String getPinId() {
        return pinId;
    }

    public void connectGames(Activity activity, MocaaListener.ApiListener listener)
    {
        // Each call starts from a new connection: the old one is released, and the new one takes
        // its client id from the config bundle. It must be initialized before signIn.
        if (gamesConnection != null) {
            gamesConnection.release();
            gamesConnection = null;
        }

        if (gamesConnection == null) {
            String clientId = getConfig().getConfigBundle().getString("GOOGLE_CLIENT_ID");
            gamesConnection = new MocaaGooglePlayGameConnection(clientId);
        }

        gamesConnection.initialize(activity);
        gamesConnection.signIn(activity, listener);
    }

    public int getGameAccountNo() {
        return gameAccountNo;
    }

    public void disconnectGames(Activity activity, MocaaListener.ApiListener listener)
    {
        if (gamesConnection != null) {
            // The reference is dropped right after signOut is issued, so isGamesConnected turns
            // false at once. With no connection the listener is never called.
            gamesConnection.signOut(activity, listener);
            gamesConnection = null;
        }
    }

    void resetState() {
        // Same as reset(true), which also clears the stored last login.
        reset(true);
    }

    void promoteSession() {
        // Needs both sessions; otherwise nothing changes. On success the secondary becomes the
        // primary and the slot is freed for the next switch.
        if (primarySession != null && secondarySession != null) {
            primarySession = secondarySession;
            secondarySession = null;
        }
    }

    void releaseSecondary() {
        if (secondarySession != null) {
            secondarySession.release();
            secondarySession = null;
        }
    }

    boolean isStarted() {
        return started;
    }

    public boolean isGamesConnected()
    {
        // False when no connection exists, so there is no null check for callers.
        return gamesConnection != null ?gamesConnection.isConnected() : false;
    }

    public GoogleApiClient getGoogleApiClient()
    {
        return gamesConnection == null ? null : gamesConnection.getGoogleApiClient();
    }
}
