/*
 * Handles a follow request for PersonalSpaceActivity. Once the server accepts, done() records the
 * new state on the activity and in GlobalApplication.followStates, then restyles the follow
 * button's icon, text and color. CancelFollowTask reuses all of this by overriding follows() to
 * return false.
 */
package com.norbevan.activity;

import android.content.Context;
import android.graphics.Color;

import com.norbevan.R;
import com.norbevan.application.GlobalApplication;

import org.json.JSONObject;

import java.util.HashMap;

/** PersonalSpaceActivity: follow the user; CancelFollowTask unfollows. */
class AddFollowTask extends ApiRequest {
	final PersonalSpaceActivity activity;

	AddFollowTask(Context context, PersonalSpaceActivity activity, String url, HashMap params) {
		super(context, url, params);
		this.activity = activity;
	}

	/**
	 * Direction of the change; done() derives every value it writes from this one flag.
	 */
	boolean follows() {
		return true;
	}

	@Override
	void done(JSONObject json) {
		boolean on = follows();
		activity.isFollow = on ? "1" : "0";
		// Keyed by focusUid; FollowRequest writes the same map from the follows list.
		GlobalApplication.followStates.put(activity.focusUid, on);
		activity.followBtn.setCompoundDrawablesWithIntrinsicBounds(activity.getResources().getDrawable(
				on ? R.drawable.icoc_dynamic_noattention : R.drawable.icon_dynamic_attention), null, null, null);
		activity.followBtn.setText(on ? "取消关注" : "关注");
		activity.followBtn.setTextColor(on ? Color.GRAY : activity.followTextColor);
		// Needed on success too, because ApiRequest calls end() itself only after a refusal or a
		// failure.
		end();
	}

	@Override
	void end() {
		activity.followLayout.setClickable(true);
		activity.followBtn.setClickable(true);
	}
}
