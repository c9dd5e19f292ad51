/*
 * Cancel button of AddBankActivity's area popup. It closes the popup and stops the layout's
 * animation without changing the area text.
 */
package com.norbevan.activity;

import android.view.View;

class LocationCancelListener implements View.OnClickListener {
	private final AddBankActivity activity;

	LocationCancelListener(AddBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.locationPopup.dismiss();
		activity.locationLayout.clearAnimation();
	}
}
