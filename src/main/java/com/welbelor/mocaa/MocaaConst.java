/*
 * Holds the SDK's shared string constants: login type names, partner codes, banner type codes and
 * banner event names, the push platform type, the push extra key, purchase keys, and
 * package-private storage keys. The private constructor prevents instances, so the class serves
 * only as a namespace.
 */
package com.welbelor.mocaa;

public class MocaaConst {

	/**
	 * Login type names, one per supported sign-in method.
	 */
	public final static String kLOGIN_FACEBOOK	= "FACEBOOK";
	public final static String kLOGIN_GOOGLE_PLUS = "GOOGLE_PLUS";
	public final static String kLOGIN_KAKAO		= "KAKAO";
	public final static String kLOGIN_NAVER		= "NAVER";
	public final static String kLOGIN_TWITTER		= "TWITTER";
	public final static String kLOGIN_WELBELOR	= "WELBELOR";
	public final static String kLOGIN_WELBELOR_GUEST = "GUEST";
	public final static String kLOGIN_WELBELOR_CBT	= "WELBELOR_CBT";
	public final static String kLOGIN_WELBELOR_GLOBAL = "WELBELOR_GLOBAL";
	
	/**
	 * Partner codes reported by auth providers; for example, getPartnerCode in the Google+
	 * provider returns kPARTNER_CODE_GOOGLEPLUS.
	 */
	public final static String kPARTNER_CODE_FACEBOOK 	= "PTN002";
	public final static String kPARTNER_CODE_GOOGLEPLUS	= "PTN004";
	public final static String kPARTNER_CODE_KAKAOTALK	= "PTN006";
	public final static String kPARTNER_CODE_NAVER		= "PTN003";
	public final static String kPARTNER_CODE_TWITTER	= "PTN005";
	public final static String kPARTNER_CODE_WELBELOR		= "PTN001";
	public final static String kPARTNER_CODE_WELBELOR_CBT = "PTN000";
	public final static String kPARTNER_CODE_WELBELOR_GUEST = "PTN007";
	public final static String kPARTNER_CODE_WELBELOR_GLOBAL = "PTN008";
	/**
	 * Codes that tell image banners from HTML banners.
	 */
	public final static String kBANNER_TYPE_IMAGE		= "BNT001";
	public final static String kBANNER_TYPE_HTML		= "BNT002";

	/**
	 * Names of the banner events: view, close and link.
	 */
	public final static String kBANNER_EVENT_TYPE_VIEW		= "view";
	public final static String kBANNER_EVENT_TYPE_CLOSE		= "close";
	public final static String kBANNER_EVENT_TYPE_LINK		= "link";
	
	/**
	 * Push platform type for Android devices.
	 */
	public final static String kPNS_TYPE_ANDROID	= "gcm";
	
	/**
	 * Extra key under which GcmIntentService attaches the bundle holding push_no to the launch
	 * intent.
	 */
	public final static String kPUSH_NOTIFICATION_EXTRA_BUNDLE	= "WelbelorSDK_kPUSH_NOTIFICATION_EXTRA_BUNDLE";

	
	public static final String kKEY_PRICE			= "PRICE";
	public static final String kCURRENCY_CODE		= "CURRENCY_CODE";
	
	/**
	 * Package-private keys, not exposed outside com.welbelor.mocaa.
	 */
	static final String kDEVICE_TOKEN		= "DEVICE_TOKEN";
	static final String kPUSH_REGIST		= "PUSH_REGIST";
	static final String kLAST_LOGIN_AUTH	= "LAST_LOGIN_AUTH";
	static final String kACCESS_TOKEN		= "ACCESS_TOKEN";
	static final String kREFRESH_TOKEN		= "REFRESH_TOKEN";
	static final String kEXPIRE_TIME		= "EXPIRE_TIME";
	static final String kUSE_PLAY_GAME_SERVICE	= "USE_PLAY_GAME_SERVICE";
	
	/**
	 * Private so that no instance can be created.
	 */
	private MocaaConst()
	{
		
	}

}
