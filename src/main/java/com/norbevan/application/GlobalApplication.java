/*
 * Builds the process-wide helpers in onCreate, which the rest of the app reads through static
 * fields: a Volley request queue, a BitmapUtils, the Universal Image Loader with a memory-caching
 * option set, the BitmapLoader and the location service; it then initialises the map SDK. Static
 * lists and maps carry data between screens, and several pairs of names point at one object, so a
 * change made through one name shows through the other. The instance also holds the current
 * MainActivity and a social share controller.
 */
package com.norbevan.application;

import android.app.Activity;
import android.app.Application;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;
import com.baidu.mapapi.SDKInitializer;
import com.lidroid.xutils.BitmapUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.norbevan.activity.MainActivity;
import com.norbevan.baidu.LocationService;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app's shared state: the request queue, the image loaders, the home data, the photos being
 * published or viewed, and the MainActivity that screens switch tabs on.
 */
public class GlobalApplication extends Application {

	public static RequestQueue queue;
	public static BitmapUtils bu;
	public static ImageLoader imageLoader;
	public static DisplayImageOptions options;
	/** 下载被取消 */
	public static boolean flags;
	/** 报名人数 */
	public static int number = 1;
	public static String appId = "";
	public static String homepage_info;
	/**
	 * setShareContent reads the home_events_title key of these maps; if the key is missing, the
	 * share text starts with "null".
	 */
	public static List<Map<String, String>> home_slides = new ArrayList<Map<String, String>>();
	public static List<Map<String, String>> home_events = new ArrayList<Map<String, String>>();
	public static List<Fragment> pagerFragment = new ArrayList<Fragment>();
	/** 发布页已选的图片 */
	public static List<String> seedurl = new ArrayList<String>();
	/**
	 * This is the same list object as selectedPhotos below, so adding to it or clearing it through
	 * either name changes both.
	 */
	public static List<String> upurl = new ArrayList<String>();
	public static boolean upurlTag;
	/** 大图浏览的图片 */
	public static List<ImageView> list_iv;
	public static List<Map<String, String>> listPhotos_url;
	/** 分享详情 */
	public static BitmapLoader bitmapLoader;
	public static DisplayImageOptions displayOptions;
	public static List sharePhotos = new ArrayList();
	/** 分享详情里改过的赞、评论和删除，按分享id；两个名字是同一张表 */
	public static Map shareStateMap = new HashMap();
	public static Map shareStates = shareStateMap;
	/** 关注状态，按用户id */
	public static Map followStates = new HashMap();
	public static List shareList;
	public static List photoList;
	/** 晒单已选的图片，与发布页的相册选择是同一张表 */
	public static List<String> selectedPhotos = upurl;
	public static boolean photosChanged;

	public LocationService locationService;
	public MainActivity activity;
	private UMSocialService mController;

	@Override
	public void onCreate() {
		super.onCreate();
		queue = Volley.newRequestQueue(this);
		bu = new BitmapUtils(this);
		imageLoader = ImageLoader.getInstance();
		imageLoader.init(ImageLoaderConfiguration.createDefault(this));
		options = new DisplayImageOptions.Builder().cacheInMemory(true).build();
		// options and displayOptions refer to the same object.
		displayOptions = options;
		bitmapLoader = new BitmapLoader(this);
		locationService = new LocationService(getApplicationContext());
		SDKInitializer.initialize(getApplicationContext());
	}

	public MainActivity getActivity() {
		return activity;
	}

	public MainActivity getMainActivity() {
		return activity;
	}

	/**
	 * Both getters return this field, which stays null until it is assigned here or directly.
	 */
	public void setActivity(MainActivity activity) {
		this.activity = activity;
	}

	public BitmapUtils getBitmapUtils() {
		return bu;
	}

	/**
	 * This must run before setShareContent or postShare, since both call through mController.
	 */
	public void configPlatforms() {
		mController = UMServiceFactory.getUMSocialService("com.umeng.share");
	}

	/**
	 * position -1 shares the text and url alone; otherwise the home event at position gives the
	 * title.
	 */
	public void setShareContent(String text, int position, String url) {
		// For example, position 2 whose event title is "Lake trip", with text "join" and url u,
		// gives "Lake trip join u"; any negative position gives "join u". A position past the end
		// of home_events throws IndexOutOfBoundsException.
		String title = position < 0 ? "" : home_events.get(position).get("home_events_title") + " ";
		mController.setShareContent(title + text + " " + url);
	}

	public void postShare(Activity activity) {
		mController.openShare(activity, false);
	}
}
