// Stand-in for the Baidu map SDK (not served): the map of a MapView, which never moves.
package com.baidu.mapapi.map;

public class BaiduMap {

	// The map never moves, so the listener is never called.
	public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
	}

	public interface OnMapStatusChangeListener {

		void onMapStatusChangeStart(MapStatus status);

		void onMapStatusChange(MapStatus status);

		void onMapStatusChangeFinish(MapStatus status);
	}
}
