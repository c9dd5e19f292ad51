package com.norbevan.utils;

import android.content.Context;

/**
 * LoadingDialog under the name that several screens call.
 */
public class LoadingHelper extends LoadingDialog {

	public LoadingHelper(Context context) {
		super(context);
	}
}
