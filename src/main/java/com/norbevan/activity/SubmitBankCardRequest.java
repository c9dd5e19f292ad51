/*
 * Submits a new bank card for AddBankActivity while its progress helper is shown. On success, it
 * shows the server message, notifies the addbank content URI and closes the screen.
 */
package com.norbevan.activity;

import android.content.Context;
import android.net.Uri;

import com.norbevan.utils.ShowToast;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交银行卡; on success MyBankCardActivity is told through content://zxtx.addbank.
 */
class SubmitBankCardRequest extends LoadingRequest {
	private final AddBankActivity activity;

	SubmitBankCardRequest(Context context, AddBankActivity activity, String url, Map params) {
		super(context, url, params, activity.progressHelper);
		this.activity = activity;
	}

	@Override
	protected void done(JSONObject obj) throws JSONException {
		// getString throws JSONException when "info" is missing, and then neither the notify nor
		// the finish runs.
		ShowToast.MyToast(activity, obj.getString("info"));
		activity.getContentResolver().notifyChange(Uri.parse("content://zxtx.addbank"), null);
		activity.finish();
	}
}
