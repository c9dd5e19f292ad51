/*
 * Clears the app-wide selected photos and resets GlobalApplication.upurlTag before finishing, so
 * no stale selection is left behind.
 */
package com.norbevan.activity;

import android.view.View;

import com.norbevan.application.GlobalApplication;

/** WriteShareActivity: leaves without sending. */
class CancelClickListener implements View.OnClickListener {
	private final WriteShareActivity activity;

	CancelClickListener(WriteShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		GlobalApplication.selectedPhotos.clear();
		GlobalApplication.upurlTag = false;
		activity.finish();
	}
}
