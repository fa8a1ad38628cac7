/*
 * Bridges a Unity game to the Mocaa SDK. Unity calls the static methods here, most of which move
 * onto the Android UI thread through UnityPlayer.currentActivity, call the SDK, and report results
 * back with UnityPlayer.UnitySendMessage to the object and method names held in the static fields.
 * Init must run first: it reads the store type and server mode from manifest metadata, builds the
 * config bundle, and on success selects the billing store. Login or PersistLogin fill _uid and
 * GameUser, and Pay needs _uid. Each purchase then goes through PayVerfy and Paycallback to the
 * verify server and is consumed only after that server answers; ReCommitOrder replays the same
 * path for purchases left unconsumed. All of this state is static and shared across calls and
 * threads.
 */
package com.welbelor.muorigin.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;

import com.igaworks.adbrix.IgawAdbrix;
import com.unity3d.player.UnityPlayer;
import com.welbelor.mocaa.MocaaDevice;
import com.welbelor.mocaa.MocaaError;
import com.welbelor.mocaa.MocaaSDK;
import com.welbelor.mocaa.client.LoginProviderType;
import com.welbelor.mocaa.result.MocaaApiResult;
import com.welbelor.mocaa.result.MocaaBillingResult;
import com.welbelor.mocaa.result.MocaaCouponResult;
import com.welbelor.mocaa.result.MocaaListener;
import com.welbelor.mocaa.result.MocaaResult;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.security.SecureRandom;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MocaaSDKPlugin {
    /**
     * Unity GameObject name that every UnitySendMessage call in this class targets. The string
     * fields below it name the receiver methods on that object; CheckCDkey, DeleteAccount, Login
     * and PersistLogin send to the coupon, logout and login ones.
     */
    public static  String _BackUnityObject = "SdkPluginLayer";
    public static  String _unityLoginFunc = "LoginCallback";
    public static  String _unityLoginOutFunc = "LoginOutCallback";
    public static  String _unityPaybackFunc = "AndroidPayCallback";
    public static  String _unityCDKeyCallback = "CDKeyCallback";

    /**
     * Default store type. Init overwrites it from the manifest metadata key "tmsk_storetype",
     * clientConfig passes it to the SDK, and PayVerfy compares it with "playstore", "tstore" or
     * "nstore" to decide which purchase fields to read.
     */
    public static String _storeType = "playstore";
    /**
     * Sent as SERVER_MODE in clientConfig. Init replaces it with the "server_mode" metadata value
     * before the SDK is initialized.
     */
    public static  String _serverMode = "SERVER_LIVE";
    /**
     * Verification endpoint that UrlPost appends its query to. Pay sets it from the "callbackurl"
     * param, and ReCommitOrder sets it from its argument.
     */
    public static String _VerifyServerURL = "";

    /**
     * _zhigouId and _rid hold the purchase context from the last Pay call, and SetRoleName also
     * sets _rid. Because they are static, PayVerfy copies whatever values were stored most
     * recently, including during a ReCommitOrder replay.
     */
    static String _zhigouId = "0";
    static String _rid = "0";
    static String _recordfilename = "orderrecord";
    static String TAG = "韩国sdk";
    /**
     * Becomes true only in a successful initialize callback. onNewIntent forwards to the SDK only
     * while this is true.
     */
    static Boolean _hasInit = false;
    /**
     * Result of the most recent purchaseProduct callback. When Paycallback runs with ispay true,
     * it consumes this result instead of looking one up by transaction id.
     */
    public static MocaaBillingResult _lastBillingResult = null;
    /**
     * Game account number as a string. Login and PersistLogin set it, and DeleteAccount and
     * LoginOut clear it to "". Pay refuses to start while it is "", "0" or "-1".
     */
    static String _uid = "";
    /**
     * Set by SetRoleName and sent URL-encoded as the rolename parameter of the verify request.
     */
    static String _rolename = "";
    /**
     * List from the last unconsumedProducts callback, which GetBillingByTid searches. It stays
     * null until ReCommitOrder has run.
     */
    static List<MocaaBillingResult> _unconsumedlist = null;

    /**
     * Opens the SDK coupon dialog on the UI thread and returns "-1" at once, before the dialog
     * even appears. The coupon id reaches Unity only later, through CDKeyCallback.
     */
    public static String CheckCDkey(int index, String input) {
        final Activity act = UnityPlayer.currentActivity;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SecureRandom random = new SecureRandom();
                // nextInt(Short.MAX_VALUE) gives 0 to 32766, so the request code always fits in 16
                // bits.
                int requestCode = random.nextInt(Short.MAX_VALUE);
                MocaaSDK.showCoupon(act, requestCode, new MocaaListener.CouponListener() {
                    @Override
                    public void onClosed() {
                    }

                    @Override
                    public void onResult(MocaaCouponResult mocaaCouponResult) {
                        try {

                            JSONObject response = mocaaCouponResult.getResponse();

                            // getInt and getString throw if a key is missing. The catch below only
                            // logs that case. Unity gets a message only when return_code equals
                            // NO_ERROR; on any other code, or on an exception, it receives
                            // nothing.
                            int returnCode = response.getInt("return_code");
                            if (returnCode == MocaaError.NO_ERROR) {
                                String couponId = response.getString("coupon_id");
                                UnityPlayer.UnitySendMessage(_BackUnityObject, _unityCDKeyCallback, couponId);
                            }

                        } catch (Exception e) {
                            Log.d(TAG, "getcdkey=null");

                        }
                    }
                });
            }
        });
        return "-1";
    }

    /**
     * Marks a purchase as consumed, and Paycallback calls it only after the verify server has
     * answered. A null result is silently ignored, and the SDK outcome is only logged.
     */
    public static void ConsumeProduct(final MocaaBillingResult billingResult) {

        final Activity act = UnityPlayer.currentActivity;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {


                if (billingResult != null) {


                    try {
                        MocaaSDK.consumedProduct(act, billingResult, new MocaaListener.PurchaseListener() {
                            @Override
                            public void onResult(MocaaBillingResult mocaaBillingResult) {
                                if (mocaaBillingResult.isSuccess()) {
                                    Log.d(TAG, "消耗成功---------id=" + mocaaBillingResult.getTransactionId());
                                } else {

                                    Log.d(TAG, "消耗失败---------");
                                }
                            }
                        });
                    } catch (Exception e) {
                        // This catches only exceptions thrown while starting the call. A failure
                        // reported later arrives in onResult with isSuccess false.
                        Log.d(TAG, "consumeproductError =" + e.toString());
                    }


                }

            }
        });


    }

    /**
     * Disconnects the account stored in GameUser. The waiting indicator runs until the callback,
     * whatever the result. Only when both isSuccess is true and the server code is NO_ERROR does
     * it release GameUser, clear _uid and send an empty string to the logout method.
     */
    public static void DeleteAccount() {
        final Activity act = UnityPlayer.currentActivity;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                int gameAccountNo = GameUser.currentUser().getGameAccountNo();
                SDKUtils.startWaitingIndicator(act);
                MocaaSDK.dissconnect(act, gameAccountNo, new MocaaListener.ApiListener() {
                    @Override
                    public void onResult(MocaaApiResult mocaaApiResult) {
                        SDKUtils.stopWaitingIndicator();
                        if (mocaaApiResult.isSuccess() && mocaaApiResult.getServerReturnCode() == MocaaError.NO_ERROR) {
                            GameUser.releaseUser();
                            _uid = "";
                            UnityPlayer.UnitySendMessage(
                                    _BackUnityObject, _unityLoginOutFunc, "");
                        }

                    }
                });
            }
        });

    }

    /**
     * Asks the SDK to delete this device's registration. The callback does nothing, so Unity is
     * never told the outcome.
     */
    public static void DeleteDevice() {
        final Activity act = UnityPlayer.currentActivity;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String deviceUUID = MocaaDevice.getUUID(act);
                deviceUUID = "uuid:" + deviceUUID;
                MocaaSDK.deleteDevice(act, new MocaaListener.ApiListener() {
                    @Override
                    public void onResult(MocaaApiResult mocaaApiResult) {
                    }
                });
            }
        });


    }

    /**
     * Searches _unconsumedlist one item at a time for a matching transaction id. It returns null
     * when the list was never loaded or has no match. tid must not be null, because tid.equals is
     * called on it.
     */
    static MocaaBillingResult GetBillingByTid(String tid) {
        if (_unconsumedlist != null) {
            for (MocaaBillingResult bill : _unconsumedlist) {
                String transactionId = bill.getTransactionId();
                if (tid.equals(transactionId)) {
                    return bill;
                }
            }
        }
        return null;
    }

    /**
     * The metadata is read on the calling thread before the UI-thread task is posted, so
     * clientConfig already sees the new _storeType and _serverMode. If the package lookup throws
     * NameNotFoundException, the defaults stay.
     */
    public static void Init() {
        final Activity act = UnityPlayer.currentActivity;
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = act.getPackageManager().getApplicationInfo(act.getPackageName(), PackageManager.GET_META_DATA);
            _storeType = applicationInfo.metaData.getString("tmsk_storetype");
            _serverMode = applicationInfo.metaData.getString("server_mode");
        } catch (PackageManager.NameNotFoundException e) {

            e.printStackTrace();

        }

        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MocaaSDK.initialize(act, clientConfig(), new MocaaListener.InitializeListener() {
                    @Override
                    public void onResult(MocaaResult mocaaResult, boolean isMaintenance, String maintenanceMessage) {
                        SDKUtils.stopWaitingIndicator();
                        if (mocaaResult.isSuccess()) {

                            // The billing store is selected only after initialization succeeds.
                            // SetBillingStore posts its own UI-thread task, so it runs after
                            // _hasInit is set.
                            SetBillingStore();
                            _hasInit = true;
                        } else {
                            // Both failure branches only log. _hasInit is left unchanged on any
                            // failure, including SDK_ALREADY_INITIALIZED.
                            if (mocaaResult.getResultCode() == MocaaError.SDK_ALREADY_INITIALIZED) {
                                Log.d(TAG, "初始化失败 error=" + mocaaResult.getResultCode());

                            } else {
                                Log.d(TAG, "初始化失败 2error=" + mocaaResult.getResultCode());
                            }
                        }
                    }
                });
            }
        });

    }

    /**
     * Logs in through the SDK with the chosen provider and sends the account data to the login
     * method as JSON. An empty string means failure.
     */
    public static void Login(final String provider) {
        final Activity act = UnityPlayer.currentActivity;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final LoginProviderType type;
                SDKUtils.startWaitingIndicator(act);
                // The provider name is compared ignoring case. For example, "GOOGLE" maps to
                // GOOGLE_PLUS and "Naver" maps to NAVER.
                if (provider.equalsIgnoreCase("google")) {
                    type = LoginProviderType.GOOGLE_PLUS;
                } else if (provider.equalsIgnoreCase("welbelor")) {
                    type = LoginProviderType.WELBELOR;
                } else if (provider.equalsIgnoreCase("facebook")) {
                    type = LoginProviderType.FACEBOOK;
                } else if (provider.equalsIgnoreCase("naver")) {
                    type = LoginProviderType.NAVER;
                } else {
                    type = null;
                }

                // Any other name falls back to WELBELOR. For example, "kakao" logs in as WELBELOR.
                LoginProviderType providerType = (type == null) ? LoginProviderType.WELBELOR : type;

                MocaaSDK.login(act, providerType, new MocaaListener.LoginApiListener() {
                    @Override
                    public void onResult(MocaaApiResult mocaaApiResult, final String userId, final String email) {

                        SDKUtils.stopWaitingIndicator();
                        if (mocaaApiResult.isSuccess() && mocaaApiResult.getServerReturnCode() == MocaaError.NO_ERROR) {

                            {
                                try {
                                    // optInt returns 0 when the key is absent, which makes _uid
                                    // "0". Pay treats "0" as not logged in, and setIsLogon gets
                                    // false. pin_id is read with getString before any state
                                    // changes, so if it is missing nothing is updated and Unity
                                    // gets "".
                                    int game_account_no = mocaaApiResult.getResponse().optInt("game_account_no");
                                    String pin_id = mocaaApiResult.getResponse().getString("pin_id");
                                    _uid = "" + game_account_no;
                                    GameUser.currentUser().setGameAccountNo(game_account_no);
                                    GameUser.currentUser().setIsLogon(game_account_no != 0);
                                    GameUser.currentUser().setUserId(userId);
                                    GameUser.currentUser().setEmail(email);
                                    String mocaa_token = mocaaApiResult.getResponse().optString("login_token");

                                    // The account number is sent as a string under both
                                    // "game_account_no" and "uid". login_token comes from
                                    // optString, so it is "" if absent. getBoolean on auth_block
                                    // or billing_block throws when a flag is missing; at that
                                    // point _uid and GameUser are already set, yet Unity still
                                    // receives "".
                                    JSONObject js = new JSONObject();
                                    js.put("game_account_no", game_account_no + "");
                                    js.put("uid", game_account_no + "");
                                    js.put("pin_id", pin_id);
                                    js.put("login_token", mocaa_token);
                                    js.put("auth_block", mocaaApiResult.getResponse().getBoolean("auth_block"));
                                    js.put("billing_block", mocaaApiResult.getResponse().getBoolean("billing_block"));

                                    UnityPlayer.UnitySendMessage(
                                            _BackUnityObject, _unityLoginFunc, js.toString());

                                } catch (Exception e) {
                                    UnityPlayer.UnitySendMessage(
                                            _BackUnityObject, _unityLoginFunc, "");
                                }
                            }
                        } else {
                            // Reached on an SDK failure or on any server return code other than
                            // NO_ERROR. Unity gets an empty string in both cases.
                            Log.d(TAG, "登陆回调3--getErrorDescription-----" + mocaaApiResult.getErrorDescription() + "--------------result.getServerReturnCode()=" + mocaaApiResult.getServerReturnCode());
                            UnityPlayer.UnitySendMessage(
                                    _BackUnityObject, _unityLoginFunc, "");
                        }

                    }
                });


            }
        });

    }

    /**
     * Logs out the GameUser account. Success is judged by getResultCode, not by the server return
     * code. On success it releases GameUser and clears _uid, but sends no Unity message, unlike
     * DeleteAccount.
     */
    public static void LoginOut() {
        final Activity act = UnityPlayer.currentActivity;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                SDKUtils.startWaitingIndicator(act);

                int gameAccountNo = GameUser.currentUser().getGameAccountNo();
                MocaaSDK.logout(act, gameAccountNo, new MocaaListener.ApiListener() {
                    @Override
                    public void onResult(MocaaApiResult mocaaApiResult) {
                        SDKUtils.stopWaitingIndicator();
                        if (mocaaApiResult.getResultCode() == MocaaError.NO_ERROR) {
                            GameUser.releaseUser();
                            _uid = "";
                        }
                    }
                });
            }
        });


    }

    public static void OnAppQuit() {

    }

    /**
     * params must be a JSON object with goodId, userInfo, serverId, zhigouId, rid and callbackurl.
     * A missing key throws, the exception is logged, and no purchase starts. The statics are
     * assigned in order, so if "rid" is missing, _zhigouId has already been overwritten.
     */
    public static void Pay(final String params) {
        final Activity act = UnityPlayer.currentActivity;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (_uid.equals("0") || _uid.isEmpty() || _uid.equals("-1")) {
                        SDKUtils.showAlertMessage(act, "not login uid is null,please login now");
                    } else {

                        JSONObject js = new JSONObject(params);
                        String goodId = js.getString("goodId");
                        // userInfo is passed to purchaseProduct as the transaction id. PayVerfy
                        // later sends it as "tid".
                        final String tid = js.getString("userInfo");
                        String seriverid = js.getString("serverId");
                        // Payload has the form uid@serverId, for example "10234@5". It is stored
                        // with the purchase, and PayVerfy reads the server id back from it,
                        // including in ReCommitOrder replays.
                        final String payload = _uid + "@" + seriverid;
                        _zhigouId = js.getString("zhigouId");
                        _rid = js.getString("rid");
                        _VerifyServerURL = js.getString("callbackurl");

                        MocaaSDK.purchaseProduct(act, goodId, tid, payload, new MocaaListener.PurchaseListener() {
                            @Override
                            public void onResult(MocaaBillingResult mocaaBillingResult) {

                                // Saved before verification so that Paycallback can consume
                                // exactly this purchase once the server answers.
                                _lastBillingResult = mocaaBillingResult;
                                PayVerfy(mocaaBillingResult, payload, tid, true);

                            }
                        });
                    }
                } catch (Exception e) {

                    Log.d(TAG, "支付异常2==" + e);
                }
            }
        });


    }

    /**
     * On a successful purchase, builds the verify JSON and hands it to Paycallback. On a failed
     * purchase it only logs the result code. ispay is true from Pay, which starts the waiting
     * indicator, and false from ReCommitOrder; Paycallback's thread stops the indicator after the
     * HTTP call.
     */
    public static void PayVerfy(final MocaaBillingResult mocaaBillingResult, String payload, String tid, Boolean ispay) {
        Activity act = UnityPlayer.currentActivity;
        final Activity finalAct = act;
        if (mocaaBillingResult.isSuccess()) {

            try {
                if (ispay) {
                    SDKUtils.startWaitingIndicator(finalAct);
                }
                JSONObject purchaseData = mocaaBillingResult.getPurchaseData();
                // receipt data sent to the verify server
                String receiptData = "";
                // For example, "10234@5" gives a server id of "5". A payload without "@" makes
                // args[1] throw ArrayIndexOutOfBoundsException, which the JSONException handler
                // below does not catch.
                String[] args = payload.split("@");
                String seriverid = args[1];
                SDKUtils.showAlertMessage(finalAct, "param=" + payload);
                // The uid sent is the currently logged-in _uid, not the uid part of the payload.
                String uid = _uid;
                JSONObject js = new JSONObject();
                js.put("storeType", _storeType);
                js.put("uid", uid);
                js.put("currency_code", purchaseData.getString("CURRENCY_CODE"));
                js.put("price", purchaseData.getString("PRICE"));
                js.put("zhigouId", _zhigouId);
                js.put("rid", _rid);
                // tid is null for ReCommitOrder replays, so the SDK transaction id is sent
                // instead. Pay passes its userInfo value.
                if (tid != null) {
                    js.put("tid", tid);
                } else {
                    js.put("tid", mocaaBillingResult.getTransactionId());
                }
                js.put("serverId", seriverid);
                // Each store branch fills productId, order_id, signature and receiptData. For
                // "playstore", INAPP_PURCHASE_DATA is itself a JSON string; it is parsed to read
                // productId and orderId, and orderId falls back to "". For any other store value
                // these keys stay unset, so Paycallback's getString("signature") throws and no
                // request is sent.
                if (_storeType.equals("playstore")) {
                    String inapp_purchase_data = purchaseData.getString("INAPP_PURCHASE_DATA");
                    String inapp_data_signature = purchaseData.getString("INAPP_DATA_SIGNATURE");
                    JSONObject g = new JSONObject(inapp_purchase_data);
                    Object productId = g.get("productId");
                    receiptData = inapp_purchase_data;

                    js.put("productId", productId);
                    js.put("order_id", g.optString("orderId", ""));
                    js.put("signature", inapp_data_signature);


                } else if (_storeType.equals("tstore")) {
                    // For "tstore", txid becomes the order id and the receipt is sent as is. The
                    // product id comes from the first element of the "product" array, and the
                    // signature is left empty.
                    String txid = purchaseData.getString("txid");
                    String receipt = purchaseData.getString("receipt");

                    js.put("order_id", txid);
                    receiptData = receipt;
                    JSONArray product = purchaseData.getJSONArray("product");
                    JSONObject jsonObject = product.getJSONObject(0);
                    String productId = jsonObject.getString("id");

                    js.put("productId", productId);
                    js.put("signature", "");

                } else if (_storeType.equals("nstore")) {
                    // For "nstore", paymentSeq becomes the order id and productCode the product
                    // id. The whole purchase-data JSON is serialized as the receipt.
                    String paymentSeq = purchaseData.getString("paymentSeq");

                    receiptData = purchaseData.toString();

                    String productCode = purchaseData.getString("productCode");
                    js.put("productId", productCode);
                    js.put("order_id", paymentSeq);
                    js.put("signature", "");


                }


                // receiptData travels as a separate argument rather than inside js. Paycallback
                // URL-encodes it into receipt_data.
                Paycallback(finalAct, js, receiptData, ispay);

            } catch (JSONException e) {

                Log.d(TAG, "支付异常==" + e);
            }

        } else {
            int errcode = mocaaBillingResult.getResultCode();
            Log.d(TAG, "支付错误==" + errcode);

        }

        if (mocaaBillingResult.getStoreErrorCode() != 1) {

        }
    }

    /**
     * Posts the verify request on a new thread, because UrlPost does blocking network I/O and
     * Android forbids that on the main thread. Only signature, receipt_data and rolename are
     * URL-encoded; the other values are appended raw, and the server id is sent twice, as params
     * and as serverId.
     */
    static public void Paycallback(final Activity act, final JSONObject js, final String receiptData, final Boolean ispay) {
        try {
            new Thread(new Runnable() {
                public void run() {
                    String urlParameters = "";
                    try {

                        urlParameters += "params=" + js.getString("serverId") + "&";
                        urlParameters += "signature=" + URLEncoder.encode(js.getString("signature"), "utf-8") + "&";
                        urlParameters += "order_Id=" + js.getString("order_id") + "&";
                        urlParameters += "game_acoount_no=" + js.getString("uid") + "&";
                        urlParameters += "amount=" + js.getString("price") + "&";
                        urlParameters += "transaction_id=" + js.getString("tid") + "&";
                        urlParameters += "store_type=" + js.getString("storeType") + "&";
                        urlParameters += "store_product_id=" + js.getString("productId") + "&";
                        urlParameters += "receipt_data=" + URLEncoder.encode(receiptData, "utf-8") + "&";

                        urlParameters += "serverId=" + js.getString("serverId") + "&";
                        urlParameters += "rolename=" + URLEncoder.encode(_rolename, "utf-8") + "&";
                        urlParameters += "rid=" + js.getString("rid") + "&";
                        urlParameters += "zhigouId=" + js.getString("zhigouId") + "&";
                        urlParameters += "currency_code=" + js.getString("currency_code");

                        // UrlPost returns null on any non-200 status or on an exception. Any
                        // non-empty body counts as a successful verification, and that body is
                        // used as the transaction id to look up.
                        String transactionId = UrlPost(_VerifyServerURL, urlParameters);

                        // Any getString failure while building the query jumps to the catch and
                        // skips this call.
                        SDKUtils.stopWaitingIndicator();

                        if (transactionId != null && !transactionId.equals("")) {
                            // With ispay true, the lookup result is replaced by
                            // _lastBillingResult. For a replay, the body must match a transaction
                            // id in _unconsumedlist. Otherwise bill is null, ConsumeProduct does
                            // nothing, and the purchase stays unconsumed for the next
                            // ReCommitOrder.
                            MocaaBillingResult bill = GetBillingByTid(transactionId);
                            if (ispay) {
                                bill = _lastBillingResult;
                            }
                            if (bill != null) {
                                String item_price = js.getString("price");
                                // The price string is reported to IgawAdbrix only when there is a
                                // purchase to consume.
                                IgawAdbrix.buy(item_price);
                            }

                            ConsumeProduct(bill);
                        }
                    } catch (Exception e) {
                        Log.d(TAG, "exception = " + e.toString());
                    }
                }
            }).start();

        } catch (Exception e) {
            // This handler covers only creating and starting the thread. Errors inside the thread
            // reach the inner catch.
            Log.d(TAG, "充值返回异常：" + e.toString());
        }

    }

    /**
     * Restores a saved login. Unlike Login, it calls the SDK on the calling thread, shows no
     * indicator, and sends only account number, uid and token. On failure it only logs, and Unity
     * gets no message.
     */
    public static void PersistLogin() {
        final Activity act = UnityPlayer.currentActivity;

        MocaaSDK.persistLogin(act, new MocaaListener.LoginApiListener() {
            @Override
            public void onResult(MocaaApiResult mocaaApiResult, String userId, String email) {


                if (mocaaApiResult.isSuccess() && mocaaApiResult.getServerReturnCode() == MocaaError.NO_ERROR) {

                    // optInt gives 0 when the field is absent, so _uid becomes "0" and the user
                    // counts as logged out.
                    int gameAccountNo = mocaaApiResult.getResponse().optInt("game_account_no");
                    _uid = "" + gameAccountNo;
                    GameUser.currentUser().setGameAccountNo(gameAccountNo);
                    GameUser.currentUser().setIsLogon(gameAccountNo != 0);
                    GameUser.currentUser().setUserId(userId);
                    GameUser.currentUser().setEmail(email);
                    String logintoken = mocaaApiResult.getResponse().optString("login_token");
                    try {
                        JSONObject js = new JSONObject();
                        js.put("game_account_no", gameAccountNo + "");
                        js.put("uid", gameAccountNo + "");
                        js.put("login_token", logintoken);

                        UnityPlayer.UnitySendMessage(
                                _BackUnityObject, _unityLoginFunc, js.toString());

                    } catch (Exception e) {

                    }
                } else {
                    Log.d(TAG, "自动登录回调2--getErrorDescription-----" + mocaaApiResult.getErrorDescription() + "--------------result.getServerReturnCode()=" + mocaaApiResult.getServerReturnCode());

                }

            }
        });
    }

    public static void Push(String p) {

    }

    /**
     * The URL is set first so that every replayed verification posts there. Each unconsumed
     * purchase goes through PayVerfy with its stored developer payload, a null tid and ispay
     * false. Each one therefore starts its own thread and HTTP request.
     */
    public static void ReCommitOrder(final String verifyServerUrl) {
        final Activity act = UnityPlayer.currentActivity;
        _VerifyServerURL = verifyServerUrl;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                try {
                    MocaaSDK.unconsumedProducts(act, new MocaaListener.UnconsumedListener() {

                        @Override
                        public void onResult(MocaaResult mocaaResult, List<MocaaBillingResult> unconsumedProducts) {
                            SDKUtils.stopWaitingIndicator();
                            // The list is stored before success is checked, so a failed query
                            // replaces any earlier list, possibly with null.
                            _unconsumedlist = unconsumedProducts;

                            // isSuccess is tested first, so size() is not reached on a failed
                            // query. An exception for one item ends the loop, and the remaining
                            // items wait for the next call.
                            if (mocaaResult.isSuccess() && unconsumedProducts.size() > 0) {
                                try {
                                    int count = unconsumedProducts.size();
                                    for (int i = 0; i < count; i++) {
                                        MocaaBillingResult mocaaBillingResult = unconsumedProducts.get(i);
                                        String productId = mocaaBillingResult.getProductId();
                                        String tid = mocaaBillingResult.getTransactionId();
                                        String payload = mocaaBillingResult.getDeveloperPayload();
                                        SDKUtils.showAlertMessage(act, "ReCommitOrder param=" + payload);
                                        PayVerfy(mocaaBillingResult, payload, null, false);

                                    }

                                } catch (Exception e) {
                                    SDKUtils.showAlertMessage(act, e.getLocalizedMessage());

                                }
                            } else {
                                SDKUtils.showAlertMessage(act, "no unconsumedproduct " + mocaaResult.toResultDescription());

                            }

                            if (!mocaaResult.isSuccess()) {

                            }

                        }
                    });
                } catch (Exception e) {

                    SDKUtils.showAlertMessage(act, "unconsumeproductlist except=" + e.toString());
                    Log.d(TAG, "unconsumeproductlist except=" + e.toString());
                }


            }
        });

    }


    /**
     * Does nothing unless GameUser reports a logon. After a successful SDK logout it releases
     * GameUser only; _uid and Unity are left untouched.
     */
    public static void ReLogin() {
        final Activity act = UnityPlayer.currentActivity;
        if (GameUser.currentUser().getIsLogon() == true) {
            act.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    int gameAccountNo = GameUser.currentUser().getGameAccountNo();
                    MocaaSDK.logout(act, gameAccountNo, new MocaaListener.ApiListener() {
                        @Override
                        public void onResult(MocaaApiResult mocaaApiResult) {

                            if (mocaaApiResult.getResultCode() == MocaaError.NO_ERROR) {
                                GameUser.releaseUser();
                            }
                        }
                    });
                }
            });

        }
    }


    /**
     * Rebuilds the config only to read "StoreType", which holds the current _storeType, and
     * registers that store with the SDK. The result is ignored.
     */
    public static void SetBillingStore() {
        final Activity act = UnityPlayer.currentActivity;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                Bundle configData = clientConfig();
                final String storeType = configData.getString("StoreType");
                MocaaSDK.setBillingStore(act, storeType, new MocaaListener.SetBillingStoreListener() {
                    @Override
                    public void onResult(MocaaResult mocaaResult) {


                    }
                });

            }
        });

    }

    /**
     * Also overwrites _rid, which Pay sets too. Whichever of the two ran last is sent in the next
     * verify request.
     */
    public static void SetRoleName(String roleName, String rid) {
        _rolename = roleName;
        _rid = rid;
    }


    /**
     * Shows the banner popup, and when it closes, opens the notice popup through ShowNotice.
     */
    public static void ShowBanner() {
        final Activity act = UnityPlayer.currentActivity;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                MocaaSDK.showBanner(act, new MocaaListener.PopupListener() {
                    @Override
                    public void onClosed() {
                        ShowNotice();
                    }
                });
            }
        });

    }

    public static void ShowCS() {
        final Activity act = UnityPlayer.currentActivity;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                MocaaSDK.showCS(act, new MocaaListener.PopupListener() {
                    @Override
                    public void onClosed() {

                    }
                });

            }
        });

    }

    /**
     * The activity is read again from UnityPlayer.currentActivity inside the task instead of using
     * act. Both boolean open options are passed as false.
     */
    public static void ShowEvent() {

        Activity act = UnityPlayer.currentActivity;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MocaaSDK.showEventWithOpenOptions(UnityPlayer.currentActivity, false, false, new MocaaListener.PopupListener() {
                    @Override
                    public void onClosed() {

                    }
                });

            }
        });


    }

    /**
     * Shows the notice popup. It is also reached when ShowBanner's popup closes.
     */
    public static void ShowNotice() {

        final Activity act = UnityPlayer.currentActivity;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                MocaaSDK.showNotice(act, new MocaaListener.PopupListener() {
                    @Override
                    public void onClosed() {

                    }
                });

            }
        });


    }

    public static void ShowUserCenter() {

    }


    // Sends the parameters as a GET query; returns the body on HTTP 200, otherwise null.
    public static String UrlPost(String url, String query) {
        // Connect and read timeouts are each 5000 ms. Lines are joined without separators, so a
        // body of "ab" and "cd" on two lines becomes "abcd". Errors are logged and give null, and
        // the reader is closed in finally.
        BufferedReader reader = null;
        String result = null;
        try {
            URL getUrl = new URL(url + "?" + query);
            HttpURLConnection connection = (HttpURLConnection) getUrl.openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestMethod("GET");
            int responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream is = connection.getInputStream();
                reader = new BufferedReader(new InputStreamReader(is, "utf8"));
                StringBuffer strBuffer = new StringBuffer("");
                String line = null;
                while ((line = reader.readLine()) != null) {
                    strBuffer.append(line);
                }
                result = strBuffer.toString();
            }
        } catch (Exception e) {

            e.printStackTrace();
            Log.d(TAG, "error post:" + e);
        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {

                    e.printStackTrace();
                    Log.d(TAG, "error2 post:" + e);
                }
            }
        }
        return result;
    }

    /**
     * Builds the Bundle passed to initialize and read by SetBillingStore. It reads _storeType and
     * _serverMode at call time, so Init must update them before this runs. Per-provider and
     * per-store settings go in nested bundles.
     */
    private static Bundle clientConfig() {
        Bundle clientConfig = new Bundle();

        // region : common client data - client id, client secret, app version, server mode
        clientConfig.putString("SERVER_MODE", _serverMode);
        clientConfig.putString("CLIENT_ID", "YOUR_CLIENT_ID");
        clientConfig.putString("CLIENT_SECRET", "YOUR_CLIENT_SECRET");
        clientConfig.putString("SERVICE_CODE", "SVC002");
        clientConfig.putString("APP_VERSION", "1.0.4");
        clientConfig.putString("PUSH_SENDER_ID", "YOUR_PUSH_SENDER_ID");
        // endregion

        // region : identity provider data
        Bundle naverSetting = new Bundle();
        naverSetting.putString("NAVER_CLIENT_ID", ClientSetting.NAVER_CLIENT_ID);
        naverSetting.putString("NAVER_CLIENT_SECRET", ClientSetting.NAVER_CLIENT_SECRET);
        naverSetting.putString("NAVER_CLIENT_NAME", ClientSetting.NAVER_CLIENT_NAME);
        naverSetting.putString("NAVER_CLIENT_CALLBACK_URL", ClientSetting.NAVER_CALLBACK_URL);

        Bundle welbelorSetting = new Bundle();
        welbelorSetting.putString("WELBELOR_CLIENT_ID", ClientSetting.WELBELOR_CLIENT_ID);
        welbelorSetting.putString("WELBELOR_CLIENT_SECRET", ClientSetting.WELBELOR_CLIENT_SECRET);
        welbelorSetting.putString("WELBELOR_CLIENT_CALLBACK_URL", ClientSetting.WELBELOR_CALLBACK_URL);

        // Provider bundles are keyed by the provider enum's toString value, while the store
        // bundles use the literal keys "nstore" and "tstore".
        clientConfig.putBundle(LoginProviderType.WELBELOR.toString(), welbelorSetting);
        clientConfig.putBundle(LoginProviderType.NAVER.toString(), naverSetting);
        // endregion

        // region : payment store data
        // store type - playstore, tstore, nstore
        Bundle nstoreSetting = new Bundle();
        nstoreSetting.putString("NSTORE_PUBLIC_KEY", "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCEHWPynn2+YphuLjJhl3tKqr2HeMu7h3PL7oXnnHHr7p/cKCqO0DKSaC6YElGzxUKAWNiKrFvUd40bPjR18F+PAar4it42ojKRxhx0bkJQXKTYzhWAqIIh5bXpORr37IExQx4jUqcn/53QW3cfpP/biMDaz/7ZktIpPrX3VtI/twIDAQAB");
        Bundle tstoreSetting = new Bundle();
        tstoreSetting.putString("TSTORE_APP_ID", "YOUR_TSTORE_APP_ID");

        clientConfig.putBundle("nstore", nstoreSetting);
        clientConfig.putBundle("tstore", tstoreSetting);
        // endregion

        // region : mocaa region setting
        clientConfig.putString("MOCAA_REGION", "KR");
        // endregion

        clientConfig.putString("StoreType", _storeType);
        // The same store type is stored under two keys. SetBillingStore reads "StoreType".
        clientConfig.putString("STORE_TYPE", _storeType);

        return clientConfig;
    }

    /**
     * Fetches the billing product list and reads each item's fields into locals; nothing is
     * returned or sent to Unity. The Price cast truncates, so 1.99 becomes 1. A missing field
     * throws JSONException, which is silently caught and ends the loop at that item.
     */
    public static void getBillingProducts() {
        final Activity act = UnityPlayer.currentActivity;
        act.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MocaaSDK.getBillingProducts(act, new MocaaListener.ApiListener() {
                    public void onResult(MocaaApiResult mocaaApiResult) {
                        if (mocaaApiResult.isSuccess()) {

                            if (mocaaApiResult.getServerReturnCode() == MocaaError.NO_ERROR) {
                                try {
                                    JSONObject response = mocaaApiResult.getResponse();
                                    int total_count = response.getInt("total_count");

                                    if (total_count > 0) {
                                        JSONArray items = response.getJSONArray("items");
                                        Log.d(TAG, "productId=" + response.toString());
                                        int count = items.length();
                                        for (int i = 0; i < count; i++) {
                                            JSONObject e = items.getJSONObject(i);
                                            int ProductNo = e.getInt("ProductNo");
                                            String StoreProductID = e.getString("StoreProductID");
                                            String ProductName = e.getString("ProductName");
                                            String Currency = e.getString("Currency");
                                            String ProductType = e.getString("ProductType");
                                            int price = (int) e.getDouble("Price");


                                        }
                                    }
                                } catch (JSONException e) {

                                }
                            }
                        }
                    }

                });
            }
        });

    }


    /**
     * The lifecycle methods from here on forward the hosting activity's callbacks to the SDK, so
     * they must be called from the matching Activity methods.
     */
    public static void onDestroy(Activity act) {
        MocaaSDK.onDestroy(act);
    }

    public static void onNewIntent(Activity act, Intent intent) {
        // Intents are forwarded only after a successful Init. Any earlier intent is dropped.
        if (_hasInit) {
            MocaaSDK.onNewIntent(act, intent, new MocaaListener.ApiListener() {
                @Override
                public void onResult(MocaaApiResult mocaaApiResult) {

                }
            });
        }
    }

    public static void onStart(Activity act) {
        MocaaSDK.onStart(act);
    }

    public static void onStop(Activity act) {
        MocaaSDK.onStop(act);
    }

    public void registDevice() {
    }


}
