// Stand-in for the Baidu location SDK (not served): one location reading.
package com.baidu.location;

/**
 * Holds one location fix. This stub has no public setters, unlike the Baidu SDK's BDLocation.
 */
public class BDLocation {
	public static final int TypeGpsLocation = 61;
	public static final int TypeCriteriaException = 62;
	public static final int TypeNetWorkLocation = 161;
	public static final int TypeServerError = 167;

	int locType;
	double latitude;
	double longitude;
	String addrStr;
	String country;
	String city;
	String locationDescribe;

	public int getLocType() {
		return locType;
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public String getAddrStr() {
		return addrStr;
	}

	public String getCountry() {
		return country;
	}

	public String getCity() {
		return city;
	}

	public String getLocationDescribe() {
		return locationDescribe;
	}
}
