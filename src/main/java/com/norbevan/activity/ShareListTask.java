/*
 * Loads a user's profile and one page of their shares for PersonalSpaceActivity. It hides the
 * loading view and passes the reply to parseShares.
 */
package com.norbevan.activity;

import android.content.Context;
import android.view.View;

import org.json.JSONObject;

import java.util.Map;

/** PersonalSpaceActivity: the user and one page of their shares. */
class ShareListTask extends ApiRequest {
	private final PersonalSpaceActivity activity;

	ShareListTask(Context context, PersonalSpaceActivity activity, String url, Map params) {
		super(context, url, params);
		this.activity = activity;
	}

	@Override
	void done(JSONObject json) {
		activity.loadLayout.setVisibility(View.GONE);
		// The parsed object is turned back into a string because parseShares takes JSON text.
		activity.parseShares(json.toString());
	}

	@Override
	void end() {
		activity.loadLayout.setVisibility(View.GONE);
		activity.errorLayout.setVisibility(View.VISIBLE);
	}
}
