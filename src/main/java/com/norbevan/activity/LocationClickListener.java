/*
 * Click handler that opens LocationGetActivity so the user can pick a place.
 */
package com.norbevan.activity;

import android.content.Intent;
import android.view.View;

/** WriteShareActivity: the place comes back from LocationGetActivity (request 2). */
class LocationClickListener implements View.OnClickListener {
	private final WriteShareActivity activity;

	LocationClickListener(WriteShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// The request code 2 is how WriteShareActivity's result handling tells this answer apart.
		activity.startActivityForResult(new Intent(activity, LocationGetActivity.class), 2);
	}
}
