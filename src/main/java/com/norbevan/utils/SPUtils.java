/*
 * Reads and writes boolean, int and string values in one private preferences file, picking the
 * overload by the value's type. Every setter opens an editor, puts one value and commits it
 * synchronously before returning. delete wipes the whole file.
 */
package com.norbevan.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SPUtils {
	private static final String PREFERENCES_NAME = "default_sharedpreferences";
	/**
	 * Each setter makes a new editor here before using it, so no call depends on the one an
	 * earlier call left behind.
	 */
	private static SharedPreferences.Editor mEditor;

	public static void set(Context context, String key, Boolean value) {

		SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		mEditor = spPreferences.edit();
		mEditor.putBoolean(key, value);
		mEditor.commit();
	}

	/**
	 * defValue is unboxed, so a null default throws. Reading a key that was stored with another
	 * type throws ClassCastException.
	 */
	public static boolean get(Context context, String key, Boolean defValue) {
		SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

		return spPreferences.getBoolean(key, defValue);
	}

	public static void set(Context context, String key, int value) {

		SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		mEditor = spPreferences.edit();
		mEditor.putInt(key, value);
		mEditor.commit();
	}

	public static int get(Context context, String key, int defValue) {
		SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

		return spPreferences.getInt(key, defValue);
	}

	public static void set(Context context, String key, String value) {

		SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		mEditor = spPreferences.edit();
		mEditor.putString(key, value);
		mEditor.commit();
	}

	public static String get(Context context, String key, String defValue) {
		SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);

		return spPreferences.getString(key, defValue);
	}
	
	/**
	 * Clears every key in this preferences file, not just one.
	 */
	public static void delete(Context context){
		SharedPreferences spPreferences = context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
		mEditor = spPreferences.edit();
		mEditor.clear().commit();		
	}
}
