/*
 * Appends the avatar of each praiser returned under "info" to MyShareActivity.praiseUsers, then
 * refreshes the avatar adapter.
 */
package com.norbevan.activity;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** MyShareActivity: the avatars of who praised the share. */
class PraiseLoadTask extends ApiRequest {
	private final MyShareActivity activity;

	PraiseLoadTask(Context context, MyShareActivity activity, String url, Map params) {
		super(context, url, params);
		this.activity = activity;
	}

	@Override
	void done(JSONObject json) throws JSONException {
		// Rows are appended to whatever praiseUsers already holds, and only the "avatar" key is
		// kept for each.
		JSONArray rows = json.getJSONArray("info");
		for (int i = 0; i < rows.length(); i++) {
			activity.praiseUsers.add(row(rows.getJSONObject(i), "avatar"));
		}
		activity.praiseAdapter.notifyDataSetChanged();
	}
}
