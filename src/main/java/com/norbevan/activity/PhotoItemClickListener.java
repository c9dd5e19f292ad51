/*
 * Copies the share's photo URLs from GlobalApplication.sharePhotos into listPhotos_url as {iv_url}
 * maps, then opens iv_GalleryActivity at the tapped position.
 */
package com.norbevan.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.norbevan.application.GlobalApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/** MyShareActivity: a tapped photo opens the share's photos full screen. */
class PhotoItemClickListener implements AdapterView.OnItemClickListener {
	private final MyShareActivity activity;

	PhotoItemClickListener(MyShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// A new list replaces the old one on each tap, so the gallery, whose page count is this
		// list's size, sees only this share's photos.
		GlobalApplication.listPhotos_url = new ArrayList<Map<String, String>>();
		for (Object url : GlobalApplication.sharePhotos) {
			Map<String, String> m = new HashMap<String, String>();
			m.put("iv_url", (String) url);
			GlobalApplication.listPhotos_url.add(m);
		}
		// The tapped grid position becomes the start page, so grid cells and sharePhotos must be
		// in the same order.
		activity.startActivity(new Intent(activity, iv_GalleryActivity.class).putExtra("position", position));
	}
}
