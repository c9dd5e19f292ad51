/*
 * Robolectric tests of events, sign-up, orders, payment, trips and travellers. Each test signs in
 * a fresh account and checks both the screens and what the backend holds through api. The helpers
 * orders, order, traveller and trip build or read server state directly, and Orders.markPaid and
 * Orders.passDays change it behind the app's back. Order pages are reached through the static
 * GlobalApplication.pagerFragment list, and helpers poll with waitFor until counts match.
 * Activities started for a result are built by hand, with their results passed back through
 * receiveResult.
 */
package com.norbevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbevan.activity.ChooseTravelActivity;
import com.norbevan.activity.ContractActivity;
import com.norbevan.activity.LoginActivity;
import com.norbevan.activity.MainActivity;
import com.norbevan.activity.MoreTravelActivity;
import com.norbevan.activity.MyOrderActivity;
import com.norbevan.activity.OrderActivity;
import com.norbevan.activity.PayActivity;
import com.norbevan.activity.PayListActivity;
import com.norbevan.activity.TravelerInfoActivity;
import com.norbevan.activity.WebActivity;
import com.norbevan.application.GlobalApplication;
import com.norbevan.config.HttpURLs;
import com.norbevan.fragment.HomeFm;
import com.norbevan.utils.SPUtils;
import com.norbevan.view.SlideView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.Orders;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Events, sign-up, orders, payment, trips and travellers. */
public class OrdersTest extends AppTest {

	/**
	 * Two identity card numbers: the add form accepts the first, and turns down the same number
	 * with a different last digit, with the card toast.
	 */
	private static final String ID1 = "110105199003071239", ID2 = "440301198511204568";

	/**
	 * homepage_info is static on GlobalApplication and would otherwise carry an earlier test's
	 * home data into this one.
	 */
	@Before
	public void freshProcess() {
		GlobalApplication.homepage_info = null;
	}

	private static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/**
	 * Puts "token" and the token in front of the pairs: api("/p", "t", "id", "1") posts "token",
	 * "t", "id", "1".
	 */
	private static JSONObject api(String path, String token, String... kv) throws Exception {
		String[] all = new String[kv.length + 2];
		all[0] = "token";
		all[1] = token;
		System.arraycopy(kv, 0, all, 2, kv.length);
		return post(path, all);
	}

	/** The user's orders of a type (1 unpaid, 2 paid, 3 done, 4 all) as the server holds them. */
	private static JSONArray orders(String token, int type) throws Exception {
		// perpage 99 keeps all of a test's orders on one page.
		return api("/User/User/orders", token, "type", "" + type, "perpage", "99").getJSONObject("info").getJSONArray("orders");
	}

	/**
	 * Returns the showId, the value the pay screen shows and markPaid takes.
	 */
	private static String order(String token, String eid, int num) throws Exception {
		return api("/User/Order/add", token, "id", eid, "num", "" + num).getJSONObject("info").getString("showId");
	}

	/**
	 * Adds the traveller, saves the same fields again through modTraveller, then returns its id.
	 */
	private static String traveller(String token, String name, String card) throws Exception {
		String id = api("/Travel/Index/addTraveller", token, "name", name, "mobile", "13912345678", "card", card)
				.getJSONObject("info").getString("travellerId");
		api("/Travel/Index/modTraveller", token, "travellerId", id, "name", name, "mobile", "13912345678", "card", card);
		return id;
	}

	/**
	 * Reads the first order of the type, then the first entry of that order's info list; callers
	 * read tid, status, dayId, day and travellerId from it.
	 */
	private static JSONObject trip(String token, int type) throws Exception {
		String oid = orders(token, type).getJSONObject(0).getString("oid");
		return api("/Travel/Index/orderInfo", token, "orderId", oid).getJSONObject("info").getJSONArray("list").getJSONObject(0);
	}

