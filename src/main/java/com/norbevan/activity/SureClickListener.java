/*
 * Checks the feedback text, puts it and the optional contact into FanKuiActivity.params, shows a
 * loading helper and calls submitFeedback.
 */
package com.norbevan.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.norbevan.utils.LoadingHelper;

/**
 * 提交反馈: the text is required, the contact is optional.
 */
class SureClickListener implements View.OnClickListener {
	private final FanKuiActivity activity;

	SureClickListener(FanKuiActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Trimmed, so text made only of spaces counts as empty and is rejected.
		String info = activity.infoView.getText().toString().trim();
		if (TextUtils.isEmpty(info)) {
			Toast.makeText(activity, "请输入反馈内容", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.params.put("content", info);
		activity.params.put("contact", activity.connectView.getText().toString().trim());
		// The helper is created on the first submission and reused on later taps.
		if (activity.helper == null) {
			activity.helper = new LoadingHelper(activity);
		}
		activity.helper.show();
		activity.submitFeedback();
	}
}
