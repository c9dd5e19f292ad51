/*
 * Item listener that marks the tapped row and stores its text as the chosen position, then redraws
 * so the adapter colours it.
 */
package com.norbevan.activity;

import android.view.View;
import android.widget.AdapterView;

import com.baidu.mapapi.search.core.PoiInfo;

/** LocationGetActivity: row 0 is the address located, the others the places nearby. */
class NearbyItemClickListener implements AdapterView.OnItemClickListener {
	private final LocationGetActivity activity;

	NearbyItemClickListener(LocationGetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		activity.selectedIndex = position;
		// Row 0 gives the address itself. Other rows give the name of pois entry position - 1.
		activity.position = position == 0 ? activity.address : ((PoiInfo) activity.pois.get(position - 1)).name;
		activity.adapter.notifyDataSetChanged();
	}
}
