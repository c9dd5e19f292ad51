/*
 * Tapping the popup's surrounding layout closes it like cancel and leaves the area text unchanged.
 */
package com.norbevan.activity;

import android.view.View;

class LocationLayoutClickListener implements View.OnClickListener {
	private final AddBankActivity activity;

	LocationLayoutClickListener(AddBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.locationPopup.dismiss();
		activity.locationLayout.clearAnimation();
	}
}
