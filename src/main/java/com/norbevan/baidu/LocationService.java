/*
 * Owns one location client that starts on a default option (high-accuracy mode with addresses) and
 * forwards listener registration, option changes, start and stop to it. The default option is
 * built once and cached in mOption.
 */
package com.norbevan.baidu;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

/**
 * The app's one location client, kept by GlobalApplication.
 */
public class LocationService {
	private LocationClient client;
	private LocationClientOption mOption;
	private LocationClientOption diyOption;

	public LocationService(Context context) {
		client = new LocationClient(context);
		client.setLocOption(getDefaultLocationClientOption());
	}

	public void registerListener(BDLocationListener listener) {
		client.registerLocationListener(listener);
	}

	public void setLocationOption(LocationClientOption option) {
		// A null option is ignored, which leaves both the client's option and getOption unchanged.
		if (option != null) {
			diyOption = option;
			client.setLocOption(option);
		}
	}

	/**
	 * Returns only an option set through setLocationOption; before that it is null, although the
	 * client is already running on the default.
	 */
	public LocationClientOption getOption() {
		return diyOption;
	}

	/** 默认定位参数: 高精度, 需要地址 */
	public LocationClientOption getDefaultLocationClientOption() {
		if (mOption == null) {
			mOption = new LocationClientOption();
			mOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
			mOption.setIsNeedAddress(true);
		}
		return mOption;
	}

	public void start() {
		client.start();
	}

	public void stop() {
		client.stop();
	}
}
