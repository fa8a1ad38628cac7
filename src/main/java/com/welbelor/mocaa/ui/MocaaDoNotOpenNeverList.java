package com.welbelor.mocaa.ui;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * URLs the user asked never to be shown again, kept for good in SharedPreferences.
 */
public class MocaaDoNotOpenNeverList {
	private final SharedPreferences mPrefs;

	private MocaaDoNotOpenNeverList(Context context) {
		mPrefs = context.getSharedPreferences("MocaaDoNotOpenNeverList", Context.MODE_PRIVATE);
	}

	/**
	 * Each call makes a new wrapper over the same preferences file, so nothing is held here.
	 */
	public static MocaaDoNotOpenNeverList getInstance(Context context) {
		return new MocaaDoNotOpenNeverList(context);
	}

	public boolean containsURL(String url) {
		return mPrefs.getBoolean(url, false);
	}

	public void addURL(String url) {
		// commit writes synchronously, so the entry is stored before the screen finishes.
		mPrefs.edit().putBoolean(url, true).commit();
	}
}
