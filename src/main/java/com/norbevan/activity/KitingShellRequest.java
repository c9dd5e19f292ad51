/*
 * Paged withdrawal-record request that takes its rows from the default info array into the
 * activity's list.
 */
package com.norbevan.activity;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

class KitingShellRequest extends PageRequest {
	private final KitingShellActivity activity;

	KitingShellRequest(Context context, KitingShellActivity activity, String url, Map params, int type) {
		super(context, url, params, type, activity.helper, activity.listView, activity.items, activity.adapter);
		this.activity = activity;
	}

	@Override
	protected void added(JSONObject obj, int count) {
		// A full page is 20 rows. For example, 13 rows means the last page, so no further page is
		// asked for.
		activity.hasMore = count >= 20;
	}
}
