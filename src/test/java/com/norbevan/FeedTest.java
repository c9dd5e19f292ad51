/*
 * Robolectric tests that drive MainActivity's feed, publish and invite tabs (tab indices 1, 2 and
 * 3) against the test backend, then read back through post what the server now holds. Helpers
 * build the activity on a tab and lay the window out at a fixed 480 by 800 pixels so list and grid
 * children exist. They then poll with waitFor until rows, toasts or server state appear. share,
 * held and row tie a post made through the API to the feed row that shows its text. Photos.paths
 * is static state that pickTwo fills before it registers Photos as the media provider, and the
 * token stored through SPUtils decides whether a tap reaches the server or opens LoginActivity.
 */
package com.norbevan;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbevan.activity.ImgFileListActivity;
import com.norbevan.activity.LoginActivity;
import com.norbevan.activity.MainActivity;
import com.norbevan.activity.SeeGridActivity;
import com.norbevan.activity.iv_GalleryActivity;
import com.norbevan.config.HttpURLs;
import com.norbevan.utils.SPUtils;
import com.norbevan.view.MyWindos;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.time.Duration;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share feed, praise, reports, the photo viewer, publishing a share and inviting friends. */
@Config(shadows = FeedTest.PlaceGeocoder.class)
public class FeedTest extends AppTest {

