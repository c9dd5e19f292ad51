// Stand-in for the Baidu search SDK (not served): addresses from Android's Geocoder.
package com.baidu.mapapi.search.geocode;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.SDKInitializer;
import com.baidu.mapapi.model.LatLng;

import java.util.List;

public class GeoCoder {
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	// Looks up on a background thread and answers on the main thread.
	public void reverseGeoCode(final ReverseGeoCodeOption option) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location,
						find(option.location));
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (listener != null) {
							listener.onGetReverseGeoCodeResult(result);
						}
					}
				});
			}
		}).start();
	}

	/**
	 * The address is the first line of Geocoder's first match, or null if
	 * SDKInitializer.initialize has not run or nothing matches.
	 */
	private static String find(LatLng point) {
		Context context = SDKInitializer.getContext();
		if (context == null || !Geocoder.isPresent()) {
			return null;
		}
		try {
			List<Address> found = new Geocoder(context).getFromLocation(point.latitude,
					point.longitude, 1);
			return found == null || found.isEmpty() ? null : found.get(0).getAddressLine(0);
		} catch (Exception e) {
			// no geocoder answer: no address
			return null;
		}
	}
}
