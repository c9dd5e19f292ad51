package com.norbevan.activity;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Map;

/** MyFansActivity: one page of users, rows {uid, name, avatar, isFollow}. */
class FansListRequest extends ApiRequest {
	private final MyFansActivity activity;

	FansListRequest(Context context, MyFansActivity activity, String url, Map params) {
		super(context, url, params);
		this.activity = activity;
	}

	/** Adds the users to list, each uid mapped to its index. */
	static void addUsers(JSONArray rows, List list, Map followedMap) throws JSONException {
		for (int i = 0; i < rows.length(); i++) {
			Map user = row(rows.getJSONObject(i), "uid", "name", "avatar", "isFollow");
			followedMap.put(user.get("uid"), list.size());
			list.add(user);
		}
	}

	@Override
	void done(JSONObject json) throws JSONException {
		JSONArray rows = json.getJSONArray("info");
		activity.canLoad = rows.length() >= 10;
		addUsers(rows, activity.fansList, activity.followedMap);
		activity.adapter.notifyDataSetChanged();
	}
}
