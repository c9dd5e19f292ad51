/*
 * Fills MyShareActivity from one response. The share's author, time, place, text, counts and
 * praise flag go into activity fields. Its photos replace GlobalApplication.sharePhotos,
 * fillHeader() draws the header, and the page of comments is appended to the list.
 */
package com.norbevan.activity;

import android.content.Context;

import com.norbevan.application.GlobalApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/** MyShareActivity: the share's header and one page of its comments. */
class CommentLoadTask extends ApiRequest {
	private final MyShareActivity activity;

	CommentLoadTask(Context context, MyShareActivity activity, String url, Map params) {
		super(context, url, params);
		this.activity = activity;
	}

	@Override
	void done(JSONObject json) throws JSONException {
		JSONObject info = json.getJSONObject("info");
		activity.userName = info.getString("name");
		activity.avatarUrl = info.getString("avatar");
		// time is read as a long and turned into display text by PersonalSpaceActivity.formatTime.
		activity.date = PersonalSpaceActivity.formatTime(info.getLong("time"));
		activity.address = info.getString("pos");
		activity.content = info.getString("content");
		activity.commentCountText = info.getString("commentCount");
		activity.praiseCountText = info.getString("praise");
		activity.praiseFlag = info.getString("isPraise");
		JSONArray photos = info.getJSONArray("photos");
		// Cleared first so photos from a previously opened share don't remain in the shared list.
		GlobalApplication.sharePhotos.clear();
		for (int i = 0; i < photos.length(); i++) {
			GlobalApplication.sharePhotos.add(photos.getString(i));
		}
		// Runs after every field above is set and sharePhotos is refilled.
		activity.fillHeader();
		JSONArray rows = info.getJSONArray("comments");
		// A page of 10 or more rows means another page may follow. For example, 7 rows sets
		// hasMore to false and stops paging.
		activity.hasMore = rows.length() >= 10;
		// Appended, not replaced, so later pages stack below earlier ones. Each row keeps uid,
		// avatar, name, content and time.
		for (int i = 0; i < rows.length(); i++) {
			activity.comments.add(row(rows.getJSONObject(i), "uid", "avatar", "name", "content", "time"));
		}
		activity.commentAdapter.notifyDataSetChanged();
	}
}
