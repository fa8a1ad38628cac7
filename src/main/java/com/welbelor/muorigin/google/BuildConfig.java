package com.welbelor.muorigin.google;

public final class BuildConfig {
	public final static boolean DEBUG = Boolean.parseBoolean(null);
}
