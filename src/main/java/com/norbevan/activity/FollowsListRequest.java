/*
 * Appends one page of followed users to MyFollowsActivity's list through FansListRequest.addUsers,
 * which also maps each uid to its index in followedMap. The adapter is refreshed afterwards.
 */
package com.norbevan.activity;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** MyFollowsActivity: one page of users, rows {uid, name, avatar, isFollow}. */
class FollowsListRequest extends ApiRequest {
	private final MyFollowsActivity activity;

	FollowsListRequest(Context context, MyFollowsActivity activity, String url, Map params) {
		super(context, url, params);
		this.activity = activity;
	}

	@Override
	void done(JSONObject json) throws JSONException {
		JSONArray rows = json.getJSONArray("info");
		// Paging continues only after a page of 10 or more rows; for example, 6 rows sets canLoad
		// to false.
		activity.canLoad = rows.length() >= 10;
		FansListRequest.addUsers(rows, activity.followsList, activity.followedMap);
		activity.adapter.notifyDataSetChanged();
	}
}
