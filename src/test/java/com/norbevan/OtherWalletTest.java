/*
 * Robolectric tests that drive the app's wallet screens against the backend that the AppTest
 * helpers inherited here (signIn, post, backend, click, next, waitFor, toast) reach. Each test
 * signs in, seeds balances with Wallet.give or direct posts, and starts screens through start,
 * which drains the main looper so posted work has run. It then acts on views and checks both
 * on-screen text and backend state. The list helpers count and index only JSONObject adapter
 * items, so any other adapter entries never shift a row number. Media and Contacts are content
 * providers that answer every query with one fixed row.
 */
package com.norbevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbevan.activity.AddBankActivity;
import com.norbevan.activity.FanKuiActivity;
import com.norbevan.activity.GetMoneyShellActivity;
import com.norbevan.activity.GetSumDescActivity;
import com.norbevan.activity.InputNumberActivity;
import com.norbevan.activity.KitingShellActivity;
import com.norbevan.activity.KitingSumActivity;
import com.norbevan.activity.MainActivity;
import com.norbevan.activity.MyBankCardActivity;
import com.norbevan.activity.PayActivity;
import com.norbevan.activity.PhoneListActivity;
import com.norbevan.activity.ShellActivity;
import com.norbevan.activity.ShellComeActivity;
import com.norbevan.activity.SumActivity;
import com.norbevan.activity.SumZhuanHuanActivity;
import com.norbevan.activity.YouHuiActivity;
import com.norbevan.activity.ZhuanHuanActivity;
import com.norbevan.activity.ZhuanHuanDescActivity;
import com.norbevan.activity.ZhuanHuanTransActivity;
import com.norbevan.activity.ZiFeiXiangMuActivity;
import com.norbevan.config.HttpURLs;
import com.norbevan.fragment.GoldShellFragment;
import com.norbevan.fragment.SilverShellFragment;
import com.norbevan.fragment.SumGetFragment;
import com.norbevan.fragment.SumPoolFragment;
import com.norbevan.tencent.BizService;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import backend.Wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** More wallet screens: bank card, records, exchange, panes, coupons, feedback, codes, self-paid items. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OtherWalletTest extends AppTest {

	/**
	 * setup() runs the activity through create, start and resume; idling the main looper
	 * afterwards runs callbacks the screen posted, so views filled that way are ready for the
	 * caller's first assertion.
	 */
	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		T a = Robolectric.buildActivity(type, intent).setup().get();
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		return a;
	}

	/**
	 * The default intent targets the activity itself and carries no extras, so screens that read
	 * extras see their defaults.
	 */
	private static <T extends Activity> T start(Class<T> type) {
		return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
	}

	/**
	 * String.valueOf turns a null text into the string "null" rather than throwing, so an unset
	 * view fails an equality check instead of crashing.
	 */
	private static String text(Activity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getText());
	}

	/**
	 * Sets the text directly with no key events; listeners on text changes still fire, but nothing
	 * done per keystroke is exercised.
	 */
	private static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	/**
	 * Counts JSONObject items from zero, and n is decremented only on those items, after it has
	 * been compared. For example, with items [other, A, B] and n=1, A compares 1 against 0 and
	 * leaves n at 0, then B matches. An AssertionError is thrown when fewer than n+1 such items
	 * exist.
	 */
	private static JSONObject row(ListView list, int n) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			if (list.getAdapter().getItem(i) instanceof JSONObject && n-- == 0) return (JSONObject) list.getAdapter().getItem(i);
		}
		throw new AssertionError("no row");
	}

	/** Clicks the row of a list whose adapter item is the n-th JSONObject. */
	private static void clickRow(ListView list, int n) {
		// Builds a fresh row through getView with no recycled view and clicks it, so this reaches
		// click listeners the adapter sets on its rows, not the ListView's item-click listener.
		ListAdapter ad = list.getAdapter();
		for (int i = 0; i < ad.getCount(); i++) {
			if (ad.getItem(i) instanceof JSONObject && n-- == 0) {
				ad.getView(i, null, list).performClick();
				return;
			}
		}
		throw new AssertionError("no row");
	}

	/**
	 * The total counts data rows only, which is why tests expect page sizes such as 20 even when
	 * the adapter holds more items.
	 */
	private static int rows(ListView list) {
		int n = 0;
		for (int i = 0; i < list.getAdapter().getCount(); i++) n += list.getAdapter().getItem(i) instanceof JSONObject ? 1 : 0;
		return n;
	}

	/**
	 * The first call reports a scroll in which every item, the last one included, is visible. The
	 * idle state then lets the list act on that, and the screens respond by requesting their next
	 * page.
	 */
	private static void lastItem(PullToRefreshListView p) {
		ListView l = p.getRefreshableView();
		p.onScroll(l, 0, l.getAdapter().getCount(), l.getAdapter().getCount());
		p.onScrollStateChanged(l, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	/** What letting go of a pulled list does: the refreshing state, then the screen's refresh listener. */
	@SuppressWarnings("unchecked")
	private static void pull(PullToRefreshListView p) throws Exception {
		// Puts the list into its refreshing state first, so the screen's listener sees what it
		// would see after a real pull.
		p.setRefreshing(false);
		// The listener is kept in a private field of PullToRefreshBase, so it is read by
		// reflection; if the library renames that field, getDeclaredField throws
		// NoSuchFieldException.
		Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
		f.setAccessible(true);
		((PullToRefreshBase.OnRefreshListener<ListView>) f.get(p)).onRefresh(p);
	}

	private static void add(FragmentActivity a, int container, Fragment f) {
		// commit() only schedules the transaction; executePendingTransactions runs it now so the
		// fragment's views are attached before the caller looks them up.
		a.getSupportFragmentManager().beginTransaction().add(container, f).commit();
		a.getSupportFragmentManager().executePendingTransactions();
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/**
	 * getNextStartedActivity removes the intent it returns from the queue, so consecutive calls
	 * each see the intent their own click started. If the click starts nothing, i is null and the
	 * test fails with a NullPointerException.
	 */
	private static <T extends Activity> void opens(Activity from, View v, Class<T> type) {
		v.performClick();
		Intent i = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
	}

	@Test
	public void bankCardIsAddedThenOpenedForEditing() throws Exception {
		String token = signIn("13700000001");
		BizService.getInstance().init(RuntimeEnvironment.getApplication());
		final MyBankCardActivity my = start(MyBankCardActivity.class);
		click(my, R.id.iv_mybank_add);
		final AddBankActivity add = next(my, AddBankActivity.class);
		// The click is repeated inside waitFor until an alert dialog exists, so the test does not
		// depend on when the bank list becomes available to the screen.
		waitFor(() -> {
			add.findViewById(R.id.ll_addbank).performClick();
			return ShadowAlertDialog.getLatestAlertDialog() != null;
		});
		AlertDialog banks = ShadowAlertDialog.getLatestAlertDialog();
		// Picks the first bank, and the label must then equal that same adapter entry.
		banks.getListView().performItemClick(null, 0, 0);
		assertEquals(banks.getListView().getAdapter().getItem(0), text(add, R.id.tv_addbank_to));
		click(add, R.id.ll_addbank_tag);
		// The area picker is a popup holding two lists; choosing entry 0 in each and confirming
		// writes both names, joined by a space, into the label.
		PopupWindow area = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		((ListView) area.getContentView().findViewById(R.id.list)).performItemClick(null, 0, 0);
		((ListView) area.getContentView().findViewById(R.id.list1)).performItemClick(null, 0, 0);
		area.getContentView().findViewById(R.id.pickcityconfirm).performClick();
		assertEquals("北京市 北京市", text(add, R.id.tv_addbank_tag));
		type(add, R.id.et_addbank_name, "张三");
		type(add, R.id.et_addbank_bankname, "朝阳支行");
		type(add, R.id.et_addbank_card, "6222020200112233445");
		// The two card numbers differ only in their last digit. The screen rejects the first with
		// a toast, and the second then fails only on the missing ID photo.
		click(add, R.id.tv_sure_addbank);
		assertEquals("请输入正确的银行卡号", toast());
		type(add, R.id.et_addbank_card, "6222020200112233446");
		click(add, R.id.tv_sure_addbank);
		assertEquals("请上传证件照片", toast());
		// The album answers with a photo that the media store knows by its file.
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "card.jpg");
		FileOutputStream photo = new FileOutputStream(file);
		Bitmap.createBitmap(64, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, photo);
		photo.close();
		// Media.query reads this static path, so it must be set before the photo is picked.
		Media.path = file.getAbsolutePath();
		Robolectric.buildContentProvider(Media.class).create(MediaStore.AUTHORITY);
		click(add, R.id.iv_addbank_cardpic_forwards);
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		// Choosing the album entry in the popup must start an ACTION_PICK for a result;
		// receiveResult then delivers the chosen image URI as the picker would.
		Intent album = Shadows.shadowOf(add).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, album.getAction());
		Shadows.shadowOf(add).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		click(add, R.id.tv_sure_addbank);
		waitFor(add::isFinishing);
		waitFor(() -> my.findViewById(R.id.lv_mybank_info).getVisibility() == View.VISIBLE);
		// The list shows the last four digits of the saved number, 6222020200112233446 giving
		// 3446.
		assertEquals("尾号3446", text(my, R.id.tv_getmoney_banknum));
		assertEquals("审核中", text(my, R.id.tv_mybank_remark));
		JSONObject card = post("/Api/Bank/cards", "token", token).getJSONObject("info");
		assertEquals("朝阳支行", card.getString("branch"));
		assertTrue(card.getString("cardFront").startsWith("file://"));
		click(my, R.id.lv_mybank_info);
		final AddBankActivity edit = next(my, AddBankActivity.class);
		assertEquals("朝阳支行", text(edit, R.id.et_addbank_bankname));
		assertEquals("北京市 北京市", text(edit, R.id.tv_addbank_tag));
		assertEquals("6222020200112233446", text(edit, R.id.et_addbank_card));
		// The edit changes the saved card itself, once its photo has loaded.
		waitFor(() -> ((ImageView) edit.findViewById(R.id.iv_addbank_cardpic_forwards)).getDrawable() != null);
		type(edit, R.id.et_addbank_bankname, "海淀支行");
		click(edit, R.id.tv_sure_addbank);
		waitFor(edit::isFinishing);
		JSONObject edited = post("/Api/Bank/cards", "token", token).getJSONObject("info");
		assertEquals("海淀支行", edited.getString("branch"));
		// The same id before and after shows the edit updated the saved card rather than adding a
		// second one.
		assertEquals(card.getString("id"), edited.getString("id"));
		OrdersTest.observesOnce(MyBankCardActivity.class, new Intent(), "content://zxtx.addbank");
	}

	@Test
	public void recordListsPageAndRefresh() throws Exception {
		// The other number is signed in first so it exists as the source that the couch grants
		// below name.
		signIn("13700000009");
		String token = signIn("13700000002");
		Wallet.give(backend(), "13700000002", "vip", 0, null);
		Wallet.give(backend(), "13700000002", "couch", 7000, "13700000009");
		// Couch totals 7000 plus 21 × 10 = 7210, enough for the 21 cash requests of 300 (6300)
		// made below.
		for (int i = 0; i < 21; i++) {
			Wallet.give(backend(), "13700000002", "couch", 10, "13700000009");
		}
		Wallet.give(backend(), "13700000002", "gold", 600, null);
		for (int i = 0; i < 21; i++) {
			post("/User/User/doCash", "token", token, "cash", "300", "newBank", "1", "bankName", "工行", "newCard", "6222020200112233446", "name", "李四");
		}
		post("/User/User/dogold", "token", token, "gold", "300", "newBank", "1", "bankName", "工行", "newCard", "6222020200112233446", "name", "李四");
		Intent i = new Intent(RuntimeEnvironment.getApplication(), KitingShellActivity.class).putExtra("tag", 0);
		final KitingShellActivity kiting = start(KitingShellActivity.class, i);
		final PullToRefreshListView list = (PullToRefreshListView) kiting.findViewById(R.id.pull_refresh_lists);
		// 21 cash records arrive as a first page of 20, then the next page adds the last 1.
		waitFor(() -> rows(list.getRefreshableView()) == 20);
		lastItem(list);
		waitFor(() -> rows(list.getRefreshableView()) == 21);
		pull(list);
		// A pull reloads from the first page, so the count drops back from 21 to 20.
		waitFor(() -> !list.isRefreshing() && rows(list.getRefreshableView()) == 20);
		// Position 1 is used because rows() and row() skip non-JSONObject items, while getView
		// works on raw adapter positions.
		View row = list.getRefreshableView().getAdapter().getView(1, null, list.getRefreshableView());
		assertEquals("未完成", ((TextView) row.findViewById(R.id.tv_record_value)).getText().toString());

		ShellComeActivity come = start(ShellComeActivity.class);
		PullToRefreshListView incomes = (PullToRefreshListView) come.findViewById(R.id.pull_refresh_lists);
		final ListView comes = incomes.getRefreshableView();
		waitFor(() -> rows(comes) == 20);
		lastItem(incomes);
		// The income list holds the one 7000 grant plus 21 grants of 10: 20 on the first page,
		// then 2 more.
		waitFor(() -> rows(comes) == 22);
		lastItem(incomes); // the last page is not asked for again
		// The sleep and idle give any repeated request time to land, so the unchanged count of 22
		// shows none was made.
		Thread.sleep(500);
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals(22, rows(comes));
		KitingSumActivity sum = start(KitingSumActivity.class);
		final ListView sums = ((PullToRefreshListView) sum.findViewById(R.id.pull_refresh_lists)).getRefreshableView();
		waitFor(() -> rows(sums) == 1);
		View s = sums.getAdapter().getView(1, null, sums);
		// The single gold withdrawal of 300 is listed as arriving as 297, 3 less than requested.
		assertEquals("到账 297", ((TextView) s.findViewById(R.id.tv_record_title)).getText().toString());
		// With tag 2 the same screen lists the cash withdrawals instead, and only the first page
		// of 20 of the 21 is loaded.
		KitingSumActivity cash = start(KitingSumActivity.class, new Intent(RuntimeEnvironment.getApplication(), KitingSumActivity.class).putExtra("tag", 2));
		final ListView cashes = ((PullToRefreshListView) cash.findViewById(R.id.pull_refresh_lists)).getRefreshableView();
		waitFor(() -> rows(cashes) == 20);
	}

	@Test
	public void goldAndShellsAreExchangedForSilver() throws Exception {
		signIn("13700000010");
		String token = signIn("13700000003");
		Wallet.give(backend(), "13700000003", "gold", 500, null);
		Wallet.give(backend(), "13700000003", "couch", 80, "13700000010");
		start(ShellActivity.class);
		// The exchange screens read ShellActivity's static goldShellCount, so ShellActivity runs
		// first and the test waits until the loaded 80 is there.
		waitFor(() -> "80".equals(ShellActivity.goldShellCount));
		final ZhuanHuanActivity zh = start(ZhuanHuanActivity.class);
		final ListView golds = ((PullToRefreshListView) zh.findViewById(R.id.lv_sumzhuanhuan)).getRefreshableView();
		waitFor(() -> rows(golds) == 1);
		clickRow(golds, 0);
		SumZhuanHuanActivity one = next(zh, SumZhuanHuanActivity.class);
		assertEquals("元宝数：500", text(one, R.id.tv_shell_zhuanhuan_suncount));
		click(one, R.id.tv_shell_zhuanhuan_confirm);
		waitFor(one::isFinishing);
		// Exchanging the one gold record of 500 yields 500 silver shells, and the record's status
		// turns to "1".
		waitFor(() -> "银贝壳数量：500".equals(text(zh, R.id.tv_sumzhuanhuan_count)));
		waitFor(() -> "1".equals(row(golds, 0).getString("status")));

		click(zh, R.id.tv_shell_shell);
		assertEquals("贝壳余额：80", text(zh, R.id.tv_shell_zhuanhuan_shellcount));
		// Switching tabs must not leave a loading dialog open.
		assertFalse(ShadowDialog.getLatestDialog().isShowing()); // nothing is loading
		click(zh, R.id.tv_shell_shellzhuanhuan_confirm);
		assertEquals("请输入兑换的贝壳数量", toast());
		type(zh, R.id.et_shell_shellzhuanhuan_input, "100");
		click(zh, R.id.tv_shell_shellzhuanhuan_confirm);
		// 100 is more than the 80 couch held, and the rejection arrives asynchronously, hence
		// waitFor.
		waitFor(() -> "贝壳余额不足".equals(toast()));
		type(zh, R.id.et_shell_shellzhuanhuan_input, "50");
		click(zh, R.id.tv_shell_shellzhuanhuan_confirm);
		waitFor(() -> "贝壳余额：30".equals(text(zh, R.id.tv_shell_zhuanhuan_shellcount)));
		// Exchanging 50 of 80 leaves 30, and silver grows from 500 to 550; the posts below confirm
		// the backend agrees.
		assertEquals("银贝壳数量：550", text(zh, R.id.tv_shell_shellzhuanhuan_count));
		assertEquals("550", post("/Api/Gold/list", "token", token, "type", "1").getString("silver"));
		// what was exchanged leaves the wallet
		assertEquals("30", post("/User/User", "token", token).getJSONObject("info").getString("couch"));
		assertEquals("0", post("/User/User/goldGetRecord", "token", token).getJSONObject("info").getString("gold"));
		// The tab indicator has moved off its starting position for the second tab.
		assertTrue(zh.findViewById(R.id.iv_shell_indicator).getTranslationX() > 0);

		Intent d = new Intent(RuntimeEnvironment.getApplication(), GetSumDescActivity.class).putExtra("gid", "0");
		GetSumDescActivity desc = start(GetSumDescActivity.class, d);
		final ListView steps = ((PullToRefreshListView) desc.findViewById(R.id.lv_sumget_desc)).getRefreshableView();
		// gid "0" is the id the gold record carries, as the SumGetFragment row click below also
		// passes.
		waitFor(() -> rows(steps) == 2);
	}

	@Test
	public void shellAndGoldPanesShowCountsAndLinks() throws Exception {
		signIn("13700000011");
		signIn("13700000004");
		Wallet.give(backend(), "13700000004", "couch", 40, "13700000011");
		Wallet.give(backend(), "13700000004", "gold", 300, null);
		final ShellActivity shell = start(ShellActivity.class);
		waitFor(() -> "40".equals(ShellActivity.goldShellCount));
		GoldShellFragment gold = new GoldShellFragment();
		// Both fragments are later added to the same container, and findViewById finds views in
		// either.
		add(shell, R.id.fl_shelldesc, gold);
		assertEquals("40", text(shell, R.id.tv_gold_count));
		opens(shell, shell.findViewById(R.id.tv_gold_tixian), GetMoneyShellActivity.class);
		opens(shell, shell.findViewById(R.id.ll_goldshell_jilv), KitingShellActivity.class);
		opens(shell, shell.findViewById(R.id.ll_goldshell_comes), ShellComeActivity.class);
		opens(shell, shell.findViewById(R.id.ll_goldshell_desc), ZhuanHuanDescActivity.class);
		// SilverShellFragment reads this static when it is created, so it is set before the
		// fragment is added.
		ShellActivity.silverShellCount = "7";
		add(shell, R.id.fl_shelldesc, new SilverShellFragment());
		assertEquals("7", text(shell, R.id.tv_yin_count));
		opens(shell, shell.findViewById(R.id.ll_silvershell_jilv), ZhuanHuanTransActivity.class);
		start(ZhuanHuanTransActivity.class);
		ShellActivity.goldShellCount = "12";
		// Notifying the exchange URI makes the gold pane re-read the static count, which turns 40
		// into 12.
		shell.getContentResolver().notifyChange(Uri.parse("content://zxtx.shellzhuanhuan"), null);
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		assertEquals("12", text(shell, R.id.tv_gold_count));

		SumActivity sum = start(SumActivity.class);
		add(sum, R.id.fl_sumdesc, new SumGetFragment());
		final ListView got = ((PullToRefreshListView) sum.findViewById(R.id.lv_sumget)).getRefreshableView();
		waitFor(() -> rows(got) == 1);
		clickRow(got, 0);
		Intent i = Shadows.shadowOf(sum).getNextStartedActivity();
		assertEquals("0", i.getStringExtra("gid"));
		add(sum, R.id.fl_sumdesc, new SumPoolFragment());
		WebView pool = (WebView) sum.findViewById(R.id.web_sum_pool);
		// The pool page is loaded from the host with an empty app parameter and the signed-in
		// token.
		assertTrue(Shadows.shadowOf(pool).getLastLoadedUrl().startsWith(HttpURLs.host + "/Api/Gold/pool?app=&token="));
		// Calling onPageFinished by hand stands for the page finishing, which must hide the
		// progress bar.
		Shadows.shadowOf(pool).getWebViewClient().onPageFinished(pool, Shadows.shadowOf(pool).getLastLoadedUrl());
		assertEquals(View.GONE, sum.findViewById(R.id.pb_sum_pool_loading).getVisibility());
	}

	@Test
	public void panesWatchTheExchangesOnceWhileTheyLive() throws Exception {
		signIn("13700000031");
		ActivityController<ShellActivity> shell = Robolectric.buildActivity(ShellActivity.class).setup();
		add(shell.get(), R.id.fl_shelldesc, new GoldShellFragment());
		add(shell.get(), R.id.fl_shelldesc, new SilverShellFragment());
		ActivityController<ZhuanHuanActivity> zh = Robolectric.buildActivity(ZhuanHuanActivity.class).setup();
		Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
		// Repeated pause and resume cycles must not register extra observers: the counts below
		// stay at 3 and 2.
		shell.pause().resume().pause().resume();
		zh.pause().resume().pause().resume();
		Uri shells = Uri.parse("content://zxtx.shellzhuanhuan");
		Uri sums = Uri.parse("content://zxtx.sumzhuanhuan");
		android.content.ContentResolver r = shell.get().getContentResolver();
		assertEquals(3, Shadows.shadowOf(r).getContentObservers(shells).size());
		assertEquals(2, Shadows.shadowOf(r).getContentObservers(sums).size());
		shell.pause().stop().destroy();
		zh.pause().stop().destroy();
		// After destroy, no observer remains on either URI.
		assertEquals(0, Shadows.shadowOf(r).getContentObservers(shells).size());
		assertEquals(0, Shadows.shadowOf(r).getContentObservers(sums).size());
	}

	@Test
	public void couponPageGoesBackInsideItAndRedPacketsArePicked() throws Exception {
		String token = signIn("13700000005");
		YouHuiActivity page = start(YouHuiActivity.class);
		WebView web = (WebView) page.findViewById(R.id.web_youhui_youhui);
		assertEquals(HttpURLs.host + "/Api/Coupon/page?app=&token=" + token, Shadows.shadowOf(web).getLastLoadedUrl());
		Shadows.shadowOf(web).setCanGoBack(true);
		// When the web view has history, the back key is consumed and goes back once inside the
		// page instead of leaving the screen.
		assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, Shadows.shadowOf(web).getGoBackInvocations());

		Intent i = new Intent(RuntimeEnvironment.getApplication(), YouHuiActivity.class).putExtra("pageid", 1)
				.putExtra("eid", "1").putExtra("number", 2).putExtra("tag", "H01");
		final YouHuiActivity pick = start(YouHuiActivity.class, i);
		final PullToRefreshListView list = (PullToRefreshListView) pick.findViewById(R.id.lv_youhui_hongbao);
		// The red-packet list pages in tens: 10 rows, then 12 after the next page.
		waitFor(() -> rows(list.getRefreshableView()) == 10);
		lastItem(list);
		waitFor(() -> rows(list.getRefreshableView()) == 12);
		clickRow(list.getRefreshableView(), 1);
		// number 2 caps the choice. With H01 passed in as tag and row 1 chosen, clicking row 2
		// exceeds the cap and only shows a toast.
		clickRow(list.getRefreshableView(), 2);
		assertEquals("最多选择2个红包", toast());
		click(pick, R.id.tv_order_sure);
		assertTrue(pick.isFinishing());
		Intent result = Shadows.shadowOf(pick).getResultIntent();
		// The chosen tags come back joined by "-", together with an int money of 250.
		assertEquals("H01-H02", result.getStringExtra("tag"));
		assertEquals(250, result.getIntExtra("money", 0));
	}

	@Test
	public void feedbackNeedsText() throws Exception {
		signIn("13700000006");
		final FanKuiActivity fk = start(FanKuiActivity.class);
		click(fk, R.id.tv_fankui_sure);
		assertEquals("请输入反馈内容", toast());
		type(fk, R.id.tv_fankui_info, "希望增加更多线路");
		type(fk, R.id.tv_fankui_connect, "13700000006");
		click(fk, R.id.tv_fankui_sure);
		waitFor(fk::isFinishing);
		assertEquals("感谢您的反馈", toast());
	}

	/** The media store: every picture is the file at path. */
	public static class Media extends QueryProvider {
		static String path;

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// MatrixCursor takes its columns from the caller's projection, so a null projection
			// fails, and addRow throws unless exactly one column was asked for.
			MatrixCursor c = new MatrixCursor(p);
			c.addRow(new Object[] {path});
			return c;
		}
	}

	/** The contacts the phone list reads. */
	public static class Contacts extends QueryProvider {
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			// The projection must list exactly two columns, in the order name then number, to
			// match this row.
			MatrixCursor c = new MatrixCursor(p);
			c.addRow(new Object[] {"王五", "137 0000 0017"});
			return c;
		}
	}

	@Test
	public void codeIsPickedFromContactsAndChecked() throws Exception {
		signIn("13700000017");
		String token = signIn("13700000007");
		// Registered under the contacts authority so the phone list screen's queries reach this
		// provider.
		Robolectric.buildContentProvider(Contacts.class).create("com.android.contacts");
		Robolectric.buildActivity(MainActivity.class).setup();
		final InputNumberActivity in = start(InputNumberActivity.class);
		assertTrue(marked(in.findViewById(R.id.input_number_iv_back)));
		assertTrue(marked(in.findViewById(R.id.phone_list_iv)));
		type(in, R.id.input_number_editText, "N999999");
		click(in, R.id.input_shopping_next);
		// An unknown code is reported by the server, so the test waits for the toast.
		waitFor(() -> "邀请码不存在".equals(toast()));
		tap(in.findViewById(R.id.phone_list_iv));
		// The phone icon must start the picker for a result, and the picker is then run with that
		// same intent.
		Intent pickIntent = Shadows.shadowOf(in).getNextStartedActivityForResult().intent;
		PhoneListActivity pick = start(PhoneListActivity.class, pickIntent);
		((ListView) pick.findViewById(R.id.lv_phone_list)).performItemClick(null, 0, 0);
		assertTrue(pick.isFinishing());
		// The picker's result code and intent are passed back by hand; the field then holds the
		// contact number with its spaces removed.
		Shadows.shadowOf(in).receiveResult(pickIntent, Shadows.shadowOf(pick).getResultCode(), Shadows.shadowOf(pick).getResultIntent());
		assertEquals("13700000017", text(in, R.id.input_number_editText));
		click(in, R.id.input_shopping_next);
		waitFor(in::isFinishing);
		assertEquals("0", post("/User/User/code", "token", token, "code", "13700000017").getString("status"));
	}

	@Test
	public void selfPaidItemsGoOnToPay() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), ZiFeiXiangMuActivity.class).putExtra("travelId", "5")
				.putExtra("expense", "300").putExtra("visa", "200").putExtra("tip", "50").putExtra("account", "550")
				.putExtra("title", "三亚五日游").putExtra("url", "/Event/Index/event/1");
		ZiFeiXiangMuActivity zf = start(ZiFeiXiangMuActivity.class, i);
		// This screen shows the account extra with "¥" (U+00A5), while PayActivity below shows the
		// same amount with the fullwidth "￥" (U+FFE5).
		assertEquals("¥550", text(zf, R.id.zifeixiangmu_account));
		WebView web = (WebView) zf.findViewById(R.id.zifeixiangmu_webview);
		// The url extra is loaded relative to HttpURLs.host.
		assertEquals(HttpURLs.host + "/Event/Index/event/1", Shadows.shadowOf(web).getLastLoadedUrl());
		click(zf, R.id.tv_extenal_pay);
		PayActivity pay = next(zf, PayActivity.class);
		assertEquals("￥550", text(pay, R.id.tv_order_money));
		assertEquals("三亚五日游", text(pay, R.id.tv_order_title));
	}
}
