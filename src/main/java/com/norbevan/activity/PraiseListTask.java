/*
 * Loads one page of a share's praisers into PraiseListActivity.praiseList as {uid, name, avatar}
 * rows, then refreshes its adapter.
 */
package com.norbevan.activity;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** PraiseListActivity: one page of who praised the share, rows {uid, name, avatar}. */
class PraiseListTask extends ApiRequest {
	private final PraiseListActivity activity;

	PraiseListTask(PraiseListActivity activity, Context context, String url, Map params) {
		super(context, url, params);
		this.activity = activity;
	}

	@Override
	void done(JSONObject json) throws JSONException {
		JSONArray rows = json.getJSONArray("info");
		// A page of 10 or more rows means another page may exist. For example, 7 rows set hasMore
		// to false and 10 rows set it to true.
		activity.hasMore = rows.length() >= 10;
		for (int i = 0; i < rows.length(); i++) {
			activity.praiseList.add(row(rows.getJSONObject(i), "uid", "name", "avatar"));
		}
		activity.praiseAdapter.notifyDataSetChanged();
	}

	@Override
	void end() {
		// Whenever end is called, paging is switched off.
		activity.hasMore = false;
	}
}
