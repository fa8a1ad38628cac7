package com.welbelor.mocaa;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.android.gms.common.api.GoogleApiClient;
import com.welbelor.mocaa.client.LoginProviderType;
import com.welbelor.mocaa.result.MocaaBillingResult;
import com.welbelor.mocaa.result.MocaaListener;
import com.welbelor.mocaa.result.MocaaResult;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ClientConfig;
import unnamed.CryptoUtil;
import unnamed.MocaaCore;
import unnamed.StringUtil;

/** MOCAA SDK entry point. */
public class MocaaSDK {

    public static final String SDK_VERSION = "1.5";

    private static MocaaCore sSdkInstance;

    public enum PopupType {
        NOTICE,
        EVENT,
        CS,
        FAQ,
        COUPON,
        BANNER
    }

    private static final String kHEADER_KEY_SERVICE_CODE   = "X-WELBELOR-ServiceCode";
    private static final String kHEADER_KEY_PIN_ID         = "X-WELBELOR-PinId";
    private static final String kHEADER_KEY_UUID           = "X-WELBELOR-UUID";
    private static final String kHEADER_KEY_AUTHORIZATION  = "X-WELBELOR-Authorization";
    private static final String kHEADER_KEY_GAME_ACCOUNT_NO= "X-WELBELOR-GameAccountNo";
    private static final String kHEADER_KEY_STORE_TYPE     = "X-WELBELOR-StoreType";

    /** Show customer service Popup.
     * @param activity current activity.
     * @param listener popup listener. */
    public static void showCS(final Activity activity, MocaaListener.PopupListener listener){
        MocaaSDK.getSdk().showPopup(MocaaSDK.PopupType.CS, activity, listener);
    }

    /** Show FAQ Popup.
     * @param activity current activity.
     * @param listener popup listener. */
    public static void showFAQ(final Activity activity, MocaaListener.PopupListener listener){
        MocaaSDK.getSdk().showPopup(MocaaSDK.PopupType.FAQ, activity, listener);
    }

    /** Show event Popup.
     * @param activity current activity.
     * @param listener popup listener. */
    public static void showEvent(final Activity activity, MocaaListener.PopupListener listener){
        MocaaSDK.getSdk().showPopup(MocaaSDK.PopupType.EVENT, activity, listener);
    }

    /** Show notice Popup.
     * @param activity current activity.
     * @param listener popup listener. */
    public static void showNotice(final Activity activity, MocaaListener.PopupListener listener){
        MocaaSDK.getSdk().showPopup(MocaaSDK.PopupType.NOTICE, activity, listener);
    }

    /** Show banner Popup.
     * @param activity current activity.
     * @param listener popup listener. */
    public static void showBanner(final Activity activity, MocaaListener.PopupListener listener){
        MocaaSDK.getSdk().showPopup(MocaaSDK.PopupType.BANNER, activity, listener);
    }

    public static void showCoupon(final Activity activity, int nonce, MocaaListener.CouponListener listener){
        MocaaSDK.getSdk().showCoupon(activity, nonce, listener);
    }

    public static void showEventWithOpenOptions(final Activity activity, boolean useDoNotOpenAgain,boolean useDoNotOpenToday
            , MocaaListener.PopupListener listener) {
        sSdkInstance.showPopupType(PopupType.EVENT, activity, useDoNotOpenAgain, useDoNotOpenToday, listener);
    }

