/*
 * Follow request from one row of MyFollowsActivity. When accepted, done() sets that row's
 * isFollow, records the state in GlobalApplication.followStates and relabels the row's button.
 */
package com.norbevan.activity;

import android.content.Context;
import android.widget.TextView;

import com.norbevan.application.GlobalApplication;

import org.json.JSONObject;

import java.util.Map;

/** MyFollowsActivity: follow the user of a row; UnfollowRequest unfollows. */
class FollowRequest extends ApiRequest {
	private final MyFollowsActivity activity;
	private final TextView stateView;
	/**
	 * Index into followsList taken when the request starts; done() updates the row at that index.
	 */
	private final int position;
	private final String focusId;

	FollowRequest(Context context, MyFollowsActivity activity, String url, Map params, TextView stateView,
			int position, String focusId) {
		super(context, url, params);
		this.activity = activity;
		this.stateView = stateView;
		this.position = position;
		this.focusId = focusId;
	}

	/**
	 * Direction of the change; every value done() writes comes from this flag.
	 */
	boolean follows() {
		return true;
	}

	@Override
	void done(JSONObject json) {
		boolean on = follows();
		((Map) activity.followsList.get(position)).put("isFollow", on ? "1" : "0");
		GlobalApplication.followStates.put(focusId, on);
		// stateView is the label from the row that was tapped.
		stateView.setText(on ? "取消关注" : "关注");
	}
}
