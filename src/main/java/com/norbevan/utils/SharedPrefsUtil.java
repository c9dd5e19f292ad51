package com.norbevan.utils;

import android.content.Context;

/**
 * SPUtils under the names that the share, space, coupon and gold pool screens call: the same
 * preferences file and keys.
 */
public class SharedPrefsUtil {

	public static String getString(Context context, String key, String defValue) {
		return SPUtils.get(context, key, defValue);
	}

	public static boolean getBoolean(Context context, String key, Boolean defValue) {
		return SPUtils.get(context, key, defValue);
	}

	public static void putInt(Context context, String key, int value) {
		SPUtils.set(context, key, value);
	}
}
