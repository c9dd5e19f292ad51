/*
 * Replaces MyChuXingActivity's orders with the array under info.orders and refreshes the adapter.
 * The loading helper is dismissed on every outcome, either in done() or in end().
 */
package com.norbevan.activity;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** MyChuXingActivity: the user's paid orders, rows {oid, eventTitle, time, num, status}. */
class ChuXingListRequest extends ApiRequest {
	private final MyChuXingActivity activity;

	ChuXingListRequest(Context context, MyChuXingActivity activity, String url, Map params) {
		super(context, url, params);
		this.activity = activity;
	}

	@Override
	void done(JSONObject json) throws JSONException {
		// Dismissed first; if a key is missing below, ApiRequest routes the JSONException to
		// end(), which dismisses again harmlessly.
		activity.loadingHelper.dismiss();
		JSONArray rows = json.getJSONObject("info").getJSONArray("orders");
		// Cleared rather than appended, so a reload never duplicates orders; an empty array leaves
		// an empty list.
		activity.orders.clear();
		for (int i = 0; i < rows.length(); i++) {
			activity.orders.add(row(rows.getJSONObject(i), "oid", "eventTitle", "time", "num", "status"));
		}
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	void end() {
		activity.loadingHelper.dismiss();
	}
}
