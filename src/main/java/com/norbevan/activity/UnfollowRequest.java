/*
 * A FollowRequest whose follows() returns false, so FollowRequest's shared logic runs with its
 * not-following branch.
 */
package com.norbevan.activity;

import android.content.Context;
import android.widget.TextView;

import java.util.Map;

class UnfollowRequest extends FollowRequest {

	UnfollowRequest(Context context, MyFollowsActivity activity, String url, Map params, TextView stateView,
			int position, String focusId) {
		super(context, activity, url, params, stateView, position, focusId);
	}

	@Override
	boolean follows() {
		return false;
	}
}
