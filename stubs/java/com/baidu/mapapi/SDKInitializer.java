// Stand-in for the Baidu map SDK (not served): keeps the context that the search stand-ins ask Geocoder with.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	private static Context context;

	public static void initialize(Context appContext) {
		context = appContext.getApplicationContext();
	}

	// Null until initialize has run.
	public static Context getContext() {
		return context;
	}
}
