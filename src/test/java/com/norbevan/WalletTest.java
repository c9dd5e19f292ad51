/*
 * Robolectric tests that drive the wallet screens (points, shells, gold, their withdrawals and
 * growth) from the Me tab of a freshly built MainActivity, against a backend seeded through
 * Wallet.give. Sign-in, polling, clicks, screen changes, toasts and direct server posts come from
 * AppTest, while the private helpers here read text from views, unwrap pull-to-refresh lists,
 * count data rows and fake a finger drag. A test signs in before it opens the Me tab. Each
 * stopBackend call sits in a try whose finally calls backend() again, so the steps that follow can
 * reach the server.
 */
package com.norbevan;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.ContentObserver;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbevan.activity.GetMoneyDescActivity;
import com.norbevan.activity.GetMoneyShellActivity;
import com.norbevan.activity.GetMoneySumActivity;
import com.norbevan.activity.GrowActivity;
import com.norbevan.activity.GrowHelpActivity;
import com.norbevan.activity.IntegralActivity;
import com.norbevan.activity.IntegralDescActivity;
import com.norbevan.activity.MainActivity;
import com.norbevan.activity.ShellActivity;
import com.norbevan.activity.SumActivity;
import com.norbevan.activity.UseTimeActivity;
import com.norbevan.activity.UserInfoActivity;
import com.norbevan.config.HttpURLs;
import com.norbevan.fragment.IntegralRuleFragment;
import com.norbevan.fragment.ShellComesFragment;
import com.norbevan.fragment.ShellRuleFragment;
import com.norbevan.fragment.SumRuleFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import backend.Wallet;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Points, shells, gold and their withdrawals, and growth, each from the Me tab. */
public class WalletTest extends AppTest {

	/** The logged-in Me tab of a new MainActivity, once it shows the user's name. */
	private static MainActivity me(final String phone) throws Exception {
		final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Checking the sixth child of the radio group switches MainActivity to the Me tab; setup()
		// has already run create, start and resume.
		main.mRadioGroup.check(main.mRadioGroup.getChildAt(5).getId());
		// The name field only holds the phone once the logged-in profile has loaded, so returning
		// earlier would let clicks land on the logged-out layout.
		waitFor(() -> phone.equals(text(main, R.id.tv_login_true_name)));
		return main;
	}

	/**
	 * String.valueOf turns a null CharSequence into the text "null" instead of throwing, so a
	 * waitFor predicate can compare it before the field is filled.
	 */
	private static String text(Activity a, int id) {
		return String.valueOf(((TextView) a.findViewById(id)).getText());
	}

	private static String text(View v, int id) {
		return String.valueOf(((TextView) v.findViewById(id)).getText());
	}

	/**
	 * Sets the text directly with no key events, so any watcher sees a single change.
	 */
	private static void type(Activity a, int id, String s) {
		((EditText) a.findViewById(id)).setText(s);
	}

