// Stand-in for the Baidu map SDK (not served): where the map looks.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapStatus {
	public LatLng target;
}
