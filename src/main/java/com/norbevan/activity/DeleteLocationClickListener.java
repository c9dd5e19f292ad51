/*
 * Clears the chosen location on WriteShareActivity. It empties the text, removes its drawables and
 * hides the delete layout.
 */
package com.norbevan.activity;

import android.view.View;

class DeleteLocationClickListener implements View.OnClickListener {
	private final WriteShareActivity activity;

	DeleteLocationClickListener(WriteShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.locationText.setText("");
		activity.locationText.setCompoundDrawables(null, null, null, null);
		activity.locationDeleteLayout.setVisibility(View.GONE);
	}
}
