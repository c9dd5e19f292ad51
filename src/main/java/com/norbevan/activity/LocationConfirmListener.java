/*
 * Confirm button of the area popup. It writes the chosen area only when both picks exist, and
 * closes the popup in every case.
 */
package com.norbevan.activity;

import android.view.View;

class LocationConfirmListener implements View.OnClickListener {
	private final AddBankActivity activity;

	LocationConfirmListener(AddBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// 省、市都选了才填入所在地区
		if (AddBankActivity.selectedProvinceIndex != -1 && AddBankActivity.selectedCityIndex != -1) {
			// The two stored names are joined with one space.
			activity.areaView.setText(activity.tagName + " " + activity.tagValue);
		}
		// The popup closes even when a pick is missing, leaving the previous area text.
		activity.locationPopup.dismiss();
		activity.locationLayout.clearAnimation();
	}
}
