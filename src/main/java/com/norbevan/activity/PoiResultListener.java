/*
 * Receives each page of the nearby-place search for LocationGetActivity. It appends the places to
 * the activity's list and refreshes the adapter, or ends paging when a page has no place list.
 */
package com.norbevan.activity;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;

import java.util.List;

/** LocationGetActivity: one page of nearby places; an empty page ends the paging. */
class PoiResultListener implements OnGetPoiSearchResultListener {
	private final LocationGetActivity activity;

	PoiResultListener(LocationGetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGetPoiResult(PoiResult result) {
		// Cleared before anything else, so the loading state ends whether or not this page has
		// results.
		activity.isLoading = false;
		List<PoiInfo> found = result.getAllPoi();
		// A null place list is taken as the end of paging; this is the only place here that sets
		// canLoadMore to false.
		if (found == null) {
			activity.canLoadMore = false;
			return;
		}
		activity.pois.addAll(found);
		activity.adapter.notifyDataSetChanged();
	}

	@Override
	public void onGetPoiDetailResult(PoiDetailResult result) {
	}
}
