/*
 * Robolectric tests of start-up. GuideActivity leads to SplashActivity on a first start, or to
 * MainActivity once isshowexit is set, and a version offered by the backend brings up an update
 * dialog first. Tests that set a version reset it to null in finally, and the one that stops the
 * backend starts it again. The tab tests check which of MainActivity's six fragments is visible,
 * and that tab 4 shows for guests while tab 5 shows once signed in.
 */
package com.norbevan;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.RadioGroup;

import com.norbevan.activity.GuideActivity;
import com.norbevan.activity.LoginActivity;
import com.norbevan.activity.MainActivity;
import com.norbevan.activity.SplashActivity;
import com.norbevan.utils.SPUtils;
import com.norbevan.view.CustomDialog;
import com.norbevan.view.MyDownLoadProgressDailog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;


import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Launch, splash and the tab bar; the first-start test saves a PNG of each screen under target/screens. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends AppTest {

	/**
	 * There is no sign-in here, so tab 4 must show and tab 5 stay hidden. screenshot draws each
	 * screen, which relies on the native graphics mode set on the class.
	 */
	@Test
	public void firstStartGoesThroughSplashToMain() throws Exception {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		screenshot(guide, "1-guide");
		SplashActivity splash = next(guide, SplashActivity.class);
		screenshot(splash, "2-splash");
		click(splash, R.id.tv_splash_free);
		MainActivity main = next(splash, MainActivity.class);
		waitFor(() -> main.findViewById(R.id.mylistview) != null);
		screenshot(main, "3-main");
		assertEquals(View.VISIBLE, main.mRadioGroup.getChildAt(4).getVisibility());
		assertEquals(View.GONE, main.mRadioGroup.getChildAt(5).getVisibility());
	}

	/**
	 * With isshowexit true the guide goes straight to MainActivity, without the splash.
	 */
	@Test
	public void laterStartOpensMain() throws Exception {
		SPUtils.set(RuntimeEnvironment.getApplication(), "isshowexit", true);
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		next(guide, MainActivity.class);
	}

	/**
	 * Accepting the update swaps its dialog for the download progress dialog, and a failed
	 * download still goes on to the splash.
	 */
	@Test
	public void newerVersionOffersTheDownload() throws Exception {
		backend().setVersion("1.2.0");
		try {
			GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
			Dialog update = ShadowDialog.getLatestDialog();
			update.findViewById(R.id.dialog_positive).performClick();
			assertTrue(ShadowDialog.getLatestDialog() instanceof MyDownLoadProgressDailog);
			// The placeholder package is not this app's signed package, so the code refuses to install it.
			waitFor(() -> "下载新版本失败".equals(toast()));
			next(guide, SplashActivity.class);
		} finally {
			backend().setVersion(null);
		}
	}

	@Test
	public void declinedOlderVersionGoesOn() throws Exception {
		backend().setVersion("0.5.0"); // an older major with a higher minor than this app's 1.0.0
		try {
			GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
			waitFor(() -> ShadowDialog.getLatestDialog() instanceof CustomDialog);
			ShadowDialog.getLatestDialog().findViewById(R.id.dialog_negative).performClick();
			next(guide, SplashActivity.class);
		} finally {
			backend().setVersion(null);
		}
	}

	/**
	 * Even with the server down, start-up shows the network toast and reaches the splash.
	 */
	@Test
	public void unreachableServerToastsAndGoesOn() throws Exception {
		stopBackend();
		try {
			GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
			next(guide, SplashActivity.class);
			assertEquals(guide.getString(R.string.pleasechecknet), toast());
		} finally {
			backend();
		}
	}

	/**
	 * A guest pressing login on the splash gets a MainActivity that finishes itself and opens
	 * LoginActivity.
	 */
	@Test
	public void splashLoginSendsAGuestToLogin() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		click(splash, R.id.tv_splash_login);
		MainActivity main = next(splash, MainActivity.class);
		assertTrue(main.isFinishing());
		next(main, LoginActivity.class);
	}

	/**
	 * Signed in, the bar hides tab 4 and shows tab 5. Checking each of the six tabs in turn must
	 * show its fragment alone, and Main_Bt pressed on tab 0 must show tab 2.
	 */
	@Test
	public void eachTabShowsWhenChosen() throws Exception {
		signIn("13700000001");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		RadioGroup tabs = main.mRadioGroup;
		assertEquals(View.GONE, tabs.getChildAt(4).getVisibility());
		assertEquals(View.VISIBLE, tabs.getChildAt(5).getVisibility());
		for (int i = 0; i < 6; i++) {
			tabs.check(tabs.getChildAt(i).getId());
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			assertShown(main, i);
		}
		tabs.check(tabs.getChildAt(0).getId());
		click(main, R.id.Main_Bt);
		assertShown(main, 2);
	}

	/**
	 * The message names the tab index, so a failure shows which fragment had the wrong visibility.
	 */
	private static void assertShown(MainActivity main, int tab) {
		for (int i = 0; i < 6; i++) {
			assertEquals("tab " + i, i == tab, main.fragments.get(i).isVisible());
		}
	}
}
