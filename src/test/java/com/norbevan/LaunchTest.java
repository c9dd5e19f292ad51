package com.norbevan;

import android.os.Looper;

import com.norbevan.activity.GuideActivity;
import com.norbevan.activity.MainActivity;
import com.norbevan.activity.SplashActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;

/** The way a first-time user goes: GuideActivity, SplashActivity, MainActivity, with a PNG of each. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchTest extends AppTest {

	@Test
	public void firstStartGoesThroughSplashToMain() throws Exception {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		screenshot(guide, "1-guide");
		SplashActivity splash = next(guide, SplashActivity.class);
		screenshot(splash, "2-splash");
		click(splash, R.id.tv_splash_free);
		MainActivity main = next(splash, MainActivity.class);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		screenshot(main, "3-main");
	}
}
