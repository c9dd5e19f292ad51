/*
 * Camera choice shared by two screens; the constructor used decides which. With a
 * WriteShareActivity it closes that screen's popup and opens its camera; otherwise it takes a card
 * photo on AddBankActivity.
 */
package com.norbevan.activity;

import android.view.View;

class CameraClickListener implements View.OnClickListener {
	private final AddBankActivity activity;
	private WriteShareActivity writeShare;

	CameraClickListener(AddBankActivity activity) {
		this.activity = activity;
	}

	CameraClickListener(WriteShareActivity writeShare) {
		this.activity = null;
		this.writeShare = writeShare;
	}

	@Override
	public void onClick(View v) {
		// writeShare is null only when built for AddBankActivity, the one case where activity is
		// set.
		if (writeShare != null) {
			writeShare.popupWindow.dismiss();
			writeShare.openCamera();
			return;
		}
		activity.takePhoto();
		activity.cardPopup.dismiss();
		activity.popupLayout.clearAnimation();
	}
}
