package com.welbelor.mocaa.ui;

import android.content.Context;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * URLs the user asked not to be shown today, each stored with the day it was added; an entry
 * counts only on that same calendar day.
 */
public class MocaaDoNotOpenTodayList {
	private final SharedPreferences mPrefs;

	private MocaaDoNotOpenTodayList(Context context) {
		mPrefs = context.getSharedPreferences("MocaaDoNotOpenTodayList", Context.MODE_PRIVATE);
	}

	public static MocaaDoNotOpenTodayList getInstance(Context context) {
		return new MocaaDoNotOpenTodayList(context);
	}

	private static String today() {
		// The day follows the default time zone. Locale.US keeps the eight digits ASCII whatever
		// the device language.
		return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
	}

	public boolean containsURL(String url) {
		// An entry from any other day no longer counts. It is never removed, only overwritten by
		// the next add.
		return today().equals(mPrefs.getString(url, null));
	}

	public void addURL(String url) {
		// Adding again on the same day rewrites the same value.
		mPrefs.edit().putString(url, today()).commit();
	}
}
