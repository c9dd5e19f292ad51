/*
 * Handles the album choice in WriteShareActivity's popup: it closes the popup, empties the shared
 * photo selection and flags it as changed, then opens ImgFileListActivity so photos can be picked
 * again.
 */
package com.norbevan.activity;

import android.content.Intent;
import android.view.View;

import com.norbevan.application.GlobalApplication;

/** WriteShareActivity: photos picked in the album come back through selectedPhotos on resume. */
class PhotoClickListener implements View.OnClickListener {
	private final WriteShareActivity activity;

	PhotoClickListener(WriteShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.popupWindow.dismiss();
		GlobalApplication.selectedPhotos.clear();
		GlobalApplication.photosChanged = true;
		activity.startActivity(new Intent(activity, ImgFileListActivity.class));
	}
}
