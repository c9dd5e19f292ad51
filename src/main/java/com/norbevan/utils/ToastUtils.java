package com.norbevan.utils;

import android.content.Context;

/**
 * The other version's name for ShowToast.
 */
public class ToastUtils {

	public static void show(Context context, String text) {
		ShowToast.MyToast(context, text);
	}
}
