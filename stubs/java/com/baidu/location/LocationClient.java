// Stand-in for the Baidu location SDK (not served): Android's last known location, with an address from Geocoder.
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Each start gives one last known Android fix, not a live Baidu fix, and stop only drops a reading
 * not yet delivered.
 */
public class LocationClient {
	private final Context context;
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private volatile boolean started;

	public LocationClient(Context context) {
		this.context = context;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	/**
	 * Options are ignored, so scan span, address and GPS settings change nothing here.
	 */
	public void setLocOption(LocationClientOption option) {
	}

	// Each start gives the listeners one reading, on the main thread, unless stopped first.
	public void start() {
		started = true;
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final BDLocation location = locate();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (!started) {
							return;
						}
						for (BDLocationListener listener : listeners) {
							listener.onReceiveLocation(location);
						}
					}
				});
			}
		}).start();
	}

	public void stop() {
		started = false;
	}

	private BDLocation locate() {
		LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location fix = null;
		try {
			for (String provider : manager.getProviders(true)) {
				fix = manager.getLastKnownLocation(provider);
				if (fix != null) {
					break;
				}
			}
		} catch (SecurityException e) {
			// no location permission: no fix
		}
		BDLocation location = new BDLocation();
		if (fix == null) {
			location.locType = BDLocation.TypeCriteriaException;
			return location;
		}
		location.locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider())
				? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		location.latitude = fix.getLatitude();
		location.longitude = fix.getLongitude();
		if (Geocoder.isPresent()) {
			try {
				List<Address> found = new Geocoder(context).getFromLocation(location.latitude,
						location.longitude, 1);
				if (found != null && !found.isEmpty()) {
					Address address = found.get(0);
					location.country = address.getCountryName();
					location.city = address.getLocality();
					location.addrStr = address.getAddressLine(0);
					if (address.getFeatureName() != null) {
						location.locationDescribe = "在" + address.getFeatureName() + "附近";
					}
				}
			} catch (IOException e) {
				// no geocoder answer: the fix goes without an address
			}
		}
		return location;
	}
}
