/*
 * Gathers device, locale, network and app details as strings, and derives a stable device
 * identifier. The identifier is an uppercase MD5 hex digest of the Android ID joined with the
 * build serial. It is computed once by getUUID and cached in the static UUID field, which
 * getCachedUUID reads without computing it. initialize should run first so the cache is filled
 * before anything reads it. Time and timezone strings come from shared static SimpleDateFormat
 * instances.
 */
package com.welbelor.mocaa;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MocaaDevice {
	private static final String TAG = "WZDevice";

	private static SimpleDateFormat SDF_TIMEZONE = new SimpleDateFormat("Z");
	private static SimpleDateFormat SDF_TIME_FORMAT_ISO8601 = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");

	private MocaaDevice(){}
	
	/**
	 * Upper-cases only the first character and leaves the rest as is, so "pixel 5" becomes "Pixel
	 * 5"; null or empty input gives "".
	 */
	private static String capitalize(String s) {
	    if (s == null || s.length() == 0) {
	        return "";
	    }
	    char first = s.charAt(0);
	    if (Character.isUpperCase(first)) {
	        return s;
	    } else {
	        return Character.toUpperCase(first) + s.substring(1);
	    }
	}
	
	private static String convertIpV4Address(int ip){
		return String.format("%d.%d.%d.%d", (ip & 0xFF), (ip >> 8 & 0XFF), (ip >> 16 & 0XFF), (ip >> 24 & 0XFF));
	}
	
	/**
	 * Any exception while reading the serial is logged and yields "", so the identifier still gets
	 * built from the Android ID alone.
	 */
	private static String getAndroidBuildSerial() {
		String serial ="";
		try {
			serial = serial + android.os.Build.SERIAL;
		} catch (Exception e) {
			Log.e(TAG, e.getLocalizedMessage());
		}
		return serial;
	}
	
	/**
	 * If the package lookup fails, the exception is swallowed and "" is returned.
	 */
	public static String getAppVersion(Context context){
		PackageInfo packageInfo = null;
		try {
			packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		}
		
		String appVersion = "";
		if(packageInfo != null){
			appVersion = packageInfo.versionName;
		}
		return appVersion;
	}
	
	/**
	 * Empty until getUUID or initialize runs; getUUID treats empty as "not yet computed".
	 */
	private static String UUID = "";

	public static String getCachedUUID() {
		return UUID;
	}
	
	public static String getClientIp(Activity activity){
		String ip = "";
		WifiManager wifiManager = (WifiManager) activity.getSystemService(Activity.WIFI_SERVICE);
		if (wifiManager != null) {
			WifiInfo connectionInfo = wifiManager.getConnectionInfo();
			if (connectionInfo != null) {
				ip = convertIpV4Address(connectionInfo.getIpAddress());
			}
		}
		return ip;
	}
	
	public static String getCountryCode(){
		return Locale.getDefault().getCountry().toLowerCase();
	}
	
	private static String getDeviceName(){
		return capitalize(android.os.Build.MODEL);
	}

	public static String getDeviceToken(){
		return MocaaSDK.getSdk().getConfig().getDeviceToken();
	}
	public static String getLanguageCode(){
		return Locale.getDefault().getLanguage().toLowerCase();
	}
	
	public static String getLocalTime(){
		return SDF_TIME_FORMAT_ISO8601.format(new Date());
	}
	
	public static String getModelName(){
		return getDeviceName();
	}
	
	/** android */
	public static final String OSType = "android";
	
	public static String getOSType(){
		return OSType;
	}
	
	public static String getOSVersion(){
		return android.os.Build.VERSION.RELEASE;
	}
	
	public static String getTimezone(){
		return SDF_TIMEZONE.format(new Date());
	}
	
	/**
	 * Lazily computes and caches the identifier, so later calls return the same string without
	 * reading settings again.
	 */
	public static String getUUID(Context context) {
		if (TextUtils.isEmpty(UUID)) {
			UUID = makeUUID(context);
		}
		return UUID;
	}
	
	private static String makeUUID(Context context) {
		try {
			String androidId = Settings.Secure.getString(context.getContentResolver(),
					Settings.Secure.ANDROID_ID);
			String serial = getAndroidBuildSerial();
			
			return MD5(androidId + serial).toUpperCase();
		} catch (NoSuchAlgorithmException e) {
		}
		
		throw new RuntimeException("Can't make UUID");
	}
	
	/**
	 * The first getUUID call computes and stores the value; the second returns the cached copy.
	 */
	public static void initialize(Context context){
		// 같은 값을 보장하는 초기화를 위해서
		if (!getUUID(context).equals(getUUID(context))) {
			throw new RuntimeException("MocaaDevice can not initialize!");
		}
	}
	
	/**
	 * Returns 32 lowercase hex characters; callers upper-case the result.
	 */
	private static String MD5(String in) throws NoSuchAlgorithmException {
		MessageDigest digest = java.security.MessageDigest.getInstance("MD5");
		digest.update(in.getBytes());
		byte[] messageDigest = digest.digest();
		StringBuffer hexString = new StringBuffer();
		// Adding 0x100 forces three hex digits, and dropping the first keeps a zero-padded pair:
		// byte 0x0A gives 266, "10a", then "0a".
		for (int i=0;i<messageDigest.length;i++)
			hexString.append(Integer.toString((messageDigest[i] & 0xff) + 0x100, 16).substring(1));

		return hexString.toString();
	}
}
