/*
 * Loads one page of shell income into ShellComeActivity's list through PageRequest, using the
 * activity's loader, list view and adapter.
 */
package com.norbevan.activity;

import android.content.Context;

import java.util.Map;

import org.json.JSONObject;

class ShellIncomeTask extends PageRequest {
	private final ShellComeActivity activity;

	ShellIncomeTask(Context context, ShellComeActivity activity, String url, Map params, int type) {
		super(context, url, params, type, activity.loadingHelper, activity.pullListView, activity.shellList, activity.shellAdapter);
		this.activity = activity;
	}

	@Override
	protected void added(JSONObject obj, int count) {
		// A full page of 20 rows means more may follow, while 19 or fewer end paging.
		activity.hasMore = count >= 20;
	}
}
