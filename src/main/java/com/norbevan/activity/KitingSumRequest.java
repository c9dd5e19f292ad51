/*
 * Paged request whose rows sit under info.records. Building it records its url, and a page of 20
 * rows marks that more may follow.
 */
package com.norbevan.activity;

import android.content.Context;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class KitingSumRequest extends PageRequest {
	private final KitingSumActivity activity;

	KitingSumRequest(Context context, KitingSumActivity activity, String url, Map params, int type) {
		super(context, url, params, type, activity.helper, activity.listView, activity.items, activity.adapter);
		this.activity = activity;
		// Storing the url as requestType lets the refresh listener send later pages to the same
		// address.
		activity.requestType = url;
	}

	@Override
	protected JSONArray rows(JSONObject obj) throws JSONException {
		// This response nests the rows one level deeper than the default info array.
		return obj.getJSONObject("info").getJSONArray("records");
	}

	@Override
	protected void added(JSONObject obj, int count) {
		// 20 rows is a full page; fewer ends the paging.
		activity.hasMore = count >= 20;
	}
}
