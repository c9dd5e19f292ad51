/*
 * Item listener that hands one name back to the caller and closes the screen.
 */
package com.norbevan.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/** LocationChoiceExact: the chosen name goes back as "result". */
class LocationChoiceItemClickListener implements AdapterView.OnItemClickListener {
	private final LocationChoiceExact activity;

	LocationChoiceItemClickListener(LocationChoiceExact activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The item at the tapped position must be a String. The caller receives it in
		// onActivityResult with RESULT_OK.
		activity.setResult(Activity.RESULT_OK, new Intent().putExtra("result", (String) activity.items.get(position)));
		activity.finish();
	}
}
