// Stand-in for the Baidu search SDK (not served): nearby places from Android's Geocoder.
package com.baidu.mapapi.search.poi;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
	// The most places one search reads before it is cut into pages.
	private static final int MAX_RESULTS = 50;
	private OnGetPoiSearchResultListener listener;

	public static PoiSearch newInstance() {
		return new PoiSearch();
	}

	public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
		this.listener = listener;
	}

	// A search still running answers no one.
	public void destroy() {
		listener = null;
	}

	// Searches on a background thread and answers on the main thread.
	public void searchNearby(final PoiNearbySearchOption option) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final PoiResult result = new PoiResult(find(option));
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onGetPoiResult(result);
						}
					}
				});
			}
		}).start();
	}

	// Places named like the keyword within the radius, nearest first, one page; null when none.
	private static List<PoiInfo> find(PoiNearbySearchOption option) {
		Context context = SDKInitializer.getContext();
		if (context == null || !Geocoder.isPresent()) {
			return null;
		}
		final double lat = option.location.latitude;
		final double lng = option.location.longitude;
		double dLat = option.radius / 111320.0;
		double dLng = dLat / Math.cos(Math.toRadians(lat));
		List<Address> found;
		try {
			found = new Geocoder(context).getFromLocationName(option.keyword, MAX_RESULTS,
					lat - dLat, lng - dLng, lat + dLat, lng + dLng);
		} catch (Exception e) {
			// no geocoder answer: nothing found
			return null;
		}
		if (found == null) {
			return null;
		}
		List<PoiInfo> pois = new ArrayList<PoiInfo>();
		for (Address address : found) {
			if (address.hasLatitude() && address.hasLongitude()) {
				PoiInfo poi = new PoiInfo();
				poi.name = address.getFeatureName();
				poi.address = address.getAddressLine(0);
				poi.location = new LatLng(address.getLatitude(), address.getLongitude());
				pois.add(poi);
			}
		}
		Collections.sort(pois, new Comparator<PoiInfo>() {
			@Override
			public int compare(PoiInfo a, PoiInfo b) {
				return Float.compare(distance(lat, lng, a.location), distance(lat, lng, b.location));
			}
		});
		int from = option.pageNum * option.pageCapacity;
		if (from >= pois.size()) {
			return null;
		}
		return pois.subList(from, Math.min(from + option.pageCapacity, pois.size()));
	}

	private static float distance(double lat, double lng, LatLng to) {
		float[] results = new float[1];
		Location.distanceBetween(lat, lng, to.latitude, to.longitude, results);
		return results[0];
	}
}
