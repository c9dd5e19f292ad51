/*
 * Drives the account screens under Robolectric against the backend that AppTest starts, checking
 * both what the screens show and what the server then holds. signIn puts a registered, logged-in
 * user into the stored preferences; tab builds a MainActivity and selects a bottom tab, where
 * index 4 is the guest Me tab and 5 the logged-in one. Activities are chained with next, and
 * server replies arrive on worker threads, so waitFor idles the main looper until a toast, a text
 * or finishing shows up. Each test uses its own phone number, so registrations and password
 * changes on the shared backend don't interfere.
 */
package com.norbevan;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.DialogFragment;
import android.view.View;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import com.norbevan.activity.AboutActivity;
import com.norbevan.activity.ChangeNickName;
import com.norbevan.activity.FindPasswordActivity;
import com.norbevan.activity.IntegralActivity;
import com.norbevan.activity.LoginActivity;
import com.norbevan.activity.MainActivity;
import com.norbevan.activity.MyOrderActivity;
import com.norbevan.activity.RegisterActivity;
import com.norbevan.activity.ResetPasswordActivity;
import com.norbevan.activity.SettingActivity;
import com.norbevan.activity.ShellActivity;
import com.norbevan.activity.SplashActivity;
import com.norbevan.activity.SumActivity;
import com.norbevan.activity.GrowActivity;
import com.norbevan.activity.TravelerInfoActivity;
import com.norbevan.activity.UserInfoActivity;
import com.norbevan.activity.UserWebActivity;
import com.norbevan.utils.SPUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.net.URL;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** Register, log in, passwords, profile, settings and the Me tabs. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest extends AppTest {

	/**
	 * Sets the text directly, without key events.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Runs what was posted to the main looper, such as fragment transactions, before the caller
	 * looks at views.
	 */
	private static void idle() {
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Each call builds a new, resumed MainActivity; checking the radio child switches fragments,
	 * and idle commits that before views are looked up.
	 */
	private static MainActivity tab(int i) {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.mRadioGroup.check(main.mRadioGroup.getChildAt(i).getId());
		idle();
		return main;
	}

	/** A view of the fragment of tab i (both Me tabs use some of the same ids). */
	private static View in(MainActivity main, int tab, int id) {
		// fragments is indexed like the radio group's children; getView is null until the fragment
		// has been created, so the tab must have been shown first.
		return main.fragments.get(tab).getView().findViewById(id);
	}

	/**
	 * True only when the server's status is the string "1"; a missing status key throws rather
	 * than returning false.
	 */
	private static boolean loggedIn(String phone, String passwd) throws Exception {
		return "1".equals(post("/User/Login/login", "phone", phone, "passwd", passwd).getString("status"));
	}

	private static JSONObject info(String token) throws Exception {
		return post("/User/User", "token", token).getJSONObject("info");
	}

	/**
	 * The default "" also matches when the token key was removed, so this passes for both a
	 * cleared and a logged-out store.
	 */
	private static void guestState(MainActivity main) {
		assertEquals(View.VISIBLE, main.mRadioGroup.getChildAt(4).getVisibility());
		assertEquals(View.GONE, main.mRadioGroup.getChildAt(5).getVisibility());
		assertEquals("", SPUtils.get(main, "token", ""));
	}

	/** The logged-in Me tab of a signed-in user, once it shows the user's name. */
	private static MainActivity meTab(String phone) throws Exception {
		// A phone freshly registered by signIn has its name equal to the phone, so the name
		// showing means the user info request has come back.
		signIn(phone);
		final MainActivity main = tab(5);
		waitFor(() -> phone.equals(((TextView) in(main, 5, R.id.tv_login_true_name)).getText().toString()));
		return main;
	}

	@Test
	public void registerFromTheGuestTab() throws Exception {
		// Registers 001 first so the already-registered branch can be reached below; the
		// preferences are then cleared so MainActivity starts as a guest.
		signIn("13900000001");
		SPUtils.delete(RuntimeEnvironment.getApplication());
		MainActivity main = tab(4);
		in(main, 4, R.id.uer_fra_false_register).performClick();
		RegisterActivity reg = next(main, RegisterActivity.class);
		click(reg, R.id.register_over);
		// Checked without waiting: the empty-field check runs before any request.
		assertEquals("手机号、验证码或者密码为空", toast());
		type(reg, R.id.register_phone, "13900000002");
		click(reg, R.id.register_verify);
		waitFor(() -> backend().codeFor("13900000002") != null);
		// Advances the main looper clock past the resend countdown so the button is redrawn with
		// its final text.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(61));
		assertTrue(marked(reg.findViewById(R.id.register_verify))); // the countdown's end shows a word to send again
		type(reg, R.id.register_password, "pass123");
		// The leading x makes the code wrong while keeping its digits.
		type(reg, R.id.register_numbers, "x" + backend().codeFor("13900000002"));
		click(reg, R.id.register_over);
		waitFor(() -> "验证码错误".equals(toast()));
		// Switching to a phone that is already registered must be refused by the server.
		type(reg, R.id.register_phone, "13900000001");
		click(reg, R.id.register_over);
		waitFor(() -> "该手机号已注册".equals(toast()));
		type(reg, R.id.register_phone, "13900000002");
		type(reg, R.id.register_numbers, backend().codeFor("13900000002"));
		// The invite field takes the inviting user's phone.
		type(reg, R.id.register_Invite, "13900000001");
		click(reg, R.id.register_over);
		// Success opens the login screen and finishes the register screen.
		next(reg, LoginActivity.class);
		assertTrue(reg.isFinishing());
		assertTrue(loggedIn("13900000002", "pass123"));
	}

	@Test
	public void agreementPageLoadsFromTheServer() throws Exception {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		click(reg, R.id.ll_protrol);
		UserWebActivity web = next(reg, UserWebActivity.class);
		// The title comes from a string resource and the body from the server page that the web
		// view was pointed at.
		assertEquals(web.getString(R.string.user_protrol), ((TextView) web.findViewById(R.id.tv_login_title)).getText().toString());
		assertTrue(page(web).contains("用户协议"));
	}

	/** Loads what the web view was sent to, and checks the stored token went with it. */
	private static String page(Activity web) throws Exception {
		// With no login the stored token is "", so the URL must end in "token="; the \A delimiter
		// makes Scanner read the whole body as one token.
		String url = Shadows.shadowOf((WebView) web.findViewById(R.id.web_login_youhui)).getLastLoadedUrl();
		assertTrue(url, url.endsWith("token=" + SPUtils.get(web, "token", "")));
		return new Scanner(new URL(url).openStream(), "UTF-8").useDelimiter("\\A").next();
	}

	/**
	 * Wrong password first, then the right one; success must finish the login screen, hide the
	 * guest tab, show fragment 5, set isshowexit and load the user's name.
	 */
	@Test
	public void loginSwitchesTheMeTab() throws Exception {
		signIn("13900000003");
		SPUtils.delete(RuntimeEnvironment.getApplication());
		MainActivity main = tab(4);
		in(main, 4, R.id.uer_fra_false_logon).performClick();
		LoginActivity login = next(main, LoginActivity.class);
		type(login, R.id.login_user_text, "13900000003");
		type(login, R.id.login_password_text, "wrong1");
		click(login, R.id.login_logBt);
		waitFor(() -> "帐号或者密码错误".equals(toast()));
		type(login, R.id.login_password_text, PASSWORD);
		click(login, R.id.login_logBt);
		waitFor(login::isFinishing);
		assertEquals(View.GONE, main.mRadioGroup.getChildAt(4).getVisibility());
		assertTrue(main.fragments.get(5).isVisible());
		assertTrue(SPUtils.get(main, "isshowexit", false));
		waitFor(() -> "13900000003".equals(((TextView) in(main, 5, R.id.tv_login_true_name)).getText().toString()));
	}

	@Test
	public void loginAskedBySplashOpensMain() throws Exception {
		signIn("13900000004");
		SPUtils.delete(RuntimeEnvironment.getApplication());
		// The splash login button opens MainActivity, which immediately opens LoginActivity, so
		// next is chained twice.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		click(splash, R.id.tv_splash_login);
		LoginActivity login = next(next(splash, MainActivity.class), LoginActivity.class);
		type(login, R.id.login_user_text, "13900000004");
		type(login, R.id.login_password_text, PASSWORD);
		click(login, R.id.login_logBt);
		// After logging in from this path, login starts a MainActivity and the splash is already
		// finishing.
		next(login, MainActivity.class);
		assertTrue(splash.isFinishing());
		assertFalse(SPUtils.get(login, "token", "").isEmpty());
	}

	@Test
	public void registerAskedBySplashGoesOnToLogin() throws Exception {
		SPUtils.delete(RuntimeEnvironment.getApplication());
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		click(splash, R.id.tv_splash_login);
		// Same start as the splash login test, then register, which hands over to a fresh login
		// screen.
		LoginActivity login = next(next(splash, MainActivity.class), LoginActivity.class);
		click(login, R.id.tv_login_newregister);
		RegisterActivity reg = next(login, RegisterActivity.class);
		type(reg, R.id.register_phone, "13900000013");
		click(reg, R.id.register_verify);
		waitFor(() -> backend().codeFor("13900000013") != null);
		type(reg, R.id.register_numbers, backend().codeFor("13900000013"));
		type(reg, R.id.register_password, PASSWORD);
		click(reg, R.id.register_over);
		LoginActivity again = next(reg, LoginActivity.class);
		type(again, R.id.login_user_text, "13900000013");
		type(again, R.id.login_password_text, PASSWORD);
		click(again, R.id.login_logBt);
		next(again, MainActivity.class);
		assertFalse(SPUtils.get(again, "token", "").isEmpty());
	}

	@Test
	public void forgottenPassword() throws Exception {
		// The account must exist with PASSWORD before its password is reset.
		signIn("13900000005");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.tv_login_findpsd);
		FindPasswordActivity find = next(login, FindPasswordActivity.class);
		type(find, R.id.et_find_phone, "13900000005");
		click(find, R.id.bt_find_verify);
		waitFor(() -> backend().codeFor("13900000005") != null);
		type(find, R.id.et_find_numbers, backend().codeFor("13900000005"));
		type(find, R.id.et_find_password, "newpass1");
		click(find, R.id.tv_find_reset);
		waitFor(find::isFinishing);
		assertEquals("修改成功", toast());
		// The old password must stop working and the new one must start working.
		assertFalse(loggedIn("13900000005", PASSWORD));
		assertTrue(loggedIn("13900000005", "newpass1"));
	}

	@Test
	public void changePasswordFromTheProfile() throws Exception {
		MainActivity main = meTab("13900000006");
		in(main, 5, R.id.user_true_layout2).performClick();
		UserInfoActivity info = next(main, UserInfoActivity.class);
		click(info, R.id.user_reset_password);
		ResetPasswordActivity reset = next(info, ResetPasswordActivity.class);
		// The wrong old password is refused; the new fields stay filled for the retry.
		type(reset, R.id.tv_user_reset_psd, "notmine1");
		type(reset, R.id.tv_user_reset_newpsd, "newpass2");
		type(reset, R.id.tv_user_reset_repsd, "newpass2");
		click(reset, R.id.tv_user_finish);
		waitFor(() -> "原密码错误".equals(toast()));
		type(reset, R.id.tv_user_reset_psd, PASSWORD);
		click(reset, R.id.tv_user_finish);
		waitFor(reset::isFinishing);
		assertTrue(loggedIn("13900000006", "newpass2"));
		assertFalse(loggedIn("13900000006", PASSWORD));
	}

	@Test
	public void meTabSignsInOnceADayAndOpensItsEntries() throws Exception {
		MainActivity main = meTab("13900000007");
		// The coupon count comes from the backend's user info for this phone.
		assertEquals("12", ((TextView) in(main, 5, R.id.tv_login_true_youhui)).getText().toString());
		TextView sign = (TextView) in(main, 5, R.id.tv_login_true_Sign);
		assertEquals("去签到", sign.getText().toString());
		// The first tap signs in and changes the button text; a second tap the same day only
		// toasts.
		sign.performClick();
		waitFor(() -> "已连续签到1天".equals(sign.getText().toString()));
		sign.performClick();
		waitFor(() -> "今天已经签到过了".equals(toast()));
		int[] ids = {R.id.user_true_layout1, R.id.user_true_layout2, R.id.user_true_bt1, R.id.user_true_bt2, R.id.user_true_bt3,
				R.id.user_true_bt4, R.id.user_true_layout4, R.id.user_true_layout5, R.id.user_true_layout6,
				R.id.user_true_layout7, R.id.user_true_layout3, R.id.user_true_layout8, R.id.user_true_layout9, R.id.user_true_layout10};
		Class<?>[] screens = {TravelerInfoActivity.class, UserInfoActivity.class, MyOrderActivity.class, MyOrderActivity.class,
				MyOrderActivity.class, MyOrderActivity.class, IntegralActivity.class, ShellActivity.class, SumActivity.class,
				GrowActivity.class, UserWebActivity.class, UserWebActivity.class, AboutActivity.class, SettingActivity.class};
		// ids and screens are parallel arrays; getNextStartedActivity consumes each intent, so
		// every loop sees only its own click. Indexes 2 to 5 are the four order buttons, which
		// pass pageid 0 to 3, e.g. index 4 gives pageid 2.
		for (int i = 0; i < ids.length; i++) {
			in(main, 5, ids[i]).performClick();
			Intent started = Shadows.shadowOf(main).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			if (i >= 2 && i <= 5) assertEquals(i - 2, started.getIntExtra("pageid", -1));
		}
	}

	@Test
	public void meTabWatchesProfileChangesOnceWhileItLives() throws Exception {
		signIn("13900000331");
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		c.get().mRadioGroup.check(c.get().mRadioGroup.getChildAt(5).getId());
		idle();
		// Two pause/resume cycles must still leave one observer of the profile-change URI, and
		// destroy must remove it.
		c.pause().resume().pause().resume();
		Uri changes = Uri.parse("content://zxtx.userinfochange");
		assertEquals(1, Shadows.shadowOf(c.get().getContentResolver()).getContentObservers(changes).size());
		c.pause().stop().destroy();
		assertEquals(0, Shadows.shadowOf(c.get().getContentResolver()).getContentObservers(changes).size());
	}

	@Test
	public void couponAndAchievementPagesCarryTheToken() throws Exception {
		signIn("13900000008");
		// The tag extra picks the page: 3 is coupons, 8 achievements; page() also checks that the
		// token went with the URL.
		Intent coupons = new Intent(RuntimeEnvironment.getApplication(), UserWebActivity.class).putExtra("tag", 3);
		assertTrue(page(Robolectric.buildActivity(UserWebActivity.class, coupons).setup().get()).contains("13900000008 的优惠券：12 张"));
		Intent achieve = new Intent(RuntimeEnvironment.getApplication(), UserWebActivity.class).putExtra("tag", 8);
		assertTrue(page(Robolectric.buildActivity(UserWebActivity.class, achieve).setup().get()).contains("连续签到 0 天"));
	}

	@Test
	public void editTheProfile() throws Exception {
		MainActivity main = meTab("13900000009");
		String token = SPUtils.get(main, "token", "");
		in(main, 5, R.id.user_true_layout2).performClick();
		UserInfoActivity info = next(main, UserInfoActivity.class);
		// The profile rows need the dialogs that a worker thread builds, so clicks wait until they
		// exist.
		waitFor(() -> ready(info));

		click(info, R.id.Rl_nickname);
		// peek keeps the intent in the queue for next to consume; it is kept here so the nickname
		// result can be handed back to info with receiveResult, since the two screens are separate
		// controllers.
		Intent asked = Shadows.shadowOf(info).peekNextStartedActivityForResult().intent;
		ChangeNickName nick = next(info, ChangeNickName.class);
		assertEquals("13900000009", ((EditText) nick.findViewById(R.id.et_user_nickname)).getText().toString());
		// A blank nickname is refused with a toast and nothing is sent.
		type(nick, R.id.et_user_nickname, " ");
		click(nick, R.id.tv_user_more_save);
		assertEquals("请输入昵称", toast());
		type(nick, R.id.et_user_nickname, "山海");
		click(nick, R.id.tv_user_more_save);
		waitFor(nick::isFinishing);
		Shadows.shadowOf(info).receiveResult(asked, Activity.RESULT_OK, Shadows.shadowOf(nick).getResultIntent());
		assertEquals("山海", text(info, R.id.tv_user_nickname));

		click(info, R.id.ll_user_sex);
		// Item 1 of the sex dialog shows 女 and is stored by the server as gender "2".
		Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals("女", text(info, R.id.tv_user_sex));

		click(info, R.id.ll_user_birthday);
		// DatePicker months count from 0, so updateDate(1990, 2, 5) is 1990-03-05.
		DialogFragment date = (DialogFragment) info.getSupportFragmentManager().findFragmentByTag("date");
		((DatePicker) date.getDialog().findViewById(R.id.date_picker)).updateDate(1990, 2, 5);
		date.getDialog().findViewById(R.id.btn_date_accept).performClick();
		idle();
		assertEquals("1990-03-05", text(info, R.id.tv_user_birthday));

		// Confirming with no pick only toasts; province row 2 and then city row 1 give the text
		// checked below.
		click(info, R.id.ll_user_location);
		View city = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		city.findViewById(R.id.pickcityconfirm).performClick();
		assertEquals("请选择城市", toast());
		pick((ListView) city.findViewById(R.id.list), 2);
		pick((ListView) city.findViewById(R.id.list1), 1);
		city.findViewById(R.id.pickcityconfirm).performClick();
		assertEquals("广东深圳", text(info, R.id.tv_user_location));

		// The saves are asynchronous, so it waits for the address to reach the server, then checks
		// the other fields in one reply.
		waitFor(() -> "广东深圳".equals(info(token).getString("addr")));
		JSONObject held = info(token);
		assertEquals("山海", held.getString("name"));
		assertEquals("2", held.getString("gender"));
		assertEquals("1990-03-05", held.getString("birth"));
	}

	/** The popups and the date dialog are built on a worker thread, the date dialog last. */
	private static boolean ready(UserInfoActivity info) throws Exception {
		// Reads the private field by reflection; renaming the field makes getDeclaredField throw.
		java.lang.reflect.Field f = UserInfoActivity.class.getDeclaredField("mDatePickerDialog");
		f.setAccessible(true);
		return f.get(info) != null;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static void pick(ListView list, int position) {
		// performItemClick needs a row view, so one is built from the adapter; the position also
		// serves as the id.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		idle();
	}

	@Test
	public void avatarFromTheGalleryIsUploadedAndShownAgain() throws Exception {
		// External storage is reported as mounted before the photo path runs.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = meTab("13900000010");
		String token = SPUtils.get(main, "token", "");
		in(main, 5, R.id.user_true_layout2).performClick();
		UserInfoActivity info = next(main, UserInfoActivity.class);
		waitFor(() -> ready(info));
		click(info, R.id.iv_user_touxiang);
		PopupWindow pop = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The photo item must start an ACTION_PICK for a result; the picked URI then leads to a
		// crop request, whose result carries a 150x150 bitmap in "data".
		pop.getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent gallery = Shadows.shadowOf(info).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		Shadows.shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = Shadows.shadowOf(info).getNextStartedActivityForResult().intent;
		Bitmap photo = Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888);
		photo.eraseColor(0xff3366cc);
		Shadows.shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", photo));
		waitFor(() -> info(token).getString("avatar").startsWith("file://"));
		MainActivity again = tab(5);
		ImageView shown = (ImageView) in(again, 5, R.id.iv_login_true_touxiang);
		waitFor(() -> {
			Drawable d = shown.getDrawable();
			return d instanceof BitmapDrawable && ((BitmapDrawable) d).getBitmap().getWidth() == 150;
		});
	}

	@Test
	public void avatarSavedAfterTheLoginWentStaleShowsTheGuestTab() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Same avatar path as above, but the token is overwritten between the crop result and the
		// save.
		MainActivity main = meTab("13900000014");
		in(main, 5, R.id.user_true_layout2).performClick();
		UserInfoActivity info = next(main, UserInfoActivity.class);
		waitFor(() -> ready(info));
		click(info, R.id.iv_user_touxiang);
		Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.item_popupwindows_Photo).performClick();
		Intent gallery = Shadows.shadowOf(info).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(info).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/1")));
		Intent crop = Shadows.shadowOf(info).getNextStartedActivityForResult().intent;
		Shadows.shadowOf(info).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(150, 150, Bitmap.Config.ARGB_8888)));
		SPUtils.set(info, "token", "stale"); // after the upload was signed, before it is saved
		waitFor(info::isFinishing);
		// The stale token must bring back the guest state with the guest tab checked, and finish
		// the profile screen.
		guestState(main);
		assertTrue(((RadioButton) main.mRadioGroup.getChildAt(4)).isChecked());
	}

	@Test
	public void settingsShowTheServiceAndLogOut() throws Exception {
		MainActivity main = meTab("13900000011");
		in(main, 5, R.id.user_true_layout10).performClick();
		SettingActivity set = next(main, SettingActivity.class);
		// Settings shows a service phone number and the installed version name.
		assertFalse(text(set, R.id.tv_setting_phonenum).isEmpty());
		assertEquals(set.getPackageManager().getPackageInfo(set.getPackageName(), 0).versionName, text(set, R.id.tv_setting_currentversion));
		click(set, R.id.bt_setting_exit);
		assertTrue(set.isFinishing());
		guestState(main);
		assertTrue(main.fragments.get(4).isVisible());
		// The guest fragment uses the same id for its settings row; as a guest, the exit button is
		// hidden.
		in(main, 4, R.id.user_true_layout10).performClick();
		SettingActivity guest = next(main, SettingActivity.class);
		assertEquals(View.GONE, guest.findViewById(R.id.bt_setting_exit).getVisibility());
	}

	@Test
	public void aboutSectionsOpenAndClose() throws Exception {
		MainActivity main = tab(4);
		in(main, 4, R.id.user_true_layout9).performClick();
		AboutActivity about = next(main, AboutActivity.class);
		ExpandableListView list = (ExpandableListView) about.findViewById(R.id.elistview);
		// Group 0 starts expanded, and expanding group 2 collapses it, so only one section is open
		// at a time.
		assertTrue(list.isGroupExpanded(0));
		list.expandGroup(2);
		idle();
		assertTrue(list.isGroupExpanded(2));
		assertFalse(list.isGroupExpanded(0));
		list.collapseGroup(2);
		assertFalse(list.isGroupExpanded(2));
	}

	@Test
	public void aStaleLoginReturnsToTheGuestTab() throws Exception {
		signIn("13900000012");
		// The token is replaced after a real sign-in, so the server rejects it when tab 5 loads
		// the user info.
		SPUtils.set(RuntimeEnvironment.getApplication(), "token", "stale");
		MainActivity main = tab(5);
		waitFor(() -> main.mRadioGroup.getChildAt(4).getVisibility() == View.VISIBLE);
		// Idles again after the guest tab appears, so the remaining posted work has run before
		// guestState checks the store.
		idle();
		guestState(main);
		assertTrue(main.fragments.get(4).isVisible());
	}
}
