package com.norbevan.utils;

import android.content.Context;

/**
 * ShowToast under the name that LocationChoice calls.
 */
public class ToastUtils {

	public static void show(Context context, String text) {
		ShowToast.MyToast(context, text);
	}
}
