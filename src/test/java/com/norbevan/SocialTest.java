/*
 * Robolectric tests that drive the app's share page, personal space, fan, follow and praiser
 * lists, share writing, place choice, trip screens and H5 page, then check both the views and the
 * backend's JSON. Each test seeds data through HTTP endpoints with the inherited helpers, builds
 * activities, clicks views, polls with waitFor until asynchronous loads land, and cross-checks
 * results with post. SPUtils preferences hold the signed-in user across steps, so the order of
 * signIn, user and SPUtils.delete calls decides who is acting. PlaceGeocoder replaces Geocoder so
 * location screens get fixed places, and Media answers calls on the media store authority when a
 * photo is taken.
 */
package com.norbevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbevan.activity.LoginActivity;
import com.norbevan.activity.MainActivity;
import com.norbevan.activity.MyShareActivity;
import com.norbevan.activity.PersonalSpaceActivity;
import com.norbevan.utils.SPUtils;
import com.norbevan.view.SharePopupWindow;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share page, personal space, fans and follows, writing a share, places. */
@Config(shadows = SocialTest.PlaceGeocoder.class)
public class SocialTest extends AppTest {

	/** A geocoder that knows the address of a point and one place near it. */
	@Implements(Geocoder.class)
	public static class PlaceGeocoder {
		/**
		 * Reports a geocoder as available, so code that checks isPresent goes on to geocode inside
		 * the test JVM.
		 */
		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		/**
		 * Builds a one-element list whose feature name is the given name and whose first address
		 * line prefixes it with a fixed city; the coordinates are echoed back unchanged.
		 */
		private static List<Address> place(String name, double lat, double lng) {
			Address a = new Address(Locale.CHINA);
			a.setFeatureName(name);
			a.setAddressLine(0, "三亚市" + name);
			a.setLatitude(lat);
			a.setLongitude(lng);
			return Collections.singletonList(a);
		}

		@Implementation
		protected List<Address> getFromLocation(double lat, double lng, int max) {
			// Every reverse lookup returns this same single place at the queried point, whatever
			// the coordinates; max is ignored.
			return place("海棠湾", lat, lng);
		}

		@Implementation
		protected List<Address> getFromLocationName(String name, int max, double s, double w, double n, double e) {
			// Forward lookup prefixes the query and places the result at the centre of the
			// bounding box, e.g. south 18, north 19 gives latitude 18.5; the write-share test
			// expects its chosen place to carry this prefix.
			return place("海景" + name, (s + n) / 2, (w + e) / 2);
		}
	}

	/** The media store: a file scanned stays known by its file URI. */
	public static class Media extends android.content.ContentProvider {
		/**
		 * Returning true marks the provider as started, so Robolectric can register it.
		 */
		public boolean onCreate() {
			return true;
		}

