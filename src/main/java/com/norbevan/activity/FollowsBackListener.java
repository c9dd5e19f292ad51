/*
 * Back button on MyFollowsActivity; it finishes the activity.
 */
package com.norbevan.activity;

import android.view.View;

class FollowsBackListener implements View.OnClickListener {
	private final MyFollowsActivity activity;

	FollowsBackListener(MyFollowsActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
