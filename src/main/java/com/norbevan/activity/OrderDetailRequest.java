/*
 * Loads one trip's detail into MyDingDanDetail's views. The route name is taken from the intent,
 * and the travel day is found by matching dayId in the days list.
 */
package com.norbevan.activity;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** MyDingDanDetail: a trip's state, day, traveller and phone, and how many go that day and seats left. */
class OrderDetailRequest extends ApiRequest {
	private final MyDingDanDetail activity;

	OrderDetailRequest(Context context, MyDingDanDetail activity, String url, Map params) {
		super(context, url, params);
		this.activity = activity;
	}

	@Override
	void done(JSONObject json) throws JSONException {
		// The dialog is hidden first, so it closes even if a missing field stops the parsing
		// below.
		activity.loadingHelper.dismiss();
		JSONObject info = json.getJSONObject("info");
		// The status code indexes OrderAdapter.STATUS, so the detail shows the same words as the
		// list.
		String status = OrderAdapter.STATUS[info.getInt("status")];
		activity.statusView.setText(status);
		activity.statusTagView.setText(status);
		// The title comes from OrderItemClickListener's titleName extra, not from this response.
		activity.routeNameView.setText(activity.getIntent().getStringExtra("titleName"));
		activity.travelerView.setText(info.getString("name"));
		activity.phoneView.setText(info.getString("mobile"));
		activity.travelerCountView.setText(info.getString("count"));
		activity.remainingSeatsView.setText(info.getString("seats"));
		JSONArray days = info.getJSONArray("days");
		// Only the day whose dayId matches the trip's is shown. With no match the view keeps its
		// text, and with several matches the last one wins.
		for (int i = 0; i < days.length(); i++) {
			if (days.getJSONObject(i).getString("dayId").equals(info.getString("dayId"))) {
				activity.travelTimeView.setText(days.getJSONObject(i).getString("day"));
			}
		}
	}

	@Override
	void end() {
		// This path only hides the dialog and leaves the views untouched.
		activity.loadingHelper.dismiss();
	}
}