		/**
		 * Ignores method and extras and treats arg as a file path, answering with that path's file
		 * URI under EXTRA_STREAM.
		 */
		public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
			android.os.Bundle out = new android.os.Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, android.net.Uri.fromFile(new java.io.File(arg)));
			return out;
		}

		/**
		 * This and the remaining operations answer null or zero, so a query, insert, delete or
		 * update through this provider finds nothing and changes nothing.
		 */
		public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) {
			return null;
		}

		public String getType(android.net.Uri u) {
			return null;
		}

		public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) {
			return null;
		}

		public int delete(android.net.Uri u, String s, String[] a) {
			return 0;
		}

		public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) {
			return 0;
		}
	}

	/**
	 * The application context, which SPUtils reads and writes.
	 */
	private static Context ctx() {
		return RuntimeEnvironment.getApplication();
	}

	/**
	 * Runs the tasks already queued on the main looper.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Casts the found view to TextView, so an id naming another kind of view throws
	 * ClassCastException.
	 */
	private static String text(Activity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getText());
	}

	private static String text(View v, int id) {
		return String.valueOf(((TextView) v.findViewById(id)).getText());
	}

	/** Signs the phone in and returns its uid. */
	private static String user(String phone) throws Exception {
		// Reads back the uid that signing in leaves under USERID; an empty string means none was
		// stored.
		signIn(phone);
		return SPUtils.get(ctx(), "USERID", "");
	}

	/** A text share by the phone's user, published through the feed's endpoint; its sid. */
	private static String share(String phone, String content) throws Exception {
		// Signing in here also leaves this phone's user as the current one, which callers rely on
		// when they read USERID straight afterwards.
		String token = signIn(phone);
		// hasImg is 0, so the share is published with text and a fixed place only; the new sid
		// comes from info.
		return post("/Share/Index/share", "token", token, "content", content, "pos", "三亚", "hasImg", "0")
				.getJSONObject("info").getString("sid");
	}

	private static JSONObject comments(String sid) throws Exception {
		// Asked without a token; info holds the praise count as a string and the comments as an
		// array.
		return post("/Api/Share/comments", "shareId", sid).getJSONObject("info");
	}

	private static MyShareActivity page(String uid, String sid) throws Exception {
		// setup runs create, start and resume, so the page starts loading at once.
		final MyShareActivity a = Robolectric.buildActivity(MyShareActivity.class,
				new Intent().putExtra("uid", uid).putExtra("sid", sid)).setup().get();
		// A non-empty author name is taken as the sign that the share's data has been loaded.
		waitFor(() -> text(a, R.id.tvName).length() > 0);
		return a;
	}

	@Test
	public void sharePagePraisesCommentsReportsAndDeletes() throws Exception {
		// The author's uid must be read right after share, before the next sign-in replaces it.
		String sid = share("13800000801", "海边日出");
		String author = SPUtils.get(ctx(), "USERID", "");
		user("13800000802");
		final MyShareActivity a = page(author, sid);
		assertEquals("海边日出", text(a, R.id.tvContent));
		assertEquals("三亚", text(a, R.id.tvAddress));
		// A viewer who is not the author sees the report label here; the author sees the delete
		// label instead.
		assertEquals("举报", text(a, R.id.tvPhonemodel));

		// Praise toggles: the first click raises the count to one and shows the praiser grid, the
		// second returns the label to its bare form and the server count to zero.
		click(a, R.id.tvAgree);
		waitFor(() -> "赞(1)".equals(text(a, R.id.tvAgree)));
		assertEquals("1", comments(sid).getString("praise"));
		assertEquals(1, a.findViewById(R.id.ContextPraiseGridView).getVisibility() == View.VISIBLE ? 1 : 0);
		click(a, R.id.tvAgree);
		waitFor(() -> "赞".equals(text(a, R.id.tvAgree)));
		assertEquals("0", comments(sid).getString("praise"));

		// an empty comment is not sent
		click(a, R.id.tvComment);
		// Sent while the box is empty; the later check of exactly one comment row shows nothing
		// went to the server.
		click(a, R.id.btnSendCommentes);
		((EditText) a.findViewById(R.id.etCommentes)).setText("真美");
		click(a, R.id.btnSendCommentes);
		waitFor(() -> "评论(1)".equals(text(a, R.id.tvComment)));
		JSONArray rows = comments(sid).getJSONArray("comments");
		assertEquals(1, rows.length());
		assertEquals("真美", rows.getJSONObject(0).getString("content"));
		// Three rows for a single comment, so the list carries two rows besides the comment
		// itself.
		assertEquals(3, ((ListView) a.findViewById(R.id.mylistview_blist)).getCount());

		// Reporting goes through the popup's first item; the popup closes and the backend records
		// one report for the sid.
		click(a, R.id.tvPhonemodel);
		assertTrue(SharePopupWindow.popupWindow.isShowing());
		SharePopupWindow.popupWindow.getContentView().findViewById(R.id.item_popupwindows1).performClick();
		waitFor(() -> !SharePopupWindow.popupWindow.isShowing());
		assertEquals(1, backend().reports(sid).size());

		// the author deletes it, after the confirm
		user("13800000801");
		final MyShareActivity own = page(author, sid);
		assertEquals("删除", text(own, R.id.tvPhonemodel));
		click(own, R.id.tvPhonemodel);
		AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(own::isFinishing);
		// Once deleted, the comments endpoint answers with status zero for the sid.
		assertEquals("0", post("/Api/Share/comments", "shareId", sid).getString("status"));
	}

	@Test
	public void guestIsSentToLogin() throws Exception {
		String sid = share("13800000803", "古城");
		String author = SPUtils.get(ctx(), "USERID", "");
		// Clearing the preferences removes the session, so the page is viewed as a guest.
		SPUtils.delete(ctx());
		MyShareActivity a = page(author, sid);
		// A guest's praise opens LoginActivity, stores 4 under status and leaves the server count
		// at zero.
		click(a, R.id.tvAgree);
		assertEquals("com.norbevan.activity.LoginActivity", shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(4, SPUtils.get(ctx(), "status", 0));
		assertEquals("0", comments(sid).getString("praise"));
	}

	private static ListView list(Activity a, int id) {
		return (ListView) a.findViewById(id);
	}

	@Test
	public void personalSpaceFollowsAndListsFansFollowsAndPraisers() throws Exception {
		String sid = share("13800000804", "丽江古城");
		final String author = SPUtils.get(ctx(), "USERID", "");
		String me = user("13800000805");
		MyShareActivity a = page(author, sid);
		// Praising first gives the author a praiser, which the praiser list checks later.
		click(a, R.id.tvAgree);
		waitFor(() -> "赞(1)".equals(text(a, R.id.tvAgree)));
		click(a, R.id.imgHead);
		final PersonalSpaceActivity space = next(a, PersonalSpaceActivity.class);
		// Four rows for the author's one share; the share itself sits at position 2.
		waitFor(() -> list(space, R.id.listview_MeShare).getCount() == 4);
		assertEquals("TA的分享", text(space, R.id.guideTv));
		assertTrue(String.valueOf(list(space, R.id.listview_MeShare).getAdapter().getItem(2)).contains("丽江古城"));
		assertEquals("关注", text(space, R.id.tvidFollowShow));
		tap(space.findViewById(R.id.tvidFollowShow)); // laid out: one share, so header and footer both show
		ListView shown = list(space, R.id.listview_MeShare);
		assertEquals(4, shown.getChildCount());
		assertEquals(0, shown.getChildAt(0).getTop()); // the spacer heads the list; the footer is another view
		assertTrue(shown.getChildAt(3) != shown.getChildAt(0));
		waitFor(() -> "取消关注".equals(text(space, R.id.tvidFollowShow)));
		// The follow is persisted: the viewer's follow list starts with the author.
		assertEquals(author, post("/Api/Follow/follows", "userId", me).getJSONArray("info").getJSONObject(0).getString("uid"));

		click(space, R.id.MyFmFans_tv);
		final Activity fans = next(space, com.norbevan.activity.MyFansActivity.class);
		// Two rows for one fan, matching the row count other lists here show for one entry.
		waitFor(() -> list(fans, R.id.praiseListView).getCount() == 2);
		assertEquals("粉丝", text(fans, R.id.praiseListView_title));

		final Activity follows = Robolectric.buildActivity(com.norbevan.activity.MyFollowsActivity.class,
				new Intent().putExtra("uid", me)).setup().get();
		waitFor(() -> list(follows, R.id.praiseListView).getCount() == 2);
		final ListView fl = list(follows, R.id.praiseListView);
		// Builds the first row directly from the adapter; its second child is the follow-state
		// text, which unfollows when clicked.
		View row = fl.getAdapter().getView(0, null, fl);
		final TextView state = (TextView) ((android.view.ViewGroup) row).getChildAt(1);
		assertEquals("取消关注", String.valueOf(state.getText()));
		state.performClick();
		waitFor(() -> "关注".equals(String.valueOf(state.getText())));
		// After unfollowing, the viewer's follow list on the server is empty.
		assertEquals(0, post("/Api/Follow/follows", "userId", me).getJSONArray("info").length());

		final Activity praisers = Robolectric.buildActivity(com.norbevan.activity.PraiseListActivity.class,
				new Intent().putExtra("shareId", sid)).setup().get();
		waitFor(() -> list(praisers, R.id.praiseListView).getCount() == 2);
		// The praiser's name equals the phone number they signed in with.
		assertEquals("13800000805", String.valueOf(((java.util.Map) list(praisers, R.id.praiseListView).getAdapter().getItem(0)).get("name")));

		// one's own space: no follow button
		final PersonalSpaceActivity own = Robolectric.buildActivity(PersonalSpaceActivity.class,
				new Intent().putExtra("uid", me)).setup().get();
		waitFor(() -> "我的分享".equals(text(own, R.id.guideTv)));
		assertEquals(View.GONE, own.findViewById(R.id.layout_tvidFollowShow).getVisibility());
		// Hands the own-space intent and the content URI to OrdersTest.observesOnce.
		OrdersTest.observesOnce(PersonalSpaceActivity.class, new Intent().putExtra("uid", me), "content://zxtx.MyShareFM");
	}

	/** A finger stops the list at its end twice before any page has come back. */
	private static void stopAtTheEndTwice(ListView l) throws Exception {
		// Reads the listener the activity installed, so the test can feed scroll events without a
		// laid-out list; getDeclaredField throws NoSuchFieldException if the field is absent.
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		AbsListView.OnScrollListener s = (AbsListView.OnScrollListener) f.get(l);
		int n = l.getAdapter().getCount();
		for (int i = 0; i < 2; i++) {
			// First visible 0 with visible and total both n reports the last row on screen; an
			// idle state follows, and both happen twice before any page response is handled.
			s.onScroll(l, 0, n, n);
			s.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		}
	}

	@Test
	public void spaceAndPraisersAskForTheNextPageOnce() throws Exception {
		String sid = null;
		// Eleven shares by one user; sid keeps the last one.
		for (int i = 0; i < 11; i++) {
			sid = share("13800000815", "第" + i + "天");
		}
		String author = SPUtils.get(ctx(), "USERID", "");
		for (int i = 0; i < 11; i++) {
			// Eleven distinct users praise the last share: i = 0 appends 20, i = 10 appends 30.
			post("/Share/Index/praise", "token", signIn("138000008" + (20 + i)), "shareId", sid);
		}
		// Baseline toast count, so only toasts from here on are counted.
		int toasts = ShadowToast.shownToastCount();
		PersonalSpaceActivity space = Robolectric.buildActivity(PersonalSpaceActivity.class,
				new Intent().putExtra("uid", author)).setup().get();
		ListView shares = list(space, R.id.listview_MeShare);
		// Thirteen rows before more are asked for; two stops at the end must add exactly one row
		// and show one loading toast.
		waitFor(() -> shares.getCount() == 13);
		stopAtTheEndTwice(shares);
		waitFor(() -> shares.getCount() == 14);
		assertEquals("开始加载", toast());
		assertEquals(1, ShadowToast.shownToastCount() - toasts);

		// the praisers: page 2 is asked for once, whether the laid-out list or the finger gets there first
		toasts = ShadowToast.shownToastCount();
		Activity praisers = Robolectric.buildActivity(com.norbevan.activity.PraiseListActivity.class,
				new Intent().putExtra("shareId", sid)).setup().get();
		ListView who = list(praisers, R.id.praiseListView);
		// At least eleven rows first; after two stops the list must reach exactly twelve with a
		// single toast, so page 2 was asked for once.
		waitFor(() -> who.getCount() >= 11);
		stopAtTheEndTwice(who);
		waitFor(() -> who.getCount() == 12);
		assertEquals(1, ShadowToast.shownToastCount() - toasts);
	}

	private static GridView praisers(Activity page) {
		return (GridView) page.findViewById(R.id.ContextPraiseGridView);
	}

	@Test
	public void spaceRowOpensItsShareWhereOnesPraiseShowsOnesAvatar() throws Exception {
		String sid = share("13800000811", "洱海日落");
		String author = SPUtils.get(ctx(), "USERID", "");
		user("13800000812");
		final MyShareActivity other = page(author, sid);
		click(other, R.id.tvAgree);
		waitFor(() -> "赞(1)".equals(text(other, R.id.tvAgree)));
		// A third user saves an avatar through the endpoint before signing in through the login
		// screen below.
		post("/User/User/saveAvatar", "token", signIn("13800000813"), "fileid", "13", "url", "file:///avatar13.png");
		// The session is cleared so the login screen, not signIn, stores the third user's session.
		SPUtils.delete(ctx());
		Robolectric.buildActivity(MainActivity.class).setup();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_user_text)).setText("13800000813");
		((EditText) login.findViewById(R.id.login_password_text)).setText(PASSWORD);
		click(login, R.id.login_logBt);
		waitFor(login::isFinishing);

		ActivityController<PersonalSpaceActivity> shown = Robolectric.buildActivity(PersonalSpaceActivity.class,
				new Intent().putExtra("uid", author)).setup();
		final ListView rows = list(shown.get(), R.id.listview_MeShare);
		waitFor(() -> rows.getCount() == 4);
		// Row 2 is the author's share; tapping it opens its page.
		tap(rows.getAdapter().getView(2, null, rows));
		final MyShareActivity page = next(shown.get(), MyShareActivity.class);
		// Waits until the grid shows the earlier praiser alone before the third user praises.
		waitFor(() -> praisers(page).getAdapter() != null && praisers(page).getAdapter().getCount() == 1);
		click(page, R.id.tvAgree);
		waitFor(() -> "赞(2)".equals(text(page, R.id.tvAgree)));
		// The newest praiser comes first in the grid, with the avatar just saved.
		assertEquals("file:///avatar13.png", ((Map) praisers(page).getAdapter().getItem(0)).get("avatar"));
		click(page, R.id.iv_back);
		// Pausing and resuming the space must refresh the row so it shows two praises.
		shown.pause().resume();
		assertTrue(String.valueOf(((TextView) rows.getAdapter().getView(2, null, rows)).getText()).contains("赞 2"));

		// taken back on the page opened again: the other praiser's avatar stays alone
		final MyShareActivity again = page(author, sid);
		waitFor(() -> praisers(again).getAdapter() != null && praisers(again).getAdapter().getCount() == 2);
		click(again, R.id.tvAgree);
		waitFor(() -> "赞(1)".equals(text(again, R.id.tvAgree)));
		assertEquals(1, praisers(again).getAdapter().getCount());
	}

	@Test
	public void shareDeletedFromOnesSpaceLeavesItOnce() throws Exception {
		for (String day : new String[] { "第一天", "第二天", "第三天" }) {
			share("13800000816", day);
		}
		String me = SPUtils.get(ctx(), "USERID", "");
		ActivityController<PersonalSpaceActivity> shown = Robolectric.buildActivity(PersonalSpaceActivity.class,
				new Intent().putExtra("uid", me)).setup();
		final ListView rows = list(shown.get(), R.id.listview_MeShare);
		// Six rows for three shares; newest first, so positions 2, 3 and 4 hold the third, second
		// and first day.
		waitFor(() -> rows.getCount() == 6);
		assertTrue(String.valueOf(rows.getAdapter().getItem(3)).contains("第二天"));
		tap(rows.getAdapter().getView(3, null, rows));
		MyShareActivity page = next(shown.get(), MyShareActivity.class);
		waitFor(() -> text(page, R.id.tvName).length() > 0);
		click(page, R.id.tvPhonemodel);
		((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(page::isFinishing);
		// Two resumes in a row must keep five rows with the deleted share gone once, not drop a
		// second row.
		for (int i = 0; i < 2; i++) {
			shown.pause().resume();
			assertEquals(5, rows.getCount());
			assertTrue(String.valueOf(rows.getAdapter().getItem(2)).contains("第三天"));
			assertTrue(String.valueOf(rows.getAdapter().getItem(3)).contains("第一天"));
		}
	}

	@Test
	public void writeShareWithPlaceAndPhotoAppearsInFeed() throws Exception {
		String me = user("13800000806");
		Robolectric.buildActivity(MainActivity.class).setup();
		// Location permission and a GPS fix let the place screen ask the geocoder about a known
		// point.
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION);
		LocationManager lm = (LocationManager) ctx().getSystemService(Context.LOCATION_SERVICE);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(18.3);
		fix.setLongitude(109.7);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

		PersonalSpaceActivity space = Robolectric.buildActivity(PersonalSpaceActivity.class,
				new Intent().putExtra("uid", me)).setup().get();
		click(space, R.id.addguideIv);
		android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		pop.getContentView().findViewById(R.id.tv_pop_share).performClick();
		final com.norbevan.activity.WriteShareActivity w = next(space, com.norbevan.activity.WriteShareActivity.class);
		// Sending with empty content is refused with a toast.
		click(w, R.id.activity_selectimg_send);
		assertEquals("请输入分享内容", toast());

		click(w, R.id.location_text);
		final com.norbevan.activity.LocationGetActivity loc = next(w, com.norbevan.activity.LocationGetActivity.class);
		final ListView near = list(loc, R.id.lv_location_nearby);
		// Two rows in the nearby list; row 0 is the reverse-geocoded place and row 1 is picked.
		waitFor(() -> near.getCount() == 2);
		assertTrue(String.valueOf(near.getAdapter().getItem(0)).contains("海棠湾"));
		near.performItemClick(null, 1, 1);
		click(loc, R.id.tv_location_ok);
		// The place screen ends with result code 33, which is delivered back to the write screen
		// by hand.
		assertEquals(33, shadowOf(loc).getResultCode());
		shadowOf(w).receiveResult(loc.getIntent(), 33, shadowOf(loc).getResultIntent());
		assertEquals("海景写字楼", text(w, R.id.location_text));

		// Registers Media under the media store authority so the camera flow can scan its photo.
		Robolectric.buildContentProvider(Media.class).create(android.provider.MediaStore.AUTHORITY);
		android.widget.GridView grid = (android.widget.GridView) w.findViewById(R.id.noScrollgridview);
		grid.performItemClick(null, 0, 0);
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.item_popupwindows_camera).performClick();
		Intent camera = shadowOf(w).getNextStartedActivity();
		android.net.Uri out = camera.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
		// Writes a small 40 by 30 JPEG to the camera's output path so the file exists when the
		// result arrives.
		java.io.FileOutputStream f = new java.io.FileOutputStream(out.getPath());
		android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888)
				.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, f);
		f.close();
		shadowOf(w).receiveResult(camera, Activity.RESULT_OK, null);
		// Two grid entries after one photo: the photo and one more cell.
		assertEquals(2, grid.getAdapter().getCount());

		((EditText) w.findViewById(R.id.centre_editext)).setText("天涯海角");
		click(w, R.id.activity_selectimg_send);
		waitFor(w::isFinishing);
		assertEquals("分享成功", toast());
		// The feed's first entry is the new share, with the chosen place and one photo.
		JSONObject top = post("/Share").getJSONArray("info").getJSONObject(0);
		assertEquals("天涯海角", top.getString("content"));
		assertEquals("海景写字楼", top.getString("pos"));
		assertEquals(1, top.getJSONArray("photos").length());
	}

	@Test
	public void placeIsChosenLevelByLevelAndSubmitted() throws Exception {
		String token = signIn("13800000807");
		Robolectric.buildActivity(MainActivity.class).setup();
		final com.norbevan.activity.LocationChoice c = Robolectric.buildActivity(com.norbevan.activity.LocationChoice.class).setup().get();
		// Without a province, both confirming and opening the city level are refused with the same
		// toast.
		click(c, R.id.tv_location_sure);
		assertEquals("请先选择省/直辖市", toast());
		click(c, R.id.Rl_city);
		assertEquals("请先选择省/直辖市", toast());
		String[][] picks = { { "Rl_provice", "请选择省/直辖市", "海南省" }, { "Rl_city", "请选择市/自治州", "三亚市" },
				{ "Rl_county", "请选择区/县", "天涯区" } };
		for (String[] p : picks) {
			// Each level's row id is looked up by its resource name.
			c.findViewById(c.getResources().getIdentifier(p[0], "id", c.getPackageName())).performClick();
			Activity exact = next(c, com.norbevan.activity.LocationChoiceExact.class);
			assertEquals(p[1], text(exact, R.id.tv_choice_title));
			ListView l = list(exact, R.id.lv_location_exactly);
			int i = 0;
			while (!p[2].equals(l.getAdapter().getItem(i))) i++;
			l.performItemClick(null, i, i);
			// The chosen level is delivered back by hand, since Robolectric does not return
			// results between activities.
			shadowOf(c).receiveResult(exact.getIntent(), shadowOf(exact).getResultCode(), shadowOf(exact).getResultIntent());
		}
		assertEquals("三亚市", text(c, R.id.tv_city));
		click(c, R.id.tv_location_sure);
		waitFor(c::isFinishing);
		assertEquals(MainActivity.class.getName(), shadowOf(c).getNextStartedActivity().getComponent().getClassName());
		// The server stores the three chosen levels joined into one address.
		assertEquals("海南省三亚市天涯区", post("/User/User", "token", token).getJSONObject("info").getString("addr"));
	}

	@Test
	public void tripsOrderTripsDetailAndDays() throws Exception {
		String token = signIn("13800000808");
		// Adds an order for item 1, marks it paid, reads its first trip's tid, adds a traveller
		// and books day 11.
		JSONObject order = post("/User/Order/add", "token", token, "id", "1", "num", "1").getJSONObject("info");
		backend.Orders.markPaid(backend(), order.getString("showId"));
		String tid = post("/Travel/Index/orderInfo", "token", token, "orderId", order.getString("id"))
				.getJSONObject("info").getJSONArray("list").getJSONObject(0).getString("tid");
		String traveller = post("/Travel/Index/addTraveller", "token", token, "name", "张三", "mobile", "13800000808",
				"card", "110101199001011234").getJSONObject("info").getString("travellerId");
		post("/Travel/Index/travel", "token", token, "tid", tid, "dayId", "11", "travellerId", traveller);

		final Activity mine = Robolectric.buildActivity(com.norbevan.activity.MyChuXingActivity.class).setup().get();
		final ListView orders = list(mine, R.id.mychuxing_list);
		waitFor(() -> orders.getCount() == 1);
		View row = orders.getAdapter().getView(0, null, orders);
		// The only row is the order, starting with the trip's name.
		assertTrue(String.valueOf(((TextView) row).getText()).startsWith("三亚五日游"));
		row.performClick();
		final Activity trips = next(mine, com.norbevan.activity.MyDingDanLieBiao.class);
		final ListView tl = list(trips, R.id.activity_dingdanliebiao_listview);
		waitFor(() -> tl.getCount() == 1);
		tl.performItemClick(null, 0, 0);
		final Activity detail = next(trips, com.norbevan.activity.MyDingDanDetail.class);
		waitFor(() -> "张三".equals(text(detail, R.id.tv_dingdan_traveler)));
		assertEquals("待出行", text(detail, R.id.dingdanxinxi_dingdanzhuangtai));
		assertEquals("三亚五日游", text(detail, R.id.dingdanxinxi_xianlumingcheng));
		assertEquals("13800000808", text(detail, R.id.tv_dingdan_phonenum));
		// all who go on day 11 (seed: 20 seats), as the order's trip list counts them
		int going = post("/Travel/Index/orderInfo", "token", token, "orderId", order.getString("id"))
				.getJSONObject("info").getJSONArray("list").getJSONObject(0).getInt("count");
		assertTrue(going >= 1);
		assertEquals(String.valueOf(going), text(detail, R.id.dingdanxinxi_chuyourenshu));
		// Seats left are 20 minus those going, e.g. one traveller going leaves 19.
		assertEquals(String.valueOf(20 - going), text(detail, R.id.dingdanxinxi_shengyujiwei));
		click(detail, R.id.ll_dingdanxinxi_chongxintianxie);
		final Activity days = next(detail, com.norbevan.activity.ChuXingListActivity.class);
		final ListView dl = list(days, R.id.pull_refresh_tuanqi_list);
		waitFor(() -> dl.getCount() == 2);
		// The first day row is the booked day, marked as chosen after two spaces.
		assertEquals(text(detail, R.id.dingdanxinxi_youwanshijian) + "  (已选)",
				String.valueOf(((TextView) dl.getAdapter().getView(0, null, dl)).getText()));
		OrdersTest.observesOnce(com.norbevan.activity.MyDingDanLieBiao.class, new Intent().putExtra("oid", order.getString("id")),
				"content://zxtx.choosetraver");

		// a guest's trips are refused by the server
		SPUtils.delete(ctx());
		// With the session cleared, the trips screen asks the server and shows the re-login toast
		// it gets back.
		Robolectric.buildActivity(com.norbevan.activity.MyChuXingActivity.class).setup();
		waitFor(() -> "请重新登录".equals(toast()));
	}

	@Test
	public void payPageOpensItsUrlAndClosesOnBack() throws Exception {
		// Without a url extra the page finishes at once.
		assertTrue(Robolectric.buildActivity(com.alipay.sdk.app.H5AuthActivity.class).setup().get().isFinishing());
		String url = "http://127.0.0.1:" + backend().port() + "/Event/Index/event/1";
		com.alipay.sdk.app.H5AuthActivity h5 = Robolectric.buildActivity(com.alipay.sdk.app.H5AuthActivity.class,
				new Intent().putExtra("url", url)).setup().get();
		// The WebView is the first child of the layout set as content.
		android.view.ViewGroup layout = (android.view.ViewGroup) ((android.view.ViewGroup) h5.findViewById(android.R.id.content)).getChildAt(0);
		android.webkit.WebView web = (android.webkit.WebView) layout.getChildAt(0);
		assertEquals(url, shadowOf(web).getLastLoadedUrl());
		// Starting a page shows the progress dialog and finishing it hides that dialog.
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		assertTrue(!org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
		// Back closes the page.
		h5.onBackPressed();
		assertTrue(h5.isFinishing());
	}
}
