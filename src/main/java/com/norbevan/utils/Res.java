/*
 * Looks up dimen ids by name in the app's package; init must run first, and a missing name gives
 * 0.
 */
package com.norbevan.utils;

import android.content.Context;

/**
 * 按名字查找资源id
 */
public class Res {

	private static Context mContext;

	public static void init(Context context) {
		mContext = context.getApplicationContext();
	}

	public static int getDimenID(String name) {
		return mContext.getResources().getIdentifier(name, "dimen", mContext.getPackageName());
	}
}