    /**
     * Builds a banner log request from config and device data. Text values pass through
     * nullToEmpty, so none of them are sent as null. A JSONException drops the request and the
     * listener is never called.
     */
    public static void writePlatFormLogByBannerInfo(final Activity activity, int bannerId, String bannerCode,
                                                    String eventType, MocaaListener.ApiListener listener) {
        try {
            MocaaCore mocaa = MocaaSDK.getSdk();
            ClientConfig config = mocaa.getConfig();
            Date currentTime = new Date();

            JSONObject logRequestData = new JSONObject();

            logRequestData.put("store_type",   StringUtil.nullToEmpty(config.getStoreType()));
            logRequestData.put("banner_id",    bannerId);
            logRequestData.put("banner_code",  StringUtil.nullToEmpty(bannerCode));
            logRequestData.put("event_type",   StringUtil.nullToEmpty(eventType));
            logRequestData.put("country",      StringUtil.nullToEmpty(MocaaDevice.getCountryCode()));
            logRequestData.put("language",     StringUtil.nullToEmpty(MocaaDevice.getLanguageCode()));
            logRequestData.put("os_type",      StringUtil.nullToEmpty(MocaaDevice.getOSType()));
            logRequestData.put("device_model", StringUtil.nullToEmpty(MocaaDevice.getModelName()));
            logRequestData.put("local_time",   StringUtil.nullToEmpty(MocaaDevice.getLocalTime()));
            logRequestData.put("time_zone",    StringUtil.nullToEmpty(MocaaDevice.getTimezone()));
            logRequestData.put("os_version",   StringUtil.nullToEmpty(MocaaDevice.getOSVersion()));
            logRequestData.put("app_version",  StringUtil.nullToEmpty(MocaaDevice.getAppVersion(activity)));
            logRequestData.put("sdk_version",  StringUtil.nullToEmpty(MocaaSDK.SDK_VERSION));
            logRequestData.put("uuid",         StringUtil.nullToEmpty(MocaaDevice.getCachedUUID()));
            logRequestData.put("pin_id",       StringUtil.nullToEmpty(mocaa.getPinId()));
            // Sent as the raw value, unlike the encrypted form used in getCSWebViewHeader.
            logRequestData.put("game_account_no",  mocaa.getGameAccountNo());
            mocaa.writePlatformLog(activity, logRequestData, "1001", "1001", listener);
        }
        catch (JSONException ex) {

        }
    }

    public static void writeGameLog(final Activity activity, String content, String primaryCode
            , String secondaryCode, MocaaListener.ApiListener listener) {
        sSdkInstance.writeGameLog(activity, content, primaryCode, secondaryCode, listener);
    }

    public static void writePlatformLog(final Activity activity, String content, String primaryCode
            , String secondaryCode, MocaaListener.ApiListener listener) {
        sSdkInstance.writePlatformLog(activity, content, primaryCode, secondaryCode, listener);
    }

    /** To check maintenance, @param activity activity, @param listener callback. */
    public static void checkMaintenance(final Activity activity, MocaaListener.ApiListener listener){
        sSdkInstance.checkMaintenance(activity, listener);
    }

    /** Get billing products @param activity current activity. @param listener callback */
    public static void getBillingProducts(final Activity activity, MocaaListener.ApiListener listener){
        sSdkInstance.requestProducts(activity, listener);
    }


    /**
     * Get the SDK singleton object for all the MocaaSDK operation.
     * @return SDK object.
     */
    public static MocaaCore getSdk(){
        return sSdkInstance;
    }

    /**
     * Initialize the SDK, releasing a previous instance first.
     * @param activity current activity.
     * @param callback Callback function.
     */
    public static void initialize(final Activity activity, final Bundle bundle, final MocaaListener.InitializeListener callback)
    {
        if (null != getSdk())
        {
            onDestroy(activity);
        }

        MocaaCore mocaa = new MocaaCore();
        sSdkInstance = mocaa;
        mocaa.initialize(activity, bundle, callback);
    }

    public static void onStart(Activity activity) {
        if(sSdkInstance != null)
            sSdkInstance.onActivityStart(activity);
    }

    public static void onStop(Activity activity) {
        if(sSdkInstance != null)
            sSdkInstance.onActivityStop(activity);
    }

