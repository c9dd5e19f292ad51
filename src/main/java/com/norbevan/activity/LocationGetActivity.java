/*
 * Lets the user pick a position near their current location with the Baidu SDK. initData starts a
 * location client that reports through a listener given this activity. searchNearby asks the POI
 * search for nearby results around the stored latitude and longitude. The map, list and search
 * listeners all receive this activity and work on its shared fields, such as page, radius, pois
 * and position. The confirm button returns position to the caller.
 */
package com.norbevan.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.location.LocationClientOption.LocationMode;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.poi.PoiNearbySearchOption;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.poi.PoiSortType;
import com.norbevan.R;
import com.norbevan.base.BaseActivity;
import com.norbevan.utils.LoadingHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class LocationGetActivity extends BaseActivity {
	private ImageView backView;
	private TextView confirmView;
	private MapView mapView;
	LatLng location;
	BaiduMap baiduMap;
	GeoCoder geoCoder;
	Marker marker;
	LoadingHelper helper;
	private PoiSearch poiSearch;
	private ListView listView;
	ArrayList pois = new ArrayList();
	LocationNearbyAdapter adapter;
	// 定位相关
	public LocationClient locationClient = null;
	public BDLocationListener locationListener = new BaiduLocationListener(this);
	String position;
	BDLocation bdLocation;
	HashMap params = new HashMap();
	int page = 0;
	int radius;
	boolean firstLocate = true;
	boolean isLoading = false;
	boolean canLoadMore = true;
	double longitude, latitude;
	String address;
	int selectedIndex = 0;
	ArrayList searchResults = new ArrayList();
	OnGetGeoCoderResultListener geoCoderListener = new GeoCoderResultListener(this);

	/**
	 * Builds a distance-sorted nearby search for the fixed keyword around latitude and longitude.
	 * A radius of 0 means unset, so 1000 metres is used instead, and each call fetches page index
	 * with two results. Results arrive through the listener set in setListeners, so poiSearch must
	 * be created in initViews first.
	 */
	void searchNearby(int index) {
		PoiNearbySearchOption nearbySearchOption = new PoiNearbySearchOption();
		nearbySearchOption.keyword("写字楼");
		nearbySearchOption.sortType(PoiSortType.distance_from_near_to_far);
		LatLng location = new LatLng(latitude, longitude);
		nearbySearchOption.location(location);
		if (radius != 0) {
			nearbySearchOption.radius(radius);
		} else {
			nearbySearchOption.radius(1000);
		}
		// With a capacity of two, page 3 covers the seventh and eighth results.
		nearbySearchOption.pageCapacity(2);
		nearbySearchOption.pageNum(index);
		poiSearch.searchNearby(nearbySearchOption);
	}

	private void startLocation() {
		LocationClientOption option = new LocationClientOption();
		option.setLocationMode(LocationMode.Hight_Accuracy);// 设置定位模式：高精度
		option.setCoorType("bd09ll");// 设置返回的定位结果坐标系
		option.setScanSpan(3000);// 设置发起连续定位请求的间隔
		option.setIsNeedAddress(true);// 需要地址信息
		option.setOpenGps(true);// 使用gps
		option.setLocationNotify(true);// 当gps有效时输出GPS结果
		option.setIsNeedLocationDescribe(true);// 需要位置语义化结果
		option.setIsNeedLocationPoiList(true);// 需要POI结果
		option.setIgnoreKillProcess(false);
		option.SetIgnoreCacheException(false);
		option.setEnableSimulateGps(false);
		// The options take effect only through setLocOption, which must come before start.
		locationClient.setLocOption(option);
		locationClient.start();
	}

	@Override
	public void setListeners() {
		confirmView.setOnClickListener(this);
		backView.setOnClickListener(this);
		poiSearch.setOnGetPoiSearchResultListener(new PoiResultListener(this));
		listView.setOnItemClickListener(new NearbyItemClickListener(this));
		baiduMap.setOnMapStatusChangeListener(new MapStatusListener(this));
		listView.setOnScrollListener(new NearbyScrollListener(this));
	}

	@Override
	public void onClick(View v, int id) {
		switch (id) {
		case R.id.tv_location_ok:
			// A result with code 33 and the position extra is set only when position is non-empty.
			// Either way the screen closes, so a caller sees no data when nothing was picked.
			if (!TextUtils.isEmpty(position)) {
				Intent intent = new Intent();
				intent.putExtra("position", position);
				setResult(33, intent);
			}
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void initViews() {
		// The loading indicator is shown as the views are built and stays until something else
		// hides it.
		helper = new LoadingHelper(this);
		helper.show();
		confirmView = (TextView) findView(R.id.tv_location_ok);
		backView = (ImageView) findView(R.id.iv_back);
		mapView = (MapView) findViewById(R.id.mapview_location);
		baiduMap = mapView.getMap();
		listView = (ListView) findViewById(R.id.lv_location_nearby);
		adapter = new LocationNearbyAdapter(this);
		listView.setAdapter(adapter);
		poiSearch = PoiSearch.newInstance();
	}

	@Override
	public void initData() {
		// Registration comes before startLocation so the first result already has a listener.
		locationClient = new LocationClient(getApplicationContext());
		// 注册监听
		locationClient.registerLocationListener(locationListener);
		startLocation();

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_location_get;
	}

	// The client keeps locating until stopped (the first fix stops it, a failed one does not); the
	// map view and the search are released with the screen.
	@Override
	protected void onDestroy() {
		locationClient.stop();
		mapView.onDestroy();
		poiSearch.destroy();
		super.onDestroy();
	}

}
