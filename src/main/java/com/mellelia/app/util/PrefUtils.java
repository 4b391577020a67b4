/*
 * Reads and writes single values in the private preferences file that RefreshableView also opens
 * by name; each call opens the file through the given context.
 */
package com.mellelia.app.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 偏好设置读写，与AppUtil使用同一个文件。
 */
public final class PrefUtils {

	private static final String PREF_NAME = "whrttvapp";

	private PrefUtils() {

	}

	private static SharedPreferences getPrefs(Context context) {
		return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes synchronously and blocks the caller until the value is stored.
		getPrefs(context).edit().putString(key, value).commit();
	}

	public static String getString(Context context, String key, String defValue) {
		return getPrefs(context).getString(key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		getPrefs(context).edit().putInt(key, value).commit();
	}
}
