/*
 * Loads an order's trips into MyDingDanLieBiao.orders and redraws the list. Each response replaces
 * the whole list.
 */
package com.norbevan.activity;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** MyDingDanLieBiao: the trips of one order, rows {tid, title, day, status}. */
class OrderListRequest extends ApiRequest {
	private final MyDingDanLieBiao activity;

	OrderListRequest(Context context, MyDingDanLieBiao activity, String url, Map params) {
		super(context, url, params);
		this.activity = activity;
	}

	@Override
	void done(JSONObject json) throws JSONException {
		activity.loadingHelper.dismiss();
		JSONArray rows = json.getJSONObject("info").getJSONArray("list");
		// Cleared first, so a repeated request does not duplicate rows.
		activity.orders.clear();
		for (int i = 0; i < rows.length(); i++) {
			// Each row is built from the four keys that OrderAdapter and OrderItemClickListener
			// read.
			activity.orders.add(row(rows.getJSONObject(i), "tid", "title", "day", "status"));
		}
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	void end() {
		activity.loadingHelper.dismiss();
	}
}
