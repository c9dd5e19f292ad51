/*
 * Receives Baidu location fixes for LocationGetActivity and always hides its progress helper. For
 * a GPS or network fix, it copies the coordinates and address onto the activity and refreshes the
 * adapter.
 */
package com.norbevan.activity;

import android.widget.Toast;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;

/** LocationGetActivity: the first fix gives the address and starts the nearby search. */
class BaiduLocationListener implements BDLocationListener {
	private final LocationGetActivity activity;

	BaiduLocationListener(LocationGetActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		activity.helper.dismiss();
		// Stored before the type check, so even a failed fix replaces bdLocation.
		activity.bdLocation = location;
		if (location.getLocType() != BDLocation.TypeGpsLocation
				&& location.getLocType() != BDLocation.TypeNetWorkLocation) {
			Toast.makeText(activity, "定位失败", Toast.LENGTH_SHORT).show();
			return;
		}
		activity.latitude = location.getLatitude();
		activity.longitude = location.getLongitude();
		activity.address = location.getAddrStr();
		activity.position = activity.address;
		activity.adapter.notifyDataSetChanged();
		// firstLocate lets only one callback start the search: the flag is cleared and the client
		// stopped, isLoading is set, then searchNearby is called with 0.
		if (activity.firstLocate) {
			activity.firstLocate = false;
			activity.locationClient.stop();
			activity.isLoading = true;
			activity.searchNearby(0);
		}
	}
}
