/*
 * Submits the uploaded photo list of a share and, through sent, closes the write screen.
 * SendClickListener also calls sent directly for shares without photos, so both paths end in the
 * same reset.
 */
package com.norbevan.activity;

import android.content.Context;
import android.net.Uri;
import android.widget.Toast;

import com.norbevan.application.GlobalApplication;

import org.json.JSONObject;

import java.util.Map;

/** WriteShareActivity: submits the uploaded photos of the share; the feed then shows it. */
class ShareRequestTask extends ApiRequest {
	private final WriteShareActivity activity;

	ShareRequestTask(WriteShareActivity activity, Context context, String url, Map params) {
		super(context, url, params);
		this.activity = activity;
	}

	@Override
	void done(JSONObject json) {
		sent(activity, json.optString("info"));
	}

	@Override
	void end() {
		activity.pending = false;
		activity.loadingHelper.dismiss();
	}

	/**
	 * Shared finishing step. Notifying the content URI lets observers registered on it reload, and
	 * clearing selectedPhotos means the next share does not start with these photos.
	 */
	static void sent(WriteShareActivity activity, String info) {
		activity.pending = false;
		activity.loadingHelper.dismiss();
		GlobalApplication.selectedPhotos.clear();
		GlobalApplication.upurlTag = false;
		activity.getContentResolver().notifyChange(Uri.parse("content://zxtx.MyShareFM"), null);
		Toast.makeText(activity, info, Toast.LENGTH_SHORT).show();
		activity.finish();
	}
}
