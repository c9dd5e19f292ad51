/*
 * Sends a praise request for MyShareActivity. On success, it updates the praise display and sets
 * praiseNum and liked from the activity's current count text and flag.
 */
package com.norbevan.activity;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;

/** MyShareActivity: praise the share; PraiseCancelTask takes it back. */
class PraiseTask extends ApiRequest {
	final MyShareActivity activity;

	PraiseTask(Context context, MyShareActivity activity, String url, HashMap params) {
		super(context, url, params);
		this.activity = activity;
	}

	@Override
	void done(JSONObject json) {
		activity.updatePraise(context, 0, activity.praiseFlag);
		// Read after updatePraise, so any change that call makes to praiseCountText is picked up.
		// Text that is not a plain integer throws NumberFormatException.
		activity.praiseNum = Integer.parseInt(activity.praiseCountText);
		activity.liked = "1".equals(activity.praiseFlag);
	}

	@Override
	void end() {
		activity.praiseText.setClickable(true);
	}
}
