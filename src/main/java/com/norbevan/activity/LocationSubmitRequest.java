package com.norbevan.activity;

import android.content.Context;

import org.json.JSONObject;

import java.util.HashMap;

/** LocationChoice: the chosen province, city and county; then back to the main screen. */
class LocationSubmitRequest extends ApiRequest {
	private final LocationChoice activity;

	LocationSubmitRequest(Context context, LocationChoice activity, String url, HashMap params) {
		super(context, url, params);
		this.activity = activity;
	}

	@Override
	void done(JSONObject json) {
		activity.helper.dismiss();
		activity.returnToMain();
		activity.finish();
	}

	@Override
	void end() {
		activity.helper.dismiss();
	}
}
