/*
 * Submits feedback under FanKuiActivity's helper dialog. finish() is called only from done(),
 * after the server's info is toasted.
 */
package com.norbevan.activity;

import android.content.Context;

import com.norbevan.utils.ShowToast;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交反馈; the screen closes when it is taken.
 */
class FeedbackRequest extends LoadingRequest {
	private final FanKuiActivity activity;

	FeedbackRequest(Context context, FanKuiActivity activity, String url, HashMap params) {
		super(context, url, params, activity.helper);
		this.activity = activity;
	}

	@Override
	protected void done(JSONObject obj) throws JSONException {
		ShowToast.MyToast(activity, obj.getString("info"));
		activity.finish();
	}
}
