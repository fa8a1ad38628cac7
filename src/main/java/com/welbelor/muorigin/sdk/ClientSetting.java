/*
 * Gathers the SDK's static configuration strings: service code, client credentials, store and push
 * identifiers, app version, and login client settings. Callers read these fields directly, and
 * nothing here computes or checks them.
 */
package com.welbelor.muorigin.sdk;

public class ClientSetting
{
	public static final String SERVICE_CODE = "YOUR_SERVICE_CODE"; // 게임 코드
	public static final String CLIENT_ID = "YOUR_CLIENT_ID";
	
	public static final String CLIENT_SECRET = "YOUR_CLIENT_SECRET";
	public static final String NAVER_INAPP_KEY = "YOUR_NAVER_INAPP_KEY"; // 인앱 결제용 Naver app key
	public static final String SENDER_ID = "YOUR_SENDER_ID"; // Push 서비스를 위한 key
	public static final String TSTORE_APPID = "YOUR_TSTORE_APPID"; // T Store 컨텐츠 구입, IAP를 위한 ID
    
	public static final String APP_VERSION = "1.0.4";
	/**
	 * Unlike the constants above, these seven fields are not final, so code can replace them at
	 * runtime before they are read.
	 */
	public static String NAVER_CLIENT_ID = "YOUR_NAVER_CLIENT_ID";
	public static String NAVER_CLIENT_SECRET = "YOUR_NAVER_CLIENT_SECRET";
	public static String NAVER_CLIENT_NAME = "뮤오리진";
	public static String NAVER_CALLBACK_URL = "com.welbelor.muorigin.google.UnityPlayerNativeActivity";
	public static String WELBELOR_CLIENT_ID = "YOUR_WELBELOR_CLIENT_ID";
	public static String WELBELOR_CLIENT_SECRET = "YOUR_WELBELOR_CLIENT_SECRET";
	public static String WELBELOR_CALLBACK_URL = "wmp://SDK";
	
}