    public static void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if(sSdkInstance != null)
            sSdkInstance.dispatchActivityResult(activity, requestCode, resultCode, data);
    }

    /**
     * To handle an intent delivered to onNewIntent.
     * @param activity current activity
     * @param intent   received intent
     * @param callback callback function
     **/
    public static void onNewIntent(Activity activity, Intent intent, MocaaListener.ApiListener callback) {
        sSdkInstance.handlePushIntent(activity, intent, callback);
    }

    /**
     * Releases the current core if there is one and always clears the singleton. After this, most
     * calls throw until initialize() runs again.
     */
    public static void onDestroy(Activity activity) {
        if(sSdkInstance != null)
            sSdkInstance.releaseAll(activity);
        MocaaSDK.removeSdk();
    }

    public static LoginProviderType getLastLoginProvider() { return sSdkInstance.getConfig().getLastLoginAuth(); }

    public static boolean isServerAlphaMode() {
        return "SERVER_ALPHA".equals(MocaaSDK.getSdk().getConfig().getServerMode());
    }

    public static void  setPushNotificationWakeUpDurationTime(int milliSecond) {
        GcmIntentService.setWakeDelay(milliSecond);
    }
    /**
     * inner function.
     */
    static void removeSdk() {
        sSdkInstance = null;
    }

    /** Regist new device @param activity current activity @param listener callback. */
    public static void registDevice(Activity activity, MocaaListener.ApiListener listener) {
        sSdkInstance.registerDevice(activity, listener);

    }

    /** Regist tag @param activity current activity @param listener callback */
    public static void registTag(Activity activity, String tag, MocaaListener.ApiListener listener) {
        sSdkInstance.registerTag(activity, tag, listener);
    }

    /** Delete tag. @param activity current activity. @param listener callback */
    public static void deleteTag(Activity activity, String tag,MocaaListener.ApiListener listener){
        sSdkInstance.deleteTag(activity, tag, listener);

    }

    /** Delete device @param activity current activity @param listener callback */
    public static void deleteDevice(Activity activity, MocaaListener.ApiListener listener){
        sSdkInstance.deleteDevice(activity, listener);
    }


    /** Get account info @param activity current activity @param accountNo account number @param callback callback */
    public static void getAccountInfo(Activity activity, int accountNo, MocaaListener.ApiListener callback){
        sSdkInstance.requestAccountInfo(activity, accountNo, callback);
    }

    /** Get unconsumed products. @param activity current activity @param callback callback  */
    public static void unconsumedProducts(Activity activity, MocaaListener.UnconsumedListener callback) {
        sSdkInstance.restorePurchases(activity, callback);
    }

    /** Logout. @param activity current activity @param callback the callback */
    public static void logout(Activity activity, int accountNo, MocaaListener.ApiListener callback) {
        sSdkInstance.logout(activity, accountNo, callback);
    }

    /** Consumed product @param activity current activity @param result billing result @param listener callback */
    public static void consumedProduct(Activity activity, MocaaBillingResult result, MocaaListener.PurchaseListener listener) {
        sSdkInstance.purchaseItem(activity, result, listener);
    }

    /**
     * Login with the given login provider type.
     * @param activity current activity
     * @param loginType login provider type
     * @param callback callback function
     */
    public static void login(final Activity activity, final LoginProviderType loginType, final MocaaListener.LoginApiListener callback){
        sSdkInstance.login(activity, loginType, callback);
    }

    /**
     * Upload binary data to MOCAA. @param activity current activity. @param callback Callback function.
     */
    public static void uploadBinary(final Activity activity, final String fileName, final String data, final MocaaListener.ApiListener callback){
        sSdkInstance.uploadBinary(activity, fileName, data, callback);
    }

    /**
     * Dissconnect. @param activity activity. @param accountNo account number. @param callback callback function.
     */
    public static void dissconnect(final Activity activity, int accountNo, final MocaaListener.ApiListener callback){
        sSdkInstance.disconnect(activity, accountNo, callback);
    }

    /**
     * Purchase product; product id and transaction id must not be empty.
     * @param activity current activity
     * @param callback callback function
     **/
    public static void purchaseProduct(final Activity activity, final String productId, final String transactionId
            , final String developerPayload, MocaaListener.PurchaseListener callback){
        if(TextUtils.isEmpty(productId))
            callback.onResult(MocaaBillingResult.resultFromError(productId, transactionId, developerPayload, MocaaError.SDK_PARAMETER_ERROR, "ProductId can not be null or empty."));
        else if(TextUtils.isEmpty(transactionId))
            callback.onResult(MocaaBillingResult.resultFromError(productId, transactionId, developerPayload, MocaaError.SDK_PARAMETER_ERROR, "ProductId can not be null or empty."));
        else
            sSdkInstance.purchase(activity, productId, transactionId, developerPayload, callback);
    }

    /**
     * Update push device information.
     * @param activity current activity.
     * @param callback Callback listener.
     */
    public static void updatePushDevice(final Activity activity,int gameAccountNo, String pinId, MocaaListener.ApiListener callback){
        sSdkInstance.updatePushDevice(activity, gameAccountNo, pinId, callback);
    }

     /* Set Billing Store. @param storeName Billing store name.*/
    public static void setBillingStore(final Activity activity, final String storeName){
        sSdkInstance.getBillingHandler().setStore(activity, storeName);
    }

     /* Set Billing Store along with a listener. @param storeName Billing store name.*/
    public static void setBillingStore(final Activity activity, final String storeName, final MocaaListener.SetBillingStoreListener listener){
        // An empty store name gives error 100108 to the listener without touching the core. The
        // overload above this one does no such check.
        if(TextUtils.isEmpty(storeName))
            listener.onResult(MocaaResult.resultFromErrorCode(MocaaError.SDK_PARAMETER_ERROR));
        else
            sSdkInstance.setBillingStore(activity, storeName, listener);
    }

    public static GoogleApiClient getGoogleApiClient() {
        return sSdkInstance.getGoogleApiClient();
    }

    public static void connectPlayGameService(Activity activity, MocaaListener.ApiListener listener) {
        sSdkInstance.connectGames(activity, listener);
    }

    public static boolean usePlayGameService(Activity activity) {
        return sSdkInstance.getConfig().isUsePlayGameService();
    }

    public static boolean isConnectedPlayGameService() {
        return sSdkInstance.isGamesConnected();
    }

    public static void disconnectPlayGameService(Activity activity, MocaaListener.ApiListener listener) {
        sSdkInstance.disconnectGames(activity, listener);
    }

    public static void persistLogin(Activity activity,MocaaListener.LoginApiListener listener) {
        sSdkInstance.persistLogin(activity, listener);
    }

    public static void changePartner(Activity activity, LoginProviderType type,MocaaListener.LoginApiListener callback){
        sSdkInstance.switchLogin(activity, type, callback);
    }

    /**
     * Builds the headers for the customer service web view. The account number is encrypted with
     * the device key and URL-encoded. A value of 0 is treated as no account and an empty string is
     * encrypted instead.
     */
    public static Map<String, String> getCSWebViewHeader() {
        MocaaCore mocaa = getSdk();
        Map<String, String> headerMap = new HashMap<String, String>();

        headerMap.put(kHEADER_KEY_SERVICE_CODE,   mocaa.getConfig().getServiceCode());
        headerMap.put(kHEADER_KEY_PIN_ID,         mocaa.getPinId());
        headerMap.put(kHEADER_KEY_UUID,           MocaaDevice.getCachedUUID());
        // Always has the "Bearer " prefix, even when the access token is null.
        headerMap.put(kHEADER_KEY_AUTHORIZATION,  "Bearer " + mocaa.getConfig().getAccessToken());
        headerMap.put(kHEADER_KEY_GAME_ACCOUNT_NO, CryptoUtil.urlEncode(CryptoUtil.encryptWithDeviceKey
                ((mocaa.getGameAccountNo() != 0) ? Integer.toString(mocaa.getGameAccountNo()) : "")));
        headerMap.put(kHEADER_KEY_STORE_TYPE,     mocaa.getConfig().getStoreType());

        return headerMap;
    }
}
