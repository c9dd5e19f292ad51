/*
 * Handles taps on WriteShareActivity's photo grid by position: the cell at selectedImages.size()
 * opens the photo source popup, and any other cell opens SeeGridActivity.
 */
package com.norbevan.activity;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;

import com.norbevan.application.GlobalApplication;

/** WriteShareActivity: the last cell adds photos, a photo opens its preview (request 10001). */
class GridItemClickListener implements AdapterView.OnItemClickListener {
	private final WriteShareActivity activity;

	GridItemClickListener(WriteShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The add cell sits one past the last image. For example, with 3 images, positions 0 to 2
		// open the preview and position 3 opens the popup.
		if (position == activity.selectedImages.size()) {
			activity.popupWindow.showAtLocation(activity.gridView, Gravity.BOTTOM, 0, 0);
		} else {
			// seedurl is refilled so the shared list holds exactly this screen's images when the
			// preview opens.
			GlobalApplication.seedurl.clear();
			GlobalApplication.seedurl.addAll(activity.selectedImages);
			activity.startActivityForResult(new Intent(activity, SeeGridActivity.class).putExtra("position", position), 10001);
		}
	}
}
