/*
 * Map listener that restarts the nearby search only when a drag or zoom has finished, not on each
 * intermediate frame.
 */
package com.norbevan.activity;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;

/** LocationGetActivity: a map moved to another point searches around that point. */
class MapStatusListener implements BaiduMap.OnMapStatusChangeListener {
	private final LocationGetActivity activity;

	MapStatusListener(LocationGetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onMapStatusChangeStart(MapStatus status) {
	}

	@Override
	public void onMapStatusChange(MapStatus status) {
	}

	@Override
	public void onMapStatusChangeFinish(MapStatus status) {
		// The new centre of the map becomes the search point.
		activity.latitude = status.target.latitude;
		activity.longitude = status.target.longitude;
		// Old results and paging are reset so the search starts again from page 0. isLoading is
		// raised so the scroll listener requests no further page until this one answers.
		activity.pois.clear();
		activity.page = 0;
		activity.canLoadMore = true;
		activity.isLoading = true;
		activity.searchNearby(0);
	}
}
