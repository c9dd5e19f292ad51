/*
 * Back button on MyFansActivity; it finishes the activity.
 */
package com.norbevan.activity;

import android.view.View;

class FansBackListener implements View.OnClickListener {
	private final MyFansActivity activity;

	FansBackListener(MyFansActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
