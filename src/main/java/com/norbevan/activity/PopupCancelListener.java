/*
 * Closes WriteShareActivity's camera/album popup, clearing the popup layout's animation first.
 */
package com.norbevan.activity;

import android.view.View;

/** WriteShareActivity: closes the camera / album popup. */
class PopupCancelListener implements View.OnClickListener {
	private final WriteShareActivity activity;

	PopupCancelListener(WriteShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Clearing the animation before dismissing leaves no animation running on the layout once
		// the window is gone.
		activity.popupLayout.clearAnimation();
		activity.popupWindow.dismiss();
	}
}
