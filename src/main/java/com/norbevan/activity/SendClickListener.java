/*
 * Starts publishing a share from WriteShareActivity. The text, location and an image flag are
 * posted to HOME_CONTENT, whose reply gives the share id and, for photo shares, the sign passed to
 * uploadImages. A share without photos finishes at once; with photos, submission waits for
 * UploadListener.
 */
package com.norbevan.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.norbevan.R;
import com.norbevan.config.HttpURLs;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * WriteShareActivity: the text and place begin the share (HOME_CONTENT); its photos are uploaded
 * with the sign it returns, then submitted under its id.
 */
class SendClickListener implements View.OnClickListener {
	private final WriteShareActivity activity;

	SendClickListener(WriteShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		final String content = activity.centreEditText.getText().toString();
		// A share needs text or at least one photo; if both are empty, a prompt is shown and
		// nothing is sent.
		if (activity.selectedImages.isEmpty() && TextUtils.isEmpty(content)) {
			Toast.makeText(activity, R.string.input_text, Toast.LENGTH_SHORT).show();
			return;
		}
		if (activity.pending) {
			Toast.makeText(activity, R.string.send_ing, Toast.LENGTH_SHORT).show();
			return;
		}
		// Set before the request starts, so a second tap while it is running hits the pending
		// check above.
		activity.pending = true;
		activity.loadingHelper.show();
		Map params = new HashMap();
		params.put("content", content);
		params.put("pos", activity.locationText.getText().toString());
		params.put("hasImg", activity.selectedImages.isEmpty() ? "0" : "1");
		new ApiRequest(activity, HttpURLs.HOME_CONTENT, params) {
			@Override
			void done(JSONObject json) throws JSONException {
				JSONObject info = json.getJSONObject("info");
				activity.shareId = info.getString("sid");
				if (activity.selectedImages.isEmpty()) {
					ShareRequestTask.sent(activity, "分享成功");
				} else {
					// Counter and buffer are reset for UploadListener, which appends each upload
					// to photoIds and submits once uploadNumber, starting at 1, reaches the number
					// of selected images.
					activity.uploadNumber = 1;
					activity.photoIds.setLength(0);
					activity.uploadImages(info.getString("sign"));
				}
			}

			@Override
			void end() {
				activity.pending = false;
				activity.loadingHelper.dismiss();
			}
		};
	}
}
