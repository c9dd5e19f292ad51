/*
 * Cancel button of AddBankActivity's card popup; it dismisses the popup and clears the animation
 * left on popupLayout.
 */
package com.norbevan.activity;

import android.view.View;

class CardPopupCancelListener implements View.OnClickListener {
	private final AddBankActivity activity;

	CardPopupCancelListener(AddBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.cardPopup.dismiss();
		activity.popupLayout.clearAnimation();
	}
}