	private static MainActivity main() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		idle();
		return main;
	}

	/** The Me tab's order button opens MyOrderActivity; returns the list of the page it opens. */
	private static MyOrderActivity myOrders(int button, int page, final int rows) throws Exception {
		// Opens the Me tab at index 5, taps the button, and waits until the given order page shows
		// exactly that many rows. As the tests use them, user_true_bt1 opens page 0 with all
		// orders, bt2 page 1 unpaid, bt3 page 2 paid and bt4 page 3 done.
		MainActivity main = main();
		main.mRadioGroup.check(main.mRadioGroup.getChildAt(5).getId());
		idle();
		main.fragments.get(5).getView().findViewById(button).performClick();
		MyOrderActivity a = next(main, MyOrderActivity.class);
		rows(page, rows);
		return a;
	}

	/**
	 * getView is null until the page's fragment has a view, and this then throws
	 * NullPointerException; rows checks for that before calling it.
	 */
	private static PullToRefreshListView ptr(int page) {
		return (PullToRefreshListView) GlobalApplication.pagerFragment.get(page).getView().findViewById(R.id.pull_refresh_list);
	}

	private static ListView rows(final int page, final int rows) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View v = GlobalApplication.pagerFragment.get(page).getView();
				ListView lv = v == null ? null : ptr(page).getRefreshableView();
				// The adapter count less header and footer views counts order rows only, so an
				// empty page counts 0.
				return lv != null && lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount() == rows;
			}
		});
		return ptr(page).getRefreshableView();
	}

	/**
	 * Builds a new row view from the adapter at the position past the headers. It is not the child
	 * on screen, so its buttons act only through listeners the adapter set, and it does not change
	 * when the list reloads.
	 */
	private static View row(ListView lv, int i) {
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	/**
	 * Each event is recycled once dispatched, and idling after each lets whatever the view posted
	 * run before the next.
	 */
	private static void touch(View v, int action, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent e = MotionEvent.obtain(t, t, action, x, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
		idle();
	}

	/** Drags the finger from (x, y) by (dx, dy) in steps. */
	private static void drag(View v, float x, float y, float dx, float dy) {
		// Steps of a twentieth: drag(v, 100, 20, 0, 700) moves through y 55, 90, ... 720 with x
		// held at 100, then lifts there.
		touch(v, MotionEvent.ACTION_DOWN, x, y);
		for (int i = 1; i <= 20; i++) {
			touch(v, MotionEvent.ACTION_MOVE, x + dx * i / 20, y + dy * i / 20);
		}
		touch(v, MotionEvent.ACTION_UP, x + dx, y + dy);
	}

	/**
	 * Moves the clock on one second, then lays the page's whole window out twice at 480 by 800. A
	 * listener records each pull state; the 700-pixel downward drag must reach REFRESHING, and the
	 * method returns once the refresh has ended.
	 */
	private static void pullToRefresh(final int page) throws Exception {
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
		View root = ptr(page).getRootView();
		for (int i = 0; i < 2; i++) {
			root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
			root.layout(0, 0, 480, 800);
			idle();
		}
		final java.util.List<Object> states = new java.util.ArrayList<Object>();
		ptr(page).setOnPullEventListener(new PullToRefreshBase.OnPullEventListener<ListView>() {
			public void onPullEvent(PullToRefreshBase<ListView> v, PullToRefreshBase.State state, PullToRefreshBase.Mode m) {
				states.add(state);
			}
		});
		drag(ptr(page), 100, 20, 0, 700);
		assertTrue(states.contains(PullToRefreshBase.State.REFRESHING));
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !ptr(page).isRefreshing();
			}
		});
	}

	/**
	 * With the backend down, the home screen shows its retry button. After a restart, retry must
	 * load five list entries and three banner pages. Opening list position 1 loads event 1's page,
	 * whose served HTML holds the expected text, and the purchase button, pressed as a guest,
	 * opens LoginActivity with 3 stored under status.
	 */
	@Test
	public void homeRetriesAfterErrorAndOpensEventForGuestToLogin() throws Exception {
		stopBackend();
		final MainActivity main = main();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				View retry = main.findViewById(R.id.error_btn_retry);
				return retry != null && retry.isShown();
			}
		});
		backend();
		click(main, R.id.error_btn_retry);
		ListView list = homeList(main);
		assertEquals(3, ((ViewPager) main.findViewById(R.id.guidePages)).getAdapter().getCount());
		assertEquals("三亚五日游", text(row(list, 0), R.id.home_list_Name));
		assertEquals(" 已报名: 12", text(row(list, 0), R.id.home_list_signNum));

		list.performItemClick(null, 1, 0);
		WebActivity web = next(main, WebActivity.class);
		String url = Shadows.shadowOf((WebView) web.findViewById(R.id.home_web)).getLastLoadedUrl();
		assertEquals(HttpURLs.host + "/Event/Index/event/1?app=", url);
		assertTrue(new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next().contains("第一天抵达三亚"));
		assertEquals("三亚五日游", text(web, R.id.web_tv_title));
		web.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(web.isFinishing()); // a key other than back leaves the page open
		click(web, R.id.web_iv_share);
		click(web, R.id.purchase);
		next(web, LoginActivity.class);
		assertEquals(3, (int) SPUtils.get(web, "status", 0));
	}

	/**
	 * The reload after a resume must clear home_events on the test's own thread, which is
	 * Robolectric's main thread. The carousel handler, read from the private mHandler field, must
	 * have itself queued while the screen lives and nothing after destroy.
	 */
	@Test
	public void homeReloadsItsListsOnTheMainThreadAndItsCarouselEndsWithIt() throws Exception {
		org.robolectric.android.controller.ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		homeList(c.get());
		HomeFm home = (HomeFm) c.get().fragments.get(0);
		final java.util.List<Thread> clearedOn = new java.util.ArrayList<Thread>();
		// The copy keeps the current events, so the screen still has data; this swap works only
		// while home_events stays assignable from here.
		home.home_events = new java.util.ArrayList<java.util.Map<String, String>>(home.home_events) {
			public void clear() {
				clearedOn.add(Thread.currentThread());
				super.clear();
			}
		};
		c.pause().resume(); // reloads from the cache
		waitFor(() -> !clearedOn.isEmpty());
		assertEquals(Thread.currentThread(), clearedOn.get(0)); // the list's own thread
		java.lang.reflect.Field f = HomeFm.class.getDeclaredField("mHandler");
		f.setAccessible(true);
		android.os.Handler carousel = (android.os.Handler) f.get(home);
		// The handler doubles as the Runnable it posts; Handler.hasCallbacks needs API 29 or
		// later.
		assertTrue(carousel.hasCallbacks((Runnable) carousel));
		c.pause().stop().destroy();
		assertFalse(carousel.hasCallbacks((Runnable) carousel));
	}

	/**
	 * The count of 5 is on the list's own adapter, so it includes any header or footer views.
	 */
	private static ListView homeList(final MainActivity main) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				ListView lv = (ListView) main.findViewById(R.id.mylistview);
				return lv != null && lv.getAdapter() != null && lv.getAdapter().getCount() == 5;
			}
		});
		return (ListView) main.findViewById(R.id.mylistview);
	}

	/**
	 * A signed-in sign-up for event 1 at two people totals 7600 and needs the agreement box
	 * ticked. Without the box the xieyi toast shows and no order exists; with it an unpaid order
	 * of 7600 is made and shown on PayActivity. pay_ok leaves the order unpaid once its dialog
	 * closes, and a stale token on a later sign-up finishes the form and sends the main screen to
	 * the guest tab.
	 */
	@Test
	public void signUpMakesUnpaidOrderThatPayLeavesUnpaid() throws Exception {
		String token = signIn("13800000401");
		MainActivity main = main();
		homeList(main).performItemClick(null, 1, 0);
		WebActivity web = next(main, WebActivity.class);
		click(web, R.id.purchase);
		OrderActivity order = next(web, OrderActivity.class);
		assertEquals("三亚五日游", text(order, R.id.order_tv));
		assertEquals(HttpURLs.HONE_ORDER_WEB + "1",
				Shadows.shadowOf((WebView) order.findViewById(R.id.home_order_web)).getLastLoadedUrl());
		click(order, R.id.click_Contract);
		assertTrue(text(next(order, ContractActivity.class), R.id.ContractActivity_tv).length() > 0);

		click(order, R.id.order_add);
		assertEquals("2", text(order, R.id.order_number));
		assertEquals("￥7600", text(order, R.id.order_zonge));
		click(order, R.id.shopping_next);
		assertEquals(order.getString(R.string.xieyi), toast());
		assertEquals(0, orders(token, 4).length());

		((CheckBox) order.findViewById(R.id.order_checked)).setChecked(true);
		click(order, R.id.shopping_next);
		final PayActivity pay = next(order, PayActivity.class);
		JSONObject o = orders(token, 1).getJSONObject(0);
		assertEquals("7600", o.getString("money"));
		assertEquals(o.getString("showId"), text(pay, R.id.tv_order_showid));
		assertEquals("￥7600", text(pay, R.id.tv_order_money));
		assertEquals("2", text(pay, R.id.tv_order_number));
		assertEquals("三亚五日游", text(pay, R.id.tv_order_title));

		click(pay, R.id.pay_ok);
		// A null latest dialog means none has opened yet, so the wait ends only after one has
		// shown and closed.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowDialog.getLatestDialog() != null && !ShadowDialog.getLatestDialog().isShowing();
			}
		});
		assertEquals(1, orders(token, 1).length());
		assertEquals(0, orders(token, 2).length());

		// the next sign-up starts again at one person
		click(web, R.id.purchase);
		OrderActivity again = next(web, OrderActivity.class);
		click(again, R.id.order_add);
		assertEquals("2", text(again, R.id.order_number));
		assertEquals("￥7600", text(again, R.id.order_zonge));

		// a login gone stale meanwhile: the main screen goes back to the guest tab
		SPUtils.set(again, "token", "stale");
		((CheckBox) again.findViewById(R.id.order_checked)).setChecked(true);
		click(again, R.id.shopping_next);
		waitFor(again::isFinishing);
		// Tab 4 checked and tab 5 gone is the guest layout of the tab bar in these tests.
		waitFor(() -> ((RadioButton) main.mRadioGroup.getChildAt(4)).isChecked());
		assertEquals(View.GONE, main.mRadioGroup.getChildAt(5).getVisibility());
	}

	/**
	 * Eleven unpaid orders of event 1 and paid orders of events 2 and 3 make 13 in all. The first
	 * listed paid order's trip gets day 31 and a traveller, and moving the server on by 52 days
	 * makes that order done. The all page first shows ten rows, with rows 0 and 1 read from their
	 * own row layouts, and reaching its end brings in the other three.
	 */
	@Test
	public void orderPagesPageAndOpenTrips() throws Exception {
		String token = signIn("13800000402");
		for (int i = 0; i < 11; i++) {
			order(token, "1", 1);
		}
		Orders.markPaid(backend(), order(token, "2", 1));
		Orders.markPaid(backend(), order(token, "3", 1));
		String tid = trip(token, 2).getString("tid");
		api("/Travel/Index/travel", token, "tid", tid, "dayId", "31", "travellerId", traveller(token, "李四", ID2));
		Orders.passDays(backend(), 52);
		try {
			MyOrderActivity orders = myOrders(R.id.user_true_bt1, 0, 10);
			ListView all = ptr(0).getRefreshableView();
			assertEquals("桂林山水三日游", text(row(all, 0), R.id.my_orderOver_item_title));
			assertEquals("丽江古城四日游", text(row(all, 1), R.id.my_orderOK_item_title));
			// Visible and total both 12, then SCROLL_STATE_IDLE: the end of the list is reached,
			// and 10 rows become 13.
			ptr(0).onScroll(all, 0, 12, 12);
			ptr(0).onScrollStateChanged(all, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			rows(0, 13);

			// each page scrolled to its end, then left far enough to be dropped: back, it shows its first page
			int[] tabs = {R.id.my_order_rb_0, R.id.my_order_rb_1, R.id.my_order_rb_2, R.id.my_order_rb_3};
			for (int p = 1; p < 4; p++) {
				click(orders, tabs[p]);
				// The unpaid page starts with 11 rows, and the paid and done pages with one each.
				ListView lv = rows(p, p == 1 ? 11 : 1);
				ptr(p).onScroll(lv, 0, lv.getCount(), lv.getCount());
				ptr(p).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			}
			click(orders, tabs[0]);
			rows(0, 10);
			rows(1, 11);
			click(orders, tabs[3]);
			rows(2, 1);
			rows(3, 1);

			myOrders(R.id.user_true_bt4, 3, 1);
			// The server gives the time in seconds; the row shows it as yyyy-MM-dd in the default
			// time zone.
			String day = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(orders(token, 3).getJSONObject(0).getLong("time") * 1000));
			assertEquals(day, text(row(ptr(3).getRefreshableView(), 0), R.id.my_orderOver_item_time));

			MyOrderActivity paid = myOrders(R.id.user_true_bt3, 2, 1);
			tap(row(ptr(2).getRefreshableView(), 0).findViewById(R.id.btnId_order_trip));
			final PayListActivity trips = next(paid, PayListActivity.class);
			View trip = tripRow(trips, "0");
			assertEquals("丽江古城四日游", text(trip, R.id.pay_list_item_a_title));
			assertEquals(trips.getString(R.string.travel_status_0), text(trip, R.id.tv_travel_a_status));
		} finally {
			// Moves the server's days back, so later tests see the clock they expect.
			Orders.passDays(backend(), -52);
		}
	}

	/** The observers of the uri, on the content resolver all screens share. */
	static int observers(String uri) {
		// Every screen uses the application's one content resolver, so this counts all observers
		// still registered on the URI.
		return Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getContentObservers(Uri.parse(uri)).size();
	}

	/** Starts the screen, resumes it again, destroys it: it observes the uri once while it lives, then not. */
	static void observesOnce(Class<? extends Activity> type, Intent intent, String uri) {
		int before = observers(uri);
		ActivityController<? extends Activity> c = Robolectric.buildActivity(type, intent).setup();
		c.pause().resume();
		assertEquals(before + 1, observers(uri));
		c.pause().stop().destroy();
		assertEquals(before, observers(uri));
	}

	/**
	 * Opening the trips of an unpaid order shows the unpaid toast, and an extra resume must still
	 * leave a single observer. After the order is paid and the choose URI notified, the loop
	 * checks for one second, without idling the main looper, that the list's count matches its
	 * adapter's. The order for two people then shows two trips.
	 */
	@Test
	public void tripsReloadWithTheListAndObserveOnce() throws Exception {
		String token = signIn("13800000408");
		String showId = order(token, "1", 2);
		int before = observers("content://zxtx.choose");
		ActivityController<PayListActivity> c = Robolectric.buildActivity(PayListActivity.class,
				new Intent().putExtra("oid", orders(token, 1).getJSONObject(0).getString("oid"))).setup();
		waitFor(() -> "订单未支付".equals(toast()));
		c.pause().resume();
		assertEquals(before + 1, observers("content://zxtx.choose"));

		// paid meanwhile: the reload's rows reach the list only with its notification, on the main thread
		Orders.markPaid(backend(), showId);
		ListView lv = (ListView) c.get().findViewById(R.id.pull_refresh_PayList);
		// Notifying the choose URI is what starts the screen's reload here.
		c.get().getContentResolver().notifyChange(Uri.parse("content://zxtx.choose"), null);
		idle();
		// Sleeping without idling lets only background threads run during the loop, so a mismatch
		// would mean rows changed there rather than with the list's notification.
		long end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end) {
			assertEquals(lv.getCount(), lv.getAdapter().getCount());
			Thread.sleep(10);
		}
		waitFor(() -> lv.getCount() == 2);

		c.pause().stop().destroy();
		assertEquals(before, observers("content://zxtx.choose"));
	}

	/**
	 * Both unpaid orders are cancelled from the top through the confirm dialog; each cancel must
	 * drop a row, show the success toast and leave one fewer unpaid order on the server.
	 * Refreshing then empties the all page, the unpaid page follows an order paid on the server,
	 * and paying the last order opens PayActivity for it at 3800.
	 */
	@Test
	public void unpaidOrdersCancelRefreshAndRepay() throws Exception {
		String token = signIn("13800000403");
		order(token, "1", 1);
		order(token, "1", 2);
		myOrders(R.id.user_true_bt2, 1, 2);
		// left is the number of unpaid orders expected after this cancel: 1, then 0.
		for (int left = 1; left >= 0; left--) {
			tap(row(ptr(1).getRefreshableView(), 0).findViewById(R.id.btnId_order_cancel));
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_positive).performClick();
			rows(1, left);
			assertEquals("取消成功", toast());
			assertEquals(left, orders(token, 1).length());
		}
		pullToRefresh(0); // the cancelled orders leave the page of all orders too
		rows(0, 0);
		String paid = order(token, "2", 1);
		pullToRefresh(1);
		rows(1, 1);
		Orders.markPaid(backend(), paid);
		pullToRefresh(1); // paid elsewhere: it leaves the unpaid page
		rows(1, 0);
		String showId = order(token, "3", 1);
		pullToRefresh(1);
		View row = row(rows(1, 1), 0);
		assertEquals(showId, text(row, R.id.my_order_item_id));

		tap(row.findViewById(R.id.btnId_order_go_pay));
		// The pay screen is started from the activity that owns the unpaid page's fragment.
		PayActivity pay = next(GlobalApplication.pagerFragment.get(1).getActivity(), PayActivity.class);
		assertEquals(showId, text(pay, R.id.tv_order_showid));
		assertEquals("￥3800", text(pay, R.id.tv_order_money));
		assertEquals("桂林山水三日游", text(pay, R.id.tv_order_title));
	}

	/**
	 * A pay tap with a token the new server does not know must clear the stored token and show the
	 * guest tab, first from the unpaid page and then from the all page. Each round makes tab 5
	 * visible and checks it again, because the round before hid it.
	 */
	@Test
	public void repayAfterTheServerForgotTheLoginGoesToLogin() throws Exception {
		order(signIn("13800000404"), "1", 1);
		myOrders(R.id.user_true_bt2, 1, 1);
		rows(0, 1);
		// The main screen as GlobalApplication holds it, watched after each tap.
		final MainActivity main = ((GlobalApplication) RuntimeEnvironment.getApplication()).getActivity();
		stopBackend();
		backend(); // a new server: the stored token is unknown to it
		for (int page = 1; page >= 0; page--) {
			main.mRadioGroup.getChildAt(5).setVisibility(View.VISIBLE);
			main.mRadioGroup.check(main.mRadioGroup.getChildAt(5).getId());
			SPUtils.set(main, "token", "stale");
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1)); // the tabs are laid out
			tap(row(ptr(page).getRefreshableView(), 0).findViewById(R.id.btnId_order_go_pay));
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return "".equals(SPUtils.get(main, "token", ""));
				}
			});
			idle();
			assertTrue(((android.widget.RadioButton) main.mRadioGroup.getChildAt(4)).isChecked());
			assertEquals(View.GONE, main.mRadioGroup.getChildAt(5).getVisibility());
		}
	}

	/**
	 * Waits for one row, a server trip with the given status, and a row view type to match: 0 for
	 * status "0", 1 otherwise. Type 0 rows carry the pay_list_item_a ids and type 1 rows the
	 * pay_list_item_b ids.
	 */
	private static View tripRow(final PayListActivity trips, final String status) throws Exception {
		final ListView lv = (ListView) trips.findViewById(R.id.pull_refresh_PayList);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return lv.getAdapter().getCount() == 1 && trip(SPUtils.get(trips, "token", ""), 2).getString("status").equals(status)
						&& lv.getAdapter().getItemViewType(0) == ("0".equals(status) ? 0 : 1);
			}
		});
		View row = lv.getAdapter().getView(0, null, lv);
		return row;
	}

	/** ChooseTravelActivity: picks a date (when day >= 0) and the named traveller in TravelerInfoActivity, then confirms. */
	private static void choose(PayListActivity trips, int button, int day, String name) throws Exception {
		// Status "0" is expected when a date is still to be chosen, "1" when one is already held.
		tripRow(trips, day >= 0 ? "0" : "1").findViewById(button).performClick();
		final ChooseTravelActivity c = next(trips, ChooseTravelActivity.class);
		if (day >= 0) {
			// Confirming before any date is picked must give the date toast.
			click(c, R.id.tv_travel_current);
			assertEquals("请选择出行日期", toast());
			// The date dialog is reopened until its list holds two dates, and each dialog opened
			// before they loaded is dismissed, so the one left open is loaded.
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					click(c, R.id.rl_choosetravel_date);
					AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
					boolean loaded = d.getListView() != null && d.getListView().getAdapter() != null && d.getListView().getCount() == 2;
					if (!loaded) d.dismiss();
					return loaded;
				}
			});
			// day is the list position of the date chosen.
			ShadowAlertDialog.getLatestAlertDialog().getListView().performItemClick(null, day, 0);
			idle();
		} else {
			// For a change, the date held from before must be on screen before a traveller is
			// added.
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return text(c, R.id.tv_choosetravel_date).length() > 0;
				}
			});
		}
		click(c, R.id.tv_choosetravel_add);
		Intent asked = Shadows.shadowOf(c).getNextStartedActivity();
		// The traveller screen is built by hand from the intent just started, and its result
		// intent is handed back with result code 44, since activities built separately pass no
		// results.
		TravelerInfoActivity people = Robolectric.buildActivity(TravelerInfoActivity.class, asked).setup().get();
		ListView lv = travellers(people, 2);
		for (int i = 0; i < 2; i++) {
			View r = lv.getAdapter().getView(i, null, lv);
			// Ticks every row whose name matches, so duplicate names would tick both.
			if (text(r, R.id.tv_travel_name).equals(name)) {
				r.findViewById(R.id.iv_travel_info_choose).performClick();
			}
		}
		Shadows.shadowOf(c).receiveResult(asked, 44, Shadows.shadowOf(people).getResultIntent());
		assertEquals(name, text(c, R.id.tv_travler_add));
		click(c, R.id.tv_travel_current);
		// The choice screen finishing marks the choice as accepted.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return c.isFinishing();
			}
		});
	}

	/** Waits for the rows, laid out so they can be swiped. */
	private static ListView travellers(TravelerInfoActivity people, final int rows) throws Exception {
		// Measuring and laying out the list itself on each poll creates its children. Both the
		// adapter count and the child count must equal rows exactly, so the wait fails if more
		// rows exist.
		final ListView lv = (ListView) people.findViewById(R.id.lv_travel);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
				lv.layout(0, 0, 480, 800);
				return lv.getAdapter().getCount() == rows && lv.getChildCount() == rows;
			}
		});
		return lv;
	}

	/**
	 * Waits for exactly i + 1 rows, so name(people, 0) works only while the list has a single row.
	 */
	private static String name(TravelerInfoActivity people, int i) throws Exception {
		ListView lv = travellers(people, i + 1);
		return text(lv.getChildAt(i), R.id.tv_travel_name);
	}

	/** Two travellers and a paid order: its trips, opened from the paid orders' row. */
	private static PayListActivity paidTrips(String token) throws Exception {
		traveller(token, "张三", ID1);
		traveller(token, "李四", ID2);
		Orders.markPaid(backend(), order(token, "1", 1));
		MyOrderActivity paid = myOrders(R.id.user_true_bt3, 2, 1);
		tap(row(ptr(2).getRefreshableView(), 0).findViewById(R.id.btnId_order_trip));
		return next(paid, PayListActivity.class);
	}

	/**
	 * Picking date position 1 and the first traveller stores dayId "12" and switches the row to
	 * the chosen layout, with its date, status and one member. Changing to the second traveller
	 * keeps the date, and cancelling brings the row back to status 0 with an empty dayId on the
	 * server.
	 */
	@Test
	public void tripDateAndTravellerChosenChangedAndLeft() throws Exception {
		String token = signIn("13800000404");
		PayListActivity trips = paidTrips(token);

		choose(trips, R.id.pay_list_item_a_tuxedo, 1, "张三");
		JSONObject t = trip(token, 2);
		assertEquals("12", t.getString("dayId"));
		View row = tripRow(trips, "1");
		assertEquals(t.getString("day") + "出发", text(row, R.id.pay_list_item_b_time));
		assertEquals(trips.getString(R.string.travel_status_1), text(row, R.id.tv_travel_b_status));
		assertEquals("已有1人参团", text(row, R.id.pay_list_item_b_num));

		choose(trips, R.id.pay_list_item_b_change, -1, "李四");
		t = trip(token, 2);
		assertEquals("12", t.getString("dayId"));
		// The traveller now held is the second entry of the server's traveller list.
		assertEquals(api("/Travel/Index/travellers", token).getJSONObject("info").getJSONArray("list").getJSONObject(1)
				.getString("travellerId"), t.getString("travellerId"));

		tripRow(trips, "1").findViewById(R.id.pay_list_item_b_cancel_tuxedo).performClick();
		tripRow(trips, "0");
		assertEquals("", trip(token, 2).getString("dayId"));

		// chosen again elsewhere, then cancelled here once the login went stale: the guest tab
		api("/Travel/Index/travel", token, "tid", t.getString("tid"), "dayId", "12", "travellerId", t.getString("travellerId"));
		// A choice made through the API reaches the open screen once the choose URI is notified.
		trips.getContentResolver().notifyChange(Uri.parse("content://zxtx.choose"), null);
		View cancel = tripRow(trips, "1").findViewById(R.id.pay_list_item_b_cancel_tuxedo);
		// Only the stored token goes stale; the cancel button was found before that, on the
		// reloaded row.
		SPUtils.set(trips, "token", "stale");
		cancel.performClick();
		waitFor(trips::isFinishing);
		MainActivity main = ((GlobalApplication) trips.getApplication()).getActivity();
		assertTrue(((RadioButton) main.mRadioGroup.getChildAt(4)).isChecked());
		assertEquals(View.GONE, main.mRadioGroup.getChildAt(5).getVisibility());
	}

	/** A stale login while the trip loads logs out; a choice that cannot reach the server lets the form go again. */
	@Test
	public void tripChoiceWithAStaleLoginOrOffLine() throws Exception {
		// The stale token is set before the choice screen opens, so the screen's own loading meets
		// it and must log out to the guest tab. Signed in again, a change confirmed while the
		// backend is down must show the network toast and close its dialog.
		String token = signIn("13800000406");
		PayListActivity trips = paidTrips(token);
		View row = tripRow(trips, "0");
		SPUtils.set(trips, "token", "stale");
		row.findViewById(R.id.pay_list_item_a_tuxedo).performClick();
		final ChooseTravelActivity stale = next(trips, ChooseTravelActivity.class);
		waitFor(stale::isFinishing);
		MainActivity main = ((GlobalApplication) RuntimeEnvironment.getApplication()).getActivity();
		assertTrue(((RadioButton) main.mRadioGroup.getChildAt(4)).isChecked());

		signIn("13800000406");
		choose(trips, R.id.pay_list_item_a_tuxedo, 1, "张三");
		tripRow(trips, "1").findViewById(R.id.pay_list_item_b_change).performClick();
		final ChooseTravelActivity c = next(trips, ChooseTravelActivity.class);
		waitFor(() -> text(c, R.id.tv_choosetravel_date).length() > 0);
		// The backend goes down only after the held date is shown, so the failure comes from the
		// confirm.
		stopBackend();
		try {
			click(c, R.id.tv_travel_current);
			waitFor(() -> c.getString(R.string.pleasechecknet).equals(toast()));
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		} finally {
			backend();
		}
	}

	/** The gallery: one picture, at the path a test sets. */
	public static class Gallery extends QueryProvider {
		/**
		 * Static; photo sets it before it delivers the pick result.
		 */
		static String path;

		/**
		 * Returns one row holding path whatever the URI, so it fits only a query for one column;
		 * any other count makes addRow throw IllegalArgumentException.
		 */
		public Cursor query(Uri uri, String[] cols, String sel, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(cols);
			c.addRow(new Object[] { path });
			return c;
		}
	}

	/** Picks a new photo from the gallery. */
	private static void photo(MoreTravelActivity more, int color) throws Exception {
		// The card picture opens a popup whose album item must start ACTION_PICK for a result.
		// Gallery.path is set before the result arrives, so a query on the returned media URI
		// gives this file.
		click(more, R.id.iv_travel_card_pic);
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent gallery = Shadows.shadowOf(more).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// Named after the colour's int value: 0xff3366cc writes "-13408564.png", the name a test
		// builds again to delete the file.
		File f = new File(more.getCacheDir(), color + ".png");
		Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		b.eraseColor(color);
		FileOutputStream out = new FileOutputStream(f);
		b.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		Gallery.path = f.getPath();
		Shadows.shadowOf(more).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
	}

	private static void type(Activity a, String name, String phone, String card) {
		((EditText) a.findViewById(R.id.et_travel_name)).setText(name);
		((EditText) a.findViewById(R.id.et_travel_phonenum)).setText(phone);
		((EditText) a.findViewById(R.id.et_travel_card)).setText(card);
	}

	/**
	 * The i-th traveller in the order the server lists them.
	 */
	private static JSONObject held(String token, int i) throws Exception {
		return api("/Travel/Index/travellers", token).getJSONObject("info").getJSONArray("list").getJSONObject(i);
	}

	/** The travellers screen, opened from the Me tab. */
	private static TravelerInfoActivity travellersFromMe() throws Exception {
		MainActivity main = main();
		main.mRadioGroup.check(main.mRadioGroup.getChildAt(5).getId());
		idle();
		main.fragments.get(5).getView().findViewById(R.id.user_true_layout1).performClick();
		final TravelerInfoActivity people = next(main, TravelerInfoActivity.class);
		// The add button being shown is taken as the screen having loaded.
		waitFor(() -> people.findViewById(R.id.iv_travel).isShown());
		return people;
	}

	/**
	 * The form refuses a short phone number, a card number that differs from the valid one only in
	 * its last digit, and a missing photo, each with its own toast, and then saves. An edit that
	 * keeps the photo must keep cardFront, and one with a new photo must change it. A swipe delete
	 * is refused for the traveller in a trip and done for the other.
	 */
	@Test
	public void travellersAddEditAndSwipeDelete() throws Exception {
		// Registers Gallery under MediaStore.AUTHORITY, so picks resolve to the files photo
		// writes.
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
		final String token = signIn("13800000405");
		final TravelerInfoActivity people = travellersFromMe();

		click(people, R.id.iv_travel);
		MoreTravelActivity add = next(people, MoreTravelActivity.class);
		type(add, "张三", "12345", ID1);
		click(add, R.id.tv_traveller_more_save);
		assertEquals("请输入正确的手机号", toast());
		type(add, "张三", "13912345678", "110105199003071230");
		click(add, R.id.tv_traveller_more_save);
		assertEquals("请输入正确的身份证号", toast());
		type(add, "张三", "13912345678", ID1);
		click(add, R.id.tv_traveller_more_save);
		assertEquals("请上传身份证正面照片 ", toast());
		photo(add, 0xff3366cc);
		click(add, R.id.tv_traveller_more_save);
		ListView lv = travellers(people, 1);
		assertEquals("张三", name(people, 0));
		assertEquals("身份证：" + ID1, text(lv.getChildAt(0), R.id.tv_travel_num));
		final String front = held(token, 0).getString("cardFront");
		assertTrue(new File(Uri.parse(front).getPath()).length() > 0);

		lv.getChildAt(0).findViewById(R.id.iv_travel_info_bianji).performClick();
		final MoreTravelActivity edit = next(people, MoreTravelActivity.class);
		assertEquals(ID1, ((EditText) edit.findViewById(R.id.et_travel_card)).getText().toString());
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return ((ImageView) edit.findViewById(R.id.iv_travel_card_pic)).getDrawable() != null;
			}
		});
		type(edit, "张小三", "13912345678", ID1);
		click(edit, R.id.tv_traveller_more_save);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return edit.isFinishing() && "张小三".equals(name(people, 0));
			}
		});
		assertEquals(front, held(token, 0).getString("cardFront"));

		travellers(people, 1).getChildAt(0).findViewById(R.id.iv_travel_info_bianji).performClick();
		final MoreTravelActivity photo = next(people, MoreTravelActivity.class);
		photo(photo, 0xffcc6633);
		click(photo, R.id.tv_traveller_more_save);
		waitFor(new Callable<Boolean>() {
			public Boolean call() throws Exception {
				return photo.isFinishing() && !front.equals(held(token, 0).getString("cardFront"));
			}
		});

		traveller(token, "李四", ID2);
		Orders.markPaid(backend(), order(token, "1", 1));
		// Puts the second traveller on the paid order's trip, which is why deleting it is refused
		// below.
		api("/Travel/Index/travel", token, "tid", trip(token, 2).getString("tid"), "dayId", "11", "travellerId", held(token, 1).getString("travellerId"));
		int before = observers("content://zxtx.travel");
		ActivityController<TravelerInfoActivity> c = Robolectric.buildActivity(TravelerInfoActivity.class).setup();
		TravelerInfoActivity again = c.get();
		// Deletes from the bottom, i = 1 first, so index 0 still names an existing row on the
		// second pass.
		for (int i = 1; i >= 0; i--) {
			lv = travellers(again, 2);
			SlideView row = (SlideView) lv.getChildAt(i);
			// Drags 300 pixels left from x 400, ten pixels into the row, which must scroll the
			// SlideView open before holder is tapped.
			drag(lv, 400, row.getTop() + 10, -300, 0);
			assertTrue(row.getScrollX() > 0);
			row.findViewById(R.id.holder).performClick();
			final String expected = i == 1 ? "该出行人已参团，无法删除" : "删除成功";
			waitFor(new Callable<Boolean>() {
				public Boolean call() {
					return expected.equals(toast());
				}
			});
		}
		assertEquals("李四", name(again, 0));
		assertEquals(1, api("/Travel/Index/travellers", token).getJSONObject("info").getJSONArray("list").length());
		c.pause().resume();
		assertEquals(before + 1, observers("content://zxtx.travel")); // one observer however often it resumes
		c.pause().stop().destroy();
		assertEquals(before, observers("content://zxtx.travel"));
	}

	/** A save the server refuses, or whose photo cannot be uploaded, keeps the form open and says why. */
	@Test
	public void travellerSavesThatFailStayOpen() throws Exception {
		// Each failing save must leave the form open with a toast saying why: a token gone stale
		// during the photo upload, a traveller removed before the edit is saved, and a photo file
		// deleted before its upload.
		Robolectric.buildContentProvider(Gallery.class).create(MediaStore.AUTHORITY);
		signIn("13800000407");
		final TravelerInfoActivity people = travellersFromMe();
		click(people, R.id.iv_travel);
		final MoreTravelActivity add = next(people, MoreTravelActivity.class);
		type(add, "张三", "13912345678", ID1);
		photo(add, 0xff3366cc);
		click(add, R.id.tv_traveller_more_save);
		waitFor(() -> add.isFinishing() && "张三".equals(name(people, 0)));

		// The login goes stale while the new photo uploads.
		travellers(people, 1).getChildAt(0).findViewById(R.id.iv_travel_info_bianji).performClick();
		final MoreTravelActivity stale = next(people, MoreTravelActivity.class);
		photo(stale, 0xffcc6633);
		stale.findViewById(R.id.tv_traveller_more_save).performClick();
		SPUtils.set(stale, "token", "stale");
		waitFor(() -> "请重新登录".equals(toast()));
		assertFalse(stale.isFinishing());

		// The traveller is gone by the time the edit is saved.
		String token = signIn("13800000407");
		travellers(people, 1).getChildAt(0).findViewById(R.id.iv_travel_info_bianji).performClick();
		final MoreTravelActivity gone = next(people, MoreTravelActivity.class);
		waitFor(() -> ((ImageView) gone.findViewById(R.id.iv_travel_card_pic)).getDrawable() != null);
		type(gone, "张小三", "13912345678", ID1);
		// Removed through the API after the form is filled in, so the server refuses the edit at
		// save.
		api("/Travel/Index/rmTraveller", token, "travellerId", held(token, 0).getString("travellerId"));
		click(gone, R.id.tv_traveller_more_save);
		waitFor(() -> "出行人不存在".equals(toast()));
		assertFalse(gone.isFinishing());

		// The photo can no longer be read when it uploads.
		click(people, R.id.iv_travel);
		final MoreTravelActivity lost = next(people, MoreTravelActivity.class);
		type(lost, "李四", "13912345678", ID2);
		photo(lost, 0xff33cc66);
		// Deletes the picked photo's cache file, found by the same colour-based name, before the
		// save reads it.
		new File(lost.getCacheDir(), 0xff33cc66 + ".png").delete();
		click(lost, R.id.tv_traveller_more_save);
		waitFor(() -> "图片上传失败".equals(toast()));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(lost.isFinishing());
	}
}
