/*
 * Loads the days of a trip's event into ChuXingListActivity.items as {dayId, day, chosen} rows,
 * replacing the earlier rows, then refreshes the adapter.
 */
package com.norbevan.activity;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

/** ChuXingListActivity: the days the trip's event runs, rows {dayId, day, chosen}. */
class TravelListRequest extends ApiRequest {
	private final ChuXingListActivity activity;

	TravelListRequest(Context context, ChuXingListActivity activity, String url, HashMap params, String travelId) {
		super(context, url, params);
		this.activity = activity;
	}

	@Override
	void done(JSONObject json) throws JSONException {
		activity.helper.dismiss();
		JSONObject info = json.getJSONObject("info");
		JSONArray days = info.getJSONArray("days");
		// Cleared only after "info" and "days" have been read, so a reply missing either key keeps
		// the old rows.
		activity.items.clear();
		for (int i = 0; i < days.length(); i++) {
			HashMap row = new HashMap();
			row.put("dayId", days.getJSONObject(i).getString("dayId"));
			row.put("day", days.getJSONObject(i).getString("day"));
			// chosen is a Boolean that is true only for the day whose id equals info's dayId. For
			// example, days "a" and "b" with dayId "b" mark only the second.
			row.put("chosen", row.get("dayId").equals(info.getString("dayId")));
			activity.items.add(row);
		}
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	void end() {
		activity.helper.dismiss();
	}
}