	/** A geocoder that knows one place (Robolectric's answers nothing). */
	@Implements(Geocoder.class)
	public static class PlaceGeocoder {
		/**
		 * Answers true, so a Geocoder.isPresent check does not rule geocoding out under this
		 * shadow.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		/**
		 * Whatever the coordinates and max, returns the same single address; the publish test
		 * expects its country, locality and feature name joined with " · " as the location text.
		 */
		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			Address a = new Address(Locale.CHINA);
			a.setCountryName("中国");
			a.setLocality("北京市");
			a.setFeatureName("天安门");
			return Collections.singletonList(a);
		}
	}

	/**
	 * The Robolectric application, used here for SPUtils, the location service and the cache
	 * directory.
	 */
	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs the tasks already due on the main looper without moving the clock; delayed tasks need
	 * idleFor, as drag and the photo test use.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Builds MainActivity through create, start, resume and visible, and selects a tab by checking
	 * the radio button at index i. It then idles so that work queued by that check runs before the
	 * caller looks; the tests pass 1 for the feed, 2 for publishing and 3 for inviting.
	 */
	private static ActivityController<MainActivity> tab(int i) {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().mRadioGroup.check(c.get().mRadioGroup.getChildAt(i).getId());
		idle();
		return c;
	}

	/**
	 * Measures and lays out the whole window at exactly 480 by 800 pixels, then idles, so tests
	 * can read children with getChildAt and positions with getLocationInWindow at a known size.
	 */
	private static void layout(Activity a) {
		View root = a.getWindow().getDecorView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		idle();
	}

	private static PullToRefreshListView ptr(Activity a) {
		return (PullToRefreshListView) a.findViewById(R.id.mylistview_b);
	}

	/**
	 * The feed list's adapter is a HeaderViewListAdapter around the row adapter; unwrapping it
	 * makes getCount and getView cover share rows only, without header or footer views. A plain
	 * adapter there would make the cast throw ClassCastException.
	 */
	private static ListAdapter rows(Activity a) {
		return ((HeaderViewListAdapter) ptr(a).getRefreshableView().getAdapter()).getWrappedAdapter();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Throws NullPointerException when the id is not under v, and ClassCastException when the view
	 * is not a TextView.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** The feed row on screen that shows this text. */
	private static View row(final Activity a, final String content) throws Exception {
		// Polls, laying the window out again on each try because rows appear only once the feed's
		// data arrives. Only children on screen are searched, so a row below the 800-pixel window
		// is never found, and with duplicate texts the lowest matching child wins. The view
		// returned is the live child, so later reads see changes made to it in place.
		final ListView lv = ptr(a).getRefreshableView();
		// A one-element array, because the lambda may only capture effectively final locals yet
		// must hand the row back.
		final View[] found = new View[1];
		waitFor(() -> {
			layout(a);
			for (int i = 0; i < lv.getChildCount(); i++) {
				View t = lv.getChildAt(i).findViewById(R.id.tvContent);
				if (t != null && content.equals(((TextView) t).getText().toString())) found[0] = lv.getChildAt(i);
			}
			return found[0] != null;
		});
		return found[0];
	}

	/**
	 * Posts with an empty position and hasImg "0" for text only, or "1" when photos follow through
	 * sharePhoto; returns the share id the server puts in info.sid.
	 */
	private static String share(String token, String content, String hasImg) throws Exception {
		return post("/Share/Index/share", "token", token, "content", content, "pos", "", "hasImg", hasImg)
				.getJSONObject("info").getString("sid");
	}

	/** The share as the server now gives it to this user, or null. */
	private static JSONObject held(String token, String content) throws Exception {
		// A perpage of 1000 puts every share of these tests on page 1, as long as there are fewer
		// than that. Callers call getString straight on the result, so a share that is gone fails
		// with NullPointerException.
		JSONArray info = post("/Share", "token", token, "page", "1", "perpage", "1000").getJSONArray("info");
		for (int i = 0; i < info.length(); i++) {
			if (content.equals(info.getJSONObject(i).getString("content"))) return info.getJSONObject(i);
		}
		return null;
	}

	/** A finger on the feed moved slowly from one height to another and lifted (no fling). */
	private static void drag(Activity a, int from, int to) {
		// Ten moves 20 ms apart, then one more at the target at 800 ms, so the finger rests there
		// before the lift. With from 20 and to 320 the moves land at 50, 80, ... 320 pixels below
		// the list's top in the window, 100 pixels in from its left; upward drags such as 340 to
		// 20 scroll the list.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the header has slid back
		View root = a.getWindow().getDecorView();
		int[] at = new int[2];
		// The events go to the decor view, so the list's own offset in the window is added to
		// every point.
		ptr(a).getLocationInWindow(at);
		long t = SystemClock.uptimeMillis();
		root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, at[0] + 100, at[1] + from, 0));
		for (int i = 1; i <= 10; i++) {
			root.dispatchTouchEvent(MotionEvent.obtain(t, t + 20 * i, MotionEvent.ACTION_MOVE, at[0] + 100, at[1] + from + (to - from) * i / 10, 0));
		}
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_MOVE, at[0] + 100, at[1] + to, 0));
		root.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, at[0] + 100, at[1] + to, 0));
	}

	/**
	 * Down and up 50 ms apart at one point, well short of the long-press timeout, sent to the
	 * given view rather than the window.
	 */
	private static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	/**
	 * Restarting the backend first gives an empty feed, so the first pull must end with no rows,
	 * and a pull while the server is down must still stop refreshing and show the network toast.
	 * Twelve shares then fill a first page of ten, newest first. Dragging up to the end appends
	 * the other two, so row 11 is the oldest share.
	 */
	@Test
	public void feedPagesNewestFirstAndRefreshStops() throws Exception {
		stopBackend();
		backend(); // an empty server
		MainActivity main = tab(1).get();
		PullToRefreshListView ptr = ptr(main);
		drag(main, 20, 320);
		// Checked right after the drag and before any idling, so the refresh was started by the
		// touch handling itself.
		assertTrue(ptr.isRefreshing());
		waitFor(() -> !ptr.isRefreshing());
		assertEquals(0, rows(main).getCount());
		stopBackend();
		try {
			drag(main, 20, 320);
			waitFor(() -> !ptr.isRefreshing());
			assertEquals(main.getString(R.string.pleasechecknet), toast());
		} finally {
			backend();
		}

		String t = signIn("13900000051");
		for (int i = 1; i <= 12; i++) share(t, "第" + i + "条", "0");
		drag(main, 20, 320);
		waitFor(() -> rows(main).getCount() == 10 && !ptr.isRefreshing());
		ListView lv = ptr.getRefreshableView();
		assertEquals("第12条", text(rows(main).getView(0, null, lv), R.id.tvContent));
		ViewPager banner = (ViewPager) ptr.findViewById(R.id.guidePages);
		// The feed's banner pager holds three pages from this backend, and its image view exists
		// only once a page has been created.
		assertEquals(3, banner.getAdapter().getCount());
		waitFor(() -> banner.findViewById(R.id.homePagerIv) != null);
		// scrolled to the last row: the next page is appended
		waitFor(() -> {
			// One upward drag may not reach the last row or start the load, so the drag repeats
			// until twelve rows are there.
			drag(main, 340, 20);
			return rows(main).getCount() == 12;
		});
		assertEquals("第1条", text(rows(main).getView(11, null, lv), R.id.tvContent));
	}

	@Test
	public void feedAsksAgainForAPageThatFailedAndWatchesOnce() throws Exception {
		stopBackend();
		backend(); // an empty server
		String t = signIn("13900000359");
		for (int i = 1; i <= 12; i++) share(t, "第" + i + "条", "0");
		ActivityController<MainActivity> c = tab(1);
		MainActivity main = c.get();
		waitFor(() -> rows(main).getCount() == 10);
		ListView lv = ptr(main).getRefreshableView();
		stopBackend();
		try {
			// Clears earlier toasts, so a count above zero comes only from the failed page.
			ShadowToast.reset();
			// First visible 0, with visible and total both equal to the list's count, then scroll
			// state 0, which is SCROLL_STATE_IDLE: the list at rest with its last row on screen,
			// without any touch.
			ptr(main).onScroll(lv, 0, lv.getCount(), lv.getCount()); // the last row is seen: the next page fails
			ptr(main).onScrollStateChanged(lv, 0);
			waitFor(() -> ShadowToast.shownToastCount() > 0);
		} finally {
			backend();
		}
		t = signIn("13900000359");
		for (int i = 1; i <= 12; i++) share(t, "第" + i + "条", "0");
		ptr(main).onScroll(lv, 0, lv.getCount(), lv.getCount()); // and again: that page is asked for again
		ptr(main).onScrollStateChanged(lv, 0);
		waitFor(() -> rows(main).getCount() == 12);
		assertEquals("第1条", text(rows(main).getView(11, null, lv), R.id.tvContent));

		// After two extra pause and resume rounds exactly one observer must remain on the shares
		// URI, and none after destroy; an observer added on every resume and never removed would
		// make the count 3.
		Uri shares = Uri.parse("content://zxtx.MyShareFM");
		c.pause().resume().pause().resume();
		assertEquals(1, shadowOf(main.getContentResolver()).getContentObservers(shares).size());
		c.pause().stop().destroy();
		assertEquals(0, shadowOf(main.getContentResolver()).getContentObservers(shares).size());
	}

	/**
	 * Tapping the text praises and tapping the icon takes the praise back. Both must update the
	 * same row and the server's praise count and isPraise flag. After SPUtils.delete wipes the
	 * stored login, the same tap must open LoginActivity and leave the server count at 0.
	 */
	@Test
	public void praiseAndTakeBackAsAGuestGoesToLogin() throws Exception {
		String t = signIn("13900000052");
		share(t, "赞这条", "0");
		MainActivity main = tab(1).get();
		View row = row(main, "赞这条");
		row.findViewById(R.id.tvAgree).performClick();
		waitFor(() -> "取消赞(1)".equals(text(row, R.id.tvAgree)));
		assertEquals(View.VISIBLE, row.findViewById(R.id.layout_AgreeShow).getVisibility());
		assertEquals(View.VISIBLE, row.findViewById(R.id.tvMe).getVisibility());
		assertEquals("1", held(t, "赞这条").getString("praise"));
		assertEquals("1", held(t, "赞这条").getString("isPraise"));

		row.findViewById(R.id.ivAgree).performClick();
		waitFor(() -> "赞".equals(text(row, R.id.tvAgree)));
		assertEquals(View.GONE, row.findViewById(R.id.layout_AgreeShow).getVisibility());
		assertEquals("0", held(t, "赞这条").getString("praise"));

		SPUtils.delete(ctx());
		row.findViewById(R.id.tvAgree).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		assertFalse(login.isFinishing());
		assertEquals("0", held(t, "赞这条").getString("praise"));
	}

	/**
	 * A praise that cannot reach the server leaves both views clickable, so it can be tried again.
	 * Against the new server the tap must clear the stored token, while the label keeps the
	 * unpraised text and stays clickable.
	 */
	@Test
	public void praiseThatFailsIsNotShownAndCanBeTappedAgain() throws Exception {
		share(signIn("13900000055"), "再赞一次", "0");
		MainActivity main = tab(1).get();
		View row = row(main, "再赞一次");
		stopBackend();
		try {
			row.findViewById(R.id.tvAgree).performClick();
			waitFor(() -> main.getString(R.string.pleasechecknet).equals(toast()));
			assertTrue(row.findViewById(R.id.ivAgree).isClickable());
			assertTrue(row.findViewById(R.id.tvAgree).isClickable());
		} finally {
			backend(); // a new server: the stored token is unknown to it
		}
		row.findViewById(R.id.tvAgree).performClick();
		waitFor(() -> "".equals(SPUtils.get(ctx(), "token", "")));
		assertEquals("赞", text(row, R.id.tvAgree));
		assertTrue(row.findViewById(R.id.tvAgree).isClickable());
	}

	/**
	 * MyWindos.pop is the popup last opened from a row. Item 5 closes it without a report; item 3
	 * sends one, which the server records as the user id, a colon and 3. The last part opens a
	 * second popup before the answer to item 1 arrives, and that answer must not close the newer
	 * popup.
	 */
	@Test
	public void reportAShareOrCancel() throws Exception {
		String t = signIn("13900000053");
		String sid = share(t, "举报这条", "0");
		String uid = SPUtils.get(ctx(), "USERID", "");
		MainActivity main = tab(1).get();
		View row = row(main, "举报这条");
		row.findViewById(R.id.tvPhonemodel).performClick();
		PopupWindow pop = MyWindos.pop;
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(R.id.item_popupwindows5).performClick();
		assertFalse(pop.isShowing());
		assertTrue(backend().reports(sid).isEmpty());

		row.findViewById(R.id.tvPhonemodel).performClick();
		MyWindos.pop.getContentView().findViewById(R.id.item_popupwindows3).performClick();
		waitFor(() -> main.getString(R.string.report_success).equals(toast()));
		assertFalse(MyWindos.pop.isShowing());
		assertEquals(Collections.singletonList(uid + ":3"), backend().reports(sid));

		// a report answered after its popup was closed and another opened leaves the other open
		row.findViewById(R.id.tvPhonemodel).performClick();
		// Kept in a local, because opening the next popup replaces MyWindos.pop.
		PopupWindow first = MyWindos.pop;
		first.getContentView().findViewById(R.id.item_popupwindows1).performClick();
		first.dismiss();
		row.findViewById(R.id.tvPhonemodel).performClick();
		// Read before the wait, so any later toast, the one answering item 1, ends it.
		int shown = ShadowToast.shownToastCount();
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertTrue(MyWindos.pop.isShowing());
	}

	/**
	 * The photos string lists name and URL pairs, each pair ending in a semicolon: here two images
	 * served from the backend's files path. Tapping the second grid cell must open the viewer on
	 * page 1 of 2, and a tap on the loaded photo must finish the viewer.
	 */
	@Test
	public void photoOpensFullScreenAndATapCloses() throws Exception {
		String t = signIn("13900000054");
		String sid = share(t, "看大图", "1");
		String files = HttpURLs.host + "/files/";
		post("/Share/Index/sharePhoto", "token", t, "shareId", sid, "photos",
				"a," + files + "banner1.png;b," + files + "banner2.png;");
		MainActivity main = tab(1).get();
		GridView grid = (GridView) row(main, "看大图").findViewById(R.id.ivPhoto);
		waitFor(() -> {
			layout(main);
			return grid.getChildCount() == 2;
		});
		grid.performItemClick(grid.getChildAt(1), 1, 0);
		iv_GalleryActivity gallery = next(main, iv_GalleryActivity.class);
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.vp_iv_gallery);
		assertEquals(2, pager.getAdapter().getCount());
		assertEquals(1, pager.getCurrentItem());
		ImageView photo = (ImageView) ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView()
				.findViewById(R.id.iv_fms);
		waitFor(() -> photo.getDrawable() != null);
		tap(photo, 100, 100);
		// Moves the clock on one second, so tap handling posted with a delay runs before the
		// finishing check.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(gallery.isFinishing());
	}

	/**
	 * The fake GPS fix and the shadow geocoder give the location text. A guest's send opens
	 * LoginActivity, and an empty text shows the input_text toast and starts nothing; plain text
	 * is posted and moves the main screen to the feed tab.
	 */
	@Test
	public void publishAsGuestEmptyAndTextOnly() throws Exception {
		LocationManager lm = (LocationManager) ctx().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9);
		fix.setLongitude(116.4);
		// The coordinates only have to make a fix, since PlaceGeocoder answers the same address
		// for any.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
		MainActivity main = tab(2).get();
		waitFor(() -> "中国 · 北京市 · 天安门".equals(text(main, R.id.location_text)));
		click(main, R.id.activity_selectimg_send);
		next(main, LoginActivity.class);

		String t = signIn("13900000055");
		click(main, R.id.activity_selectimg_send);
		assertEquals(main.getString(R.string.input_text), toast());
		assertNull(shadowOf(main).getNextStartedActivity());
		// only spaces: the server turns the post down, and the loading dialog goes away
		((EditText) main.findViewById(R.id.centre_editext)).setText("   ");
		click(main, R.id.activity_selectimg_send);
		waitFor(() -> main.getString(R.string.pleasechecknet).equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		((EditText) main.findViewById(R.id.centre_editext)).setText("只有文字");
		click(main, R.id.activity_selectimg_send);
		// The feed tab being checked marks a successful post; the row then shows the joined
		// address and hides its photo grid.
		waitFor(() -> ((RadioButton) main.mRadioGroup.getChildAt(1)).isChecked());
		View row = row(main, "只有文字");
		assertEquals("中国 · 北京市 · 天安门", text(row, R.id.tvAddress));
		assertEquals(View.GONE, row.findViewById(R.id.ivPhoto).getVisibility());
		assertEquals("中国 · 北京市 · 天安门", held(t, "只有文字").getString("pos"));
	}

	/** The device's photos: one folder of the given files. */
	public static class Photos extends QueryProvider {
		/**
		 * Static and shared by every test of the class; pickTwo sets it before it registers the
		 * provider.
		 */
		static String[] paths;

		/**
		 * Ignores the URI, selection, arguments and order, and returns one row per path holding
		 * the path, "7" and "相机" in the requested column order. It therefore fits only a query for
		 * exactly three columns: MatrixCursor.addRow throws IllegalArgumentException for any other
		 * count.
		 */
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(cols);
			for (String p : paths) c.addRow(new Object[] { p, "7", "相机" });
			return c;
		}
	}

	/**
	 * A 40 by 30 ARGB bitmap of one solid colour; tests tell pictures apart only by colour.
	 */
	private static Bitmap picture(int color) {
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		return b;
	}

	/**
	 * Lays out first so the grid has children, then taps the image in its last cell, which must
	 * open a popup. button picks item_popupwindows_Photo for the album or item_popupwindows_camera
	 * for the camera, and the popup is found as the application's latest one.
	 */
	private static void addPhoto(MainActivity main, int button) throws Exception {
		GridView grid = (GridView) main.findViewById(R.id.noScrollgridview);
		layout(main);
		grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.item_grida_image).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		pop.getContentView().findViewById(button).performClick();
	}

	/** Two pictures on the device, the second of the colour, picked from its album into the Publish tab. */
	private static MainActivity pickTwo(String name, int colour) throws Exception {
		// The files go into the cache directory as name0.png and name1.png, the first always
		// 0xFFE57373. Registering Photos under MediaStore.AUTHORITY makes media queries return
		// these two paths as one folder, "相机", which the picker lists first.
		Photos.paths = new String[2];
		for (int i = 0; i < 2; i++) {
			Photos.paths[i] = new File(ctx().getCacheDir(), name + i + ".png").getPath();
			FileOutputStream out = new FileOutputStream(Photos.paths[i]);
			picture(i == 0 ? 0xFFE57373 : colour).compress(Bitmap.CompressFormat.PNG, 100, out);
			out.close();
		}
		ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, Robolectric.setupContentProvider(Photos.class));
		ActivityController<MainActivity> c = tab(2);
		MainActivity main = c.get();
		addPhoto(main, R.id.item_popupwindows_Photo);
		ImgFileListActivity picker = next(main, ImgFileListActivity.class);
		ListView folders = (ListView) picker.findViewById(R.id.lv_img_file);
		layout(picker);
		assertEquals("相机", text(folders.getChildAt(0), R.id.tv_img_file_name));
		folders.performItemClick(folders.getChildAt(0), 0, 0);
		GridView photos = (GridView) picker.findViewById(R.id.gv_img_file);
		layout(picker);
		photos.performItemClick(photos.getChildAt(0), 0, 0);
		photos.performItemClick(photos.getChildAt(1), 1, 0);
		click(picker, R.id.tv_img_file_ok);
		assertTrue(picker.isFinishing());
		// The grid is counted only after the main screen pauses and resumes; three cells are the
		// two picked photos and the cell that adds more.
		c.pause().resume();
		assertEquals(3, ((GridView) main.findViewById(R.id.noScrollgridview)).getAdapter().getCount());
		return main;
	}

	/**
	 * Two photos are picked, one is taken with the camera and one is removed in the preview, then
	 * the post is sent. The server must hold two photos, the feed row must show them both, and the
	 * form must be back to its single adding cell.
	 */
	@Test
	public void publishPhotosPickedTakenPreviewedAndDeleted() throws Exception {
		String t = signIn("13900000056");
		MainActivity main = pickTwo("p", 0xFF64B5F6);
		GridView grid = (GridView) main.findViewById(R.id.noScrollgridview);

		// External storage is set as mounted before the camera is chosen.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		addPhoto(main, R.id.item_popupwindows_camera);
		Intent camera = shadowOf(main).getNextStartedActivity();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The camera's result is faked as a bitmap in the "data" extra.
		shadowOf(main).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", picture(0xFF81C784)));
		assertEquals(4, grid.getAdapter().getCount());

		layout(main);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent see = shadowOf(main).getNextStartedActivity();
		// Activities built separately by Robolectric do not pass results to each other, so the
		// preview is built from the intent main started and its result is handed back with
		// receiveResult.
		SeeGridActivity preview = Robolectric.buildActivity(SeeGridActivity.class, see).setup().get();
		// Three children: the three photos without the adding cell.
		assertEquals(3, ((android.view.ViewGroup) preview.findViewById(R.id.guide_layouts)).getChildCount());
		click(preview, R.id.c_fm_deleter);
		assertTrue(preview.isFinishing());
		shadowOf(main).receiveResult(see, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		assertEquals(3, grid.getAdapter().getCount());

		((EditText) main.findViewById(R.id.centre_editext)).setText("两张照片");
		click(main, R.id.activity_selectimg_send);
		waitFor(() -> ((RadioButton) main.mRadioGroup.getChildAt(1)).isChecked());
		GridView shown = (GridView) row(main, "两张照片").findViewById(R.id.ivPhoto);
		JSONArray held = held(t, "两张照片").getJSONArray("photos");
		assertEquals(2, held.length());
		// The server's first photo URL parses to the path of a file that exists on this machine.
		assertTrue(new File(Uri.parse(held.getString(0)).getPath()).isFile());
		waitFor(() -> {
			layout(main);
			return shown.getChildCount() == 2
					&& ((ImageView) shown.getChildAt(1).findViewById(R.id.album_image)).getDrawable() != null;
		});
		assertEquals(1, grid.getAdapter().getCount());
	}

	/**
	 * A post whose photo upload fails must dismiss its dialog and keep the form as it was. Both
	 * pictures have the colour 0xFFE57373, and only the first file is deleted, so only its upload
	 * fails. Once that photo is removed in the preview, the same text posts with one photo.
	 */
	@Test
	public void publishAgainAfterAPhotoFailedToUpload() throws Exception {
		String t = signIn("13900000358");
		MainActivity main = pickTwo("q", 0xFFE57373);
		GridView grid = (GridView) main.findViewById(R.id.noScrollgridview);

		new File(Photos.paths[0]).delete(); // gone from the device: its upload fails
		((EditText) main.findViewById(R.id.centre_editext)).setText("再发一次");
		click(main, R.id.activity_selectimg_send);
		waitFor(() -> main.getString(R.string.pleasechecknet).equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		layout(main);
		grid.performItemClick(grid.getChildAt(0), 0, 0);
		Intent see = shadowOf(main).getNextStartedActivity();
		SeeGridActivity preview = Robolectric.buildActivity(SeeGridActivity.class, see).setup().get();
		click(preview, R.id.c_fm_deleter);
		shadowOf(main).receiveResult(see, shadowOf(preview).getResultCode(), shadowOf(preview).getResultIntent());
		assertEquals(2, grid.getAdapter().getCount());
		((EditText) main.findViewById(R.id.centre_editext)).setText("再发一次");
		click(main, R.id.activity_selectimg_send);
		waitFor(() -> ((RadioButton) main.mRadioGroup.getChildAt(1)).isChecked());
		assertEquals(1, held(t, "再发一次").getJSONArray("photos").length());
	}

	/**
	 * As a guest the code stays hidden and the button opens LoginActivity. Signed in, the code
	 * stored under CODE is shown, the button starts no activity, and the invite page at
	 * HttpURLs.TUIJIAN plus the user id must contain the same code.
	 */
	@Test
	public void inviteShowsTheCodeAndSharesTheLink() throws Exception {
		MainActivity guest = tab(3).get();
		assertEquals(View.GONE, guest.findViewById(R.id.RecommendFm_tvNum).getVisibility());
		click(guest, R.id.RecommendFm_bt);
		next(guest, LoginActivity.class);

		signIn("13900000057");
		MainActivity main = tab(3).get();
		String code = SPUtils.get(ctx(), "CODE", "");
		assertEquals(code, text(main, R.id.RecommendFm_tvNum));
		assertEquals(View.VISIBLE, main.findViewById(R.id.RecommendFm_tv).getVisibility());
		click(main, R.id.RecommendFm_bt);
		assertNull(shadowOf(main).getNextStartedActivity());
		// Scanner with the \A delimiter reads the whole response as a single token.
		String page = new Scanner(new URL(HttpURLs.TUIJIAN + SPUtils.get(ctx(), "USERID", "")).openStream(), "UTF-8")
				.useDelimiter("\\A").next();
		assertTrue(page.contains(code));
	}
}
