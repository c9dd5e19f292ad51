/*
 * Baidu geocoder callbacks for LocationGetActivity; only reverse results are used.
 */
package com.norbevan.activity;

import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

/** LocationGetActivity: the address of a point. */
class GeoCoderResultListener implements OnGetGeoCoderResultListener {
	private final LocationGetActivity activity;

	GeoCoderResultListener(LocationGetActivity activity) {
		this.activity = activity;
	}

	/**
	 * Forward geocoding results are not handled.
	 */
	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		// A null address leaves the earlier one, such as the one from the location fix, in place.
		if (result.getAddress() != null) {
			activity.address = result.getAddress();
			activity.adapter.notifyDataSetChanged();
		}
	}
}
