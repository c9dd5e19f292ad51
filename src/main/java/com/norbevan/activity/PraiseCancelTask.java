/*
 * Does exactly what PraiseTask does, under a type of its own.
 */
package com.norbevan.activity;

import android.content.Context;

import java.util.HashMap;

class PraiseCancelTask extends PraiseTask {

	PraiseCancelTask(Context context, MyShareActivity activity, String url, HashMap params) {
		super(context, activity, url, params);
	}
}
