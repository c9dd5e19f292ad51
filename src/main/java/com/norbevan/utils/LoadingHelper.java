package com.norbevan.utils;

import android.content.Context;

/**
 * The other version's name for LoadingDialog.
 */
public class LoadingHelper extends LoadingDialog {

	public LoadingHelper(Context context) {
		super(context);
	}
}