	private static ListView list(Activity a, int id) {
		View v = a.findViewById(id);
		// A PullToRefreshListView wraps the real ListView, so callers get a ListView whether the
		// id names the wrapper or a plain list.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	/** The rows a list shows, headers and footers left out. */
	private static int rows(ListView lv) {
		// Example: an adapter count of 12 with one header and one footer gives 10 rows. A null
		// adapter counts as 0 so polling can start before the list is filled.
		return lv.getAdapter() == null ? 0 : lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
	}

	private static View row(ListView lv, int i) {
		// Offsetting by the header count makes index 0 the first data row; a null convertView
		// makes the adapter inflate a fresh row on each call.
		return lv.getAdapter().getView(lv.getHeaderViewsCount() + i, null, lv);
	}

	private static void idleFor(long ms) {
		// Advances the main looper's clock by ms and runs every task that falls due, including
		// delayed animations and countdown ticks.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Pulls the list down with a finger and waits until its refresh has stopped. */
	private static void refresh(final PullToRefreshListView ptr) throws Exception {
		idleFor(100); // a frame: the list is laid out
		// Trace: y goes 10, 50, …, 610 in steps of 40, giving 16 events: DOWN at 10, MOVE from 50
		// to 570, and UP at 610 once the condition y < 610 fails. The drag spans 600 pixels at x =
		// 100.
		for (int y = 10, a = MotionEvent.ACTION_DOWN; y <= 610; y += 40, a = y < 610 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(0, 0, a, 100, y, 0));
		}
		// Without this check, a drag that never started a refresh would let the wait below pass at
		// once.
		assertTrue(ptr.isRefreshing());
		// Each poll advances 100 ms, so the library's reset animation can finish and clear the
		// refreshing state.
		waitFor(() -> {
			idleFor(100);
			return !ptr.isRefreshing();
		});
	}

	/** Picks a bank in the withdrawal form's picker. */
	private static void pickBank(Activity a, int which) {
		click(a, R.id.ll_shell_getmoney);
		// The click on the bank row opens a list dialog; clickOnItem picks entry which, and idle()
		// runs the posted work so the form shows the chosen bank.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		Shadows.shadowOf(d).clickOnItem(which);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void pointsAndTheirHistory() throws Exception {
		signIn("13900000601");
		MainActivity main = me("13900000601");
		click(main, R.id.user_true_layout4);
		IntegralActivity points = next(main, IntegralActivity.class);
		assertEquals("0", text(points, R.id.tv_integral_use));
		click(points, R.id.iv_integral_check);
		final IntegralDescActivity desc = next(points, IntegralDescActivity.class);
		final ListView lv = list(desc, R.id.pull_refresh_list);
		PullToRefreshListView ptr = (PullToRefreshListView) desc.findViewById(R.id.pull_refresh_list);
		refresh(ptr); // no history yet: the refresh still stops
		assertEquals(0, rows(lv));

		// Eleven grants of 10 plus one locked grant of 20 make 12 history entries: a first page of
		// 10 and a second page of 2.
		for (int i = 0; i < 11; i++) {
			Wallet.give(backend(), "13900000601", "score", 10, "1");
		}
		Wallet.give(backend(), "13900000601", "scoreLock", 20, "2");
		refresh(ptr);
		assertEquals(10, rows(lv));
		// Row 0 holds the locked 20-point grant, which was given last, so the newest entry comes
		// first.
		assertEquals("丽江古城四日游", text(row(lv, 0), R.id.tv_item_integral_path));
		assertEquals("20", text(row(lv, 0), R.id.tv_item_integral_score));
		// A visible count equal to the total puts the last row on screen; the idle scroll state
		// that follows prompts the list to ask for the next page.
		ptr.onScroll(lv, 0, lv.getCount(), lv.getCount()); // the user scrolls to the last row
		ptr.onScrollStateChanged(lv, 0);
		waitFor(() -> rows(lv) == 12);

		View indicator = desc.findViewById(R.id.iv_integral_indicator);
		click(desc, R.id.tv_integral_desc_rule);
		assertTrue(desc.getSupportFragmentManager().findFragmentById(R.id.fl_integraldesc) instanceof IntegralRuleFragment);
		// The rules tab slides the indicator half the screen width, within one pixel.
		assertEquals(desc.getWindowManager().getDefaultDisplay().getWidth() / 2, indicator.getTranslationX(), 1);
		click(desc, R.id.tv_integral_desc_comes);
		assertEquals(0, indicator.getTranslationX(), 0);
		// Going back to the history tab loads the first page again, so the count falls from 12 to
		// 10.
		waitFor(() -> rows(list(desc, R.id.pull_refresh_list)) == 10);

		main = me("13900000601");
		click(main, R.id.user_true_layout4);
		points = next(main, IntegralActivity.class);
		// A new Me tab reads fresh totals: 11 × 10 = 110 usable and 20 locked.
		assertEquals("110", text(points, R.id.tv_integral_use));
		assertEquals("20", text(points, R.id.tv_integral_unuse));
		click(points, R.id.ll_integral_desc);
		assertEquals(View.VISIBLE, points.findViewById(R.id.ll_integral_des).getVisibility());
	}

	/** The observers of shell changes that the class registered (ShellActivity and its list each have one). */
	private static int shellObservers(Class<?> owner) {
		// Counts the observers on the shell URI whose class is nested in owner, such as an
		// anonymous ContentObserver; a top-level observer class has no enclosing class and never
		// matches.
		int n = 0;
		for (ContentObserver o : Shadows.shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.getContentObservers(Uri.parse("content://zxtx.shell"))) {
			n += o.getClass().getEnclosingClass() == owner ? 1 : 0;
		}
		return n;
	}

	@Test
	public void pointsHistoryAfterNetworkErrors() throws Exception {
		signIn("13900000631");
		for (int i = 0; i < 12; i++) Wallet.give(backend(), "13900000631", "score", 10, "1");
		final IntegralDescActivity desc = Robolectric.buildActivity(IntegralDescActivity.class).setup().get();
		final ListView lv = list(desc, R.id.pull_refresh_list);
		PullToRefreshListView ptr = (PullToRefreshListView) desc.findViewById(R.id.pull_refresh_list);
		// Twelve grants exist, but the screen loads only the first page of 10 when it is created.
		waitFor(() -> rows(lv) == 10);
		stopBackend();
		try {
			refresh(ptr); // the refresh fails, and still stops
			// A failed refresh must still stop spinning and must show the network message.
			assertEquals(desc.getString(R.string.pleasechecknet), toast());
			// Resetting makes the next count measure only the failure of the next page.
			ShadowToast.reset();
			ptr.onScroll(lv, 0, lv.getCount(), lv.getCount()); // the next page fails
			ptr.onScrollStateChanged(lv, 0);
			waitFor(() -> ShadowToast.shownToastCount() > 0);
		} finally {
			backend();
		}
		// The account and its twelve grants are set up again before the page that failed is
		// retried.
		signIn("13900000631");
		for (int i = 0; i < 12; i++) Wallet.give(backend(), "13900000631", "score", 10, "1");
		ptr.onScroll(lv, 0, lv.getCount(), lv.getCount()); // the page that failed is asked for again
		ptr.onScrollStateChanged(lv, 0);
		waitFor(() -> rows(lv) == 12);

		stopBackend();
		try {
			ShadowToast.reset();
			ptr.onScroll(lv, 0, lv.getCount(), lv.getCount());
			ptr.onScrollStateChanged(lv, 0);
			desc.findViewById(R.id.tv_integral_desc_rule).performClick(); // left before the answer
			// Runs the tab switch now, so the answer to the pending page arrives after the history
			// fragment has been replaced; the network toast must still appear.
			desc.getSupportFragmentManager().executePendingTransactions();
			waitFor(() -> ShadowToast.shownToastCount() > 0);
			assertEquals(desc.getString(R.string.pleasechecknet), toast());
		} finally {
			backend();
		}
	}

	@Test
	public void shellsTheirCountdownAndValidity() throws Exception {
		signIn("13900000603");
		signIn("13900000602");
		MainActivity none = me("13900000602");
		click(none, R.id.user_true_layout5);
		PullToRefreshListView empty = (PullToRefreshListView) next(none, ShellActivity.class).findViewById(R.id.pull_refresh_list);
		// Each refresh goes through the full drag and waits for the spinner to stop; the second
		// one runs while the server is down.
		refresh(empty); // none: it stops
		stopBackend();
		try {
			refresh(empty); // no network: it stops too
		} finally {
			backend();
		}
		signIn("13900000602");
		signIn("13900000603");
		// Shells arrive as 500 couch credited to the second account, and the history row names
		// that buyer.
		Wallet.give(backend(), "13900000603", "couch", 500, "13900000602");
		MainActivity main = me("13900000603");
		click(main, R.id.user_true_layout5);
		final ShellActivity shell = next(main, ShellActivity.class);
		assertEquals("500", text(shell, R.id.tv_shell_use));
		assertEquals("0", text(shell, R.id.tv_shell_fund));
		// One second of looper time lets the countdown tick and show its panel, which reads 29
		// days and 23 hours.
		idleFor(1000);
		assertEquals(View.VISIBLE, shell.findViewById(R.id.rl_shell_time).getVisibility());
		assertEquals("29", text(shell, R.id.tv_shell_day));
		assertEquals("23", text(shell, R.id.tv_shell_hour));
		final ListView lv = list(shell, R.id.pull_refresh_list);
		waitFor(() -> rows(lv) == 1);
		assertEquals("来自13900000602 的购买", text(row(lv, 0), R.id.tv_item_integral_comes));
		assertEquals("500", text(row(lv, 0), R.id.tv_item_integral_score));
		click(shell, R.id.tv_shell_desc_comes); // the tab already shown, then the rules
		click(shell, R.id.tv_shell_desc_rule);
		Fragment rule = shell.getSupportFragmentManager().findFragmentById(R.id.fl_shelldesc);
		assertTrue(rule instanceof ShellRuleFragment && rule.isVisible());

		click(shell, R.id.iv_shell_check); // not a member: the dialog, then the validity list
		Dialog d = ShadowDialog.getLatestDialog();
		// The confirm button of the non-member dialog opens the validity list instead of the
		// withdrawal form.
		d.findViewById(R.id.tv_shell_dialog_enter).performClick();
		final UseTimeActivity valid = next(shell, UseTimeActivity.class);
		final ListView periods = list(valid, R.id.ll_usefultime);
		waitFor(() -> rows(periods) == 1);
		assertEquals("13900000602", text(row(periods, 0), R.id.tv_shell_useful_phone));

		// observed once however often it resumes; left as a change reloads it: no countdown goes on
		int before = shellObservers(ShellActivity.class);
		// A second ShellActivity, paused and resumed, must add exactly one observer, not one per
		// resume.
		ActivityController<ShellActivity> c = Robolectric.buildActivity(ShellActivity.class).setup();
		c.pause().resume();
		assertEquals(before + 1, shellObservers(ShellActivity.class));
		final TextView use = (TextView) c.get().findViewById(R.id.tv_shell_use);
		// Emptying the field lets the wait below see when the reload triggered by the change
		// writes a new value.
		use.setText("");
		click(c.get(), R.id.iv_back);
		shell.getContentResolver().notifyChange(Uri.parse("content://zxtx.shell"), null);
		Shadows.shadowOf(Looper.getMainLooper()).idle(); // the change reaches the screen being left
		// Destroying the screen must remove its observer, bringing the count back to what it was
		// before.
		c.pause().stop().destroy();
		assertEquals(before, shellObservers(ShellActivity.class));
		waitFor(() -> use.getText().length() > 0); // the reload's answer, after the screen was left
		// and one the system destroys, without finishing it
		ActivityController<ShellActivity> other = Robolectric.buildActivity(ShellActivity.class).setup();
		// This screen is torn down without the back button, the way the system destroys it.
		other.pause().stop().destroy();
		for (ActivityController<ShellActivity> left : java.util.Arrays.asList(c, other)) {
			// Hiding both countdown panels lets the check below show that no tick makes them
			// visible again after destruction, as the first tick did on the live screen.
			left.get().findViewById(R.id.rl_shell_time).setVisibility(View.GONE);
		}
		idleFor(3000);
		assertEquals(View.GONE, c.get().findViewById(R.id.rl_shell_time).getVisibility());
		assertEquals(View.GONE, other.get().findViewById(R.id.rl_shell_time).getVisibility());
	}

	@Test
	public void shellListWatchesForChangesOnceWhileItLives() throws Exception {
		signIn("13900000610");
		MainActivity main = me("13900000610");
		click(main, R.id.user_true_layout5);
		// Builds the screen from the intent the Me tab started, so it carries the same extras as a
		// real launch.
		ActivityController<ShellActivity> shell = Robolectric.buildActivity(ShellActivity.class,
				Shadows.shadowOf(main).getNextStartedActivity()).setup();
		for (int i = 0; i < 3; i++) {
			shell.pause().resume();
		}
		// Three pause and resume cycles still leave exactly one history-list observer, and
		// destroying the screen leaves none.
		assertEquals(1, shellObservers(ShellComesFragment.class));
		shell.pause().stop().destroy();
		assertEquals(0, shellObservers(ShellComesFragment.class));
	}

	/** Opens the withdrawal form again: it shows the card last withdrawn to, and 300 go out to it. */
	private static void toSavedCard(Activity from, int button, Class<? extends Activity> type, int bank) throws Exception {
		// The form is expected to prefill the card from the last withdrawal, so the wait doubles
		// as a check of that saved card.
		click(from, button);
		final Activity form = next(from, type);
		waitFor(() -> "4111111111111111".equals(text(form, R.id.et_getmoney_card)));
		pickBank(form, bank);
		type(form, R.id.et_getmoney_bankname, "分行");
		type(form, R.id.et_getmoney_name, "王五");
		type(form, R.id.et_getmoney_couch, "300");
		click(form, R.id.iv_sure_getmoney);
		next(form, GetMoneyDescActivity.class);
	}

	@Test
	public void withdrawShells() throws Exception {
		signIn("13900000604");
		signIn("13900000605");
		Wallet.give(backend(), "13900000605", "couch", 1000, "13900000604");
		// The vip grant makes the account a member, so the check button opens the withdrawal form
		// instead of the dialog.
		Wallet.give(backend(), "13900000605", "vip", 1, "");
		MainActivity main = me("13900000605");
		click(main, R.id.user_true_layout5);
		ShellActivity shell = next(main, ShellActivity.class);
		click(shell, R.id.iv_shell_check);
		final GetMoneyShellActivity form = next(shell, GetMoneyShellActivity.class);
		waitFor(() -> "1000".equals(text(form, R.id.tv_getmoney_use)));
		click(form, R.id.iv_sure_getmoney);
		assertEquals("输入不能为空", toast());
		pickBank(form, 1);
		assertEquals("中国工商银行", text(form, R.id.tv_getmoney_to));
		type(form, R.id.et_getmoney_bankname, "北京分行");
		type(form, R.id.et_getmoney_name, "张三");
		type(form, R.id.et_getmoney_card, "4111111111111112");
		// Neither parses as a Java int: "+" has no digits and 99999999999 exceeds 2147483647.
		for (String notAnInt : new String[] {"+", "99999999999"}) {
			type(form, R.id.et_getmoney_couch, notAnInt);
			click(form, R.id.iv_sure_getmoney);
			assertEquals("请输入整数", toast());
		}
		type(form, R.id.et_getmoney_couch, "250");
		click(form, R.id.iv_sure_getmoney);
		// 250 is below the 300 minimum; 1100 is then more than the 1000 balance.
		assertEquals("请输入大于300的金额，只能是100的倍数", toast());
		type(form, R.id.et_getmoney_couch, "1100");
		click(form, R.id.iv_sure_getmoney);
		assertEquals("余额不足", toast());
		type(form, R.id.et_getmoney_couch, "500");
		click(form, R.id.iv_sure_getmoney);
		// The number ending in 2 fails the Luhn checksum; the one ending in 1 passes.
		assertEquals("请输入正确的银行卡号", toast());
		type(form, R.id.et_getmoney_card, "4111111111111111");
		click(form, R.id.iv_sure_getmoney);
		final GetMoneyDescActivity records = next(form, GetMoneyDescActivity.class);
		assertTrue(form.isFinishing());
		final ListView lv = list(records, R.id.pull_refresh_lists);
		waitFor(() -> rows(lv) == 1);
		View r = row(lv, 0);
		// Worked split of 500: fee 5 (1%), fund 50 and points 50 (10% each), cash 395; 5 + 50 + 50
		// + 395 = 500.
		assertEquals("5", text(r, R.id.tv_getmoney_desc_fee));
		assertEquals("395", text(r, R.id.tv_getmoney_desc_cash));
		assertEquals("50", text(r, R.id.tv_getmoney_desc_fund));
		assertEquals("50", text(r, R.id.tv_getmoney_desc_score));
		// The balance drops from 1000 to 500, then the saved-card withdrawal of 300 leaves 200.
		assertEquals("500", post("/User/User/cash", "token", signIn("13900000605")).getJSONObject("info").getString("couch"));

		toSavedCard(shell, R.id.iv_shell_check, GetMoneyShellActivity.class, 1);
		assertEquals("200", post("/User/User/cash", "token", signIn("13900000605")).getJSONObject("info").getString("couch"));
	}

	/** Past the last page the next one is asked for again, and a refresh that cannot reach the server stops. */
	@Test
	public void withdrawalRecordsPageOnAndAFailedRefreshStops() throws Exception {
		signIn("13900000608");
		String token = signIn("13900000609");
		// 4000 covers ten posted withdrawals of 300, and an eleventh is made later.
		Wallet.give(backend(), "13900000609", "couch", 4000, "13900000608");
		Wallet.give(backend(), "13900000609", "vip", 1, "");
		for (int i = 0; i < 10; i++) {
			post("/User/User/doCash", "token", token, "cash", "300", "newBank", "1", "bankName", "工行", "newCard", "4111111111111111", "name", "李四");
		}
		GetMoneyDescActivity records = Robolectric.buildActivity(GetMoneyDescActivity.class,
				new Intent().putExtra("url", HttpURLs.CASHRECORD).putExtra("pageid", 2)).setup().get();
		final PullToRefreshListView ptr = (PullToRefreshListView) records.findViewById(R.id.pull_refresh_lists);
		final ListView lv = ptr.getRefreshableView();
		waitFor(() -> rows(lv) == 10);
		ptr.onScroll(lv, 0, lv.getCount(), lv.getCount()); // the user scrolls to the last row: page 2 is empty
		ptr.onScrollStateChanged(lv, 0);
		// Sleeping in real time lets the empty page's answer arrive on its background thread
		// before idleFor delivers it.
		Thread.sleep(500);
		idleFor(100);
		// After one more record exists, scrolling again asks for the same page again, and the list
		// grows to 11.
		post("/User/User/doCash", "token", token, "cash", "300", "card", "4111111111111111");
		ptr.onScroll(lv, 0, lv.getCount(), lv.getCount());
		ptr.onScrollStateChanged(lv, 0);
		waitFor(() -> rows(lv) == 11);
		stopBackend();
		try {
			refresh(ptr);
			assertEquals(records.getString(R.string.pleasechecknet), toast());
		} finally {
			backend();
		}
	}

	@Test
	public void goldAndItsWithdrawal() throws Exception {
		signIn("13900000606");
		MainActivity main = me("13900000606");
		click(main, R.id.user_true_layout6);
		PullToRefreshListView empty = (PullToRefreshListView) next(main, SumActivity.class).findViewById(R.id.pull_refresh_list);
		refresh(empty); // none yet: it stops
		stopBackend();
		try {
			refresh(empty); // no network: it stops too
		} finally {
			backend();
		}
		signIn("13900000606");
		// The empty screen, with and without the network, was checked first; 800 gold then gives
		// one history row and an 800 balance.
		Wallet.give(backend(), "13900000606", "gold", 800, "");
		click(main, R.id.user_true_layout6);
		final SumActivity sum = next(main, SumActivity.class);
		waitFor(() -> "800".equals(text(sum, R.id.tv_sum_use)));
		final ListView lv = list(sum, R.id.pull_refresh_list);
		waitFor(() -> rows(lv) == 1);
		assertEquals("800", text(row(lv, 0), R.id.tv_item_integral_score));
		click(sum, R.id.tv_sum_desc_comes);
		click(sum, R.id.tv_sum_desc_rule);
		Fragment rule = sum.getSupportFragmentManager().findFragmentById(R.id.fl_sumdesc);
		assertTrue(rule instanceof SumRuleFragment && rule.isVisible());
		click(sum, R.id.iv_sum_check);
		final GetMoneySumActivity form = next(sum, GetMoneySumActivity.class);
		waitFor(() -> "800".equals(text(form, R.id.tv_getmoney_use)));
		pickBank(form, 0);
		type(form, R.id.et_getmoney_bankname, "上海分行");
		type(form, R.id.et_getmoney_name, "李四");
		type(form, R.id.et_getmoney_card, "4111111111111111");
		// Each input is rejected as not an integer before any amount rule applies.
		for (String notAnInt : new String[] {"-", "99999999999"}) {
			type(form, R.id.et_getmoney_couch, notAnInt);
			click(form, R.id.iv_sure_getmoney);
			assertEquals("请输入整数", toast());
		}
		// 350 is not a multiple of 100, so the minimum-amount message appears.
		type(form, R.id.et_getmoney_couch, "350");
		click(form, R.id.iv_sure_getmoney);
		assertEquals("请输入大于1000的金额，只能是100的倍数", toast());
		type(form, R.id.et_getmoney_couch, "300");
		click(form, R.id.iv_sure_getmoney);
		GetMoneyDescActivity records = next(form, GetMoneyDescActivity.class);
		final ListView rl = list(records, R.id.pull_refresh_lists);
		waitFor(() -> rows(rl) == 1);
		// Gold withdrawals show only a fee and cash: 3 is 1% of 300, cash is 297, and the fund row
		// is hidden.
		assertEquals("3", text(row(rl, 0), R.id.tv_getmoney_desc_fee));
		assertEquals("297", text(row(rl, 0), R.id.tv_getmoney_desc_cash));
		assertEquals(View.GONE, row(rl, 0).findViewById(R.id.ll_getmoney_fund).getVisibility());
		// 800 − 300 = 500 left, and the saved-card withdrawal then leaves 200.
		assertEquals("500", post("/User/User/gold", "token", signIn("13900000606")).getJSONObject("info").getString("gold"));

		toSavedCard(sum, R.id.iv_sum_check, GetMoneySumActivity.class, 0);
		assertEquals("200", post("/User/User/gold", "token", signIn("13900000606")).getJSONObject("info").getString("gold"));
		// Reuses the OrdersTest check with SumActivity, an empty intent and the sum URI.
		OrdersTest.observesOnce(SumActivity.class, new Intent(), "content://zxtx.sum");
	}

	@Test
	public void growthTasksPrivilegeAndHelp() throws Exception {
		signIn("13900000607");
		MainActivity main = me("13900000607");
		click(main, R.id.user_true_layout7);
		GrowActivity grow = next(main, GrowActivity.class);
		click(grow, R.id.tv_grow_tab_task);
		click(grow, R.id.tv_grow_tab_privilege);
		assertEquals(grow.getString(R.string.grow_privilege_desc1), text(grow, R.id.tv_grow_privilege));
		click(grow, R.id.tv_grow_tab_task);
		click(grow, R.id.rl_grow_info);
		// The info row starts UserInfoActivity.
		assertEquals(UserInfoActivity.class.getName(), Shadows.shadowOf(grow).getNextStartedActivity().getComponent().getClassName());
		click(grow, R.id.rl_grow_share);
		// The share row starts MainActivity and switches the existing main screen to its fourth
		// tab.
		assertEquals(MainActivity.class.getName(), Shadows.shadowOf(grow).getNextStartedActivity().getComponent().getClassName());
		assertTrue(((android.widget.RadioButton) main.mRadioGroup.getChildAt(3)).isChecked());
		click(grow, R.id.tv_grow_help);
		GrowHelpActivity help = next(grow, GrowHelpActivity.class);
		// The help screen must show some description text.
		assertTrue(text(help, R.id.tv_grow_desc).length() > 0);
	}
}
