/*
 * Popup choice on AddBankActivity that opens the gallery picker for a card image.
 */
package com.norbevan.activity;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

class AlbumClickListener implements View.OnClickListener {
	private final AddBankActivity activity;

	AlbumClickListener(AddBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 相册选图, onActivityResult 请求码 0
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		activity.startActivityForResult(intent, 0);
		// The popup is closed right after launching, and popupLayout's animation is cleared, as
		// the cancel listeners also do.
		activity.cardPopup.dismiss();
		activity.popupLayout.clearAnimation();
	}
}
