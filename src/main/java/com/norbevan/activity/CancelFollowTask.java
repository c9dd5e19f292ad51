/*
 * Unfollow variant of AddFollowTask: the same request flow and done() logic, with follows()
 * returning false.
 */
package com.norbevan.activity;

import android.content.Context;

import java.util.HashMap;

class CancelFollowTask extends AddFollowTask {

	CancelFollowTask(Context context, PersonalSpaceActivity activity, String url, HashMap params) {
		super(context, activity, url, params);
	}

	@Override
	boolean follows() {
		return false;
	}
}
