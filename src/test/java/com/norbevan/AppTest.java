package com.norbevan;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.norbevan.utils.SPUtils;

import org.json.JSONObject;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.concurrent.Callable;

import backend.BackendServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * Runs the app under Robolectric against one backend replacement on 127.0.0.1 for the whole run;
 * the setting norbevan.host points HttpURLs at it before the app's classes load.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	private static BackendServer server;
	private static int port;

	protected static synchronized BackendServer backend() {
		if (server == null) {
			server = BackendServer.start(port);
			port = server.port();
			System.setProperty("norbevan.host", "http://127.0.0.1:" + port);
		}
		return server;
	}

	/** Stops the backend; the next backend() starts a new one on the same port. */
	protected static synchronized void stopBackend() {
		server.stop();
		server = null;
	}

	static {
		backend();
	}

	/** The password signIn registers a new phone with. */
	protected static final String PASSWORD = "abc123";

	/** POSTs the form to a backend path, e.g. "/User/Login/login", and returns the JSON reply. */
	protected static JSONObject post(String path, String... kv) throws Exception {
		StringBuilder form = new StringBuilder();
		for (int i = 0; i + 1 < kv.length; i += 2) {
			form.append(i == 0 ? "" : "&").append(kv[i]).append('=').append(URLEncoder.encode(kv[i + 1], "UTF-8"));
		}
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + backend().port() + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		out.write(form.toString().getBytes("UTF-8"));
		out.close();
		InputStream in = c.getInputStream();
		String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
		in.close();
		return new JSONObject(body);
	}

	/**
	 * A logged-in user: registers the phone (if new, with PASSWORD) and logs it in through the
	 * server's endpoints, then stores what LoginActivity stores on success. Returns the token.
	 */
	protected static String signIn(String phone) throws Exception {
		if ("1".equals(post("/User/Login/sendCode", "phone", phone, "type", "1").getString("status"))) {
			post("/User/Login/reg", "phone", phone, "passwd", PASSWORD, "code", backend().codeFor(phone), "pphone", "");
		}
		JSONObject info = post("/User/Login/login", "phone", phone, "passwd", PASSWORD).getJSONObject("info");
		Context ctx = RuntimeEnvironment.getApplication();
		SPUtils.set(ctx, "token", info.getString("token"));
		SPUtils.set(ctx, "USERID", info.getString("userId"));
		SPUtils.set(ctx, "", info.getString("name"));
		SPUtils.set(ctx, "CODE", info.getString("code"));
		SPUtils.set(ctx, "AVATAR", info.getString("avatar"));
		SPUtils.set(ctx, "isshowexit", true);
		return info.getString("token");
	}

	/** Idles the main looper until the condition holds, while worker threads and the server run. */
	protected static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			Shadows.shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out");
			}
			Thread.sleep(20);
		}
	}

	/** Waits for the activity to start another one, and starts it as the system would. */
	protected static <T extends Activity> T next(final Activity from, Class<T> type) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return Shadows.shadowOf(from).peekNextStartedActivity() != null;
			}
		});
		Intent intent = Shadows.shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
		if (controller.get().isFinishing()) {
			controller.destroy(); // what the system does with a screen that finished at once
		}
		return controller.get();
	}

	protected static void click(Activity activity, int id) {
		View v = activity.findViewById(id);
		assertNotNull(v);
		v.performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the view as a finger does: it has to take room on the laid-out screen. */
	protected static void tap(View v) {
		View root = v.getRootView();
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
		root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
		assertTrue("a view of " + v.getWidth() + "x" + v.getHeight() + " can't be tapped", v.getWidth() > 0 && v.getHeight() > 0);
		v.performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Whether the screen shows more than one plain colour where the view is, e.g. a word on a button. */
	protected static boolean marked(View v) {
		View root = v.getRootView();
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		int[] at = new int[2];
		v.getLocationInWindow(at);
		for (int x = at[0]; x < at[0] + v.getWidth(); x++) {
			for (int y = at[1]; y < at[1] + v.getHeight(); y++) {
				if (bitmap.getPixel(x, y) != bitmap.getPixel(at[0], at[1])) {
					return true;
				}
			}
		}
		return false;
	}

	protected static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Saves what the screen shows as target/screens/NAME.png. */
	protected static void screenshot(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
		root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 480, 800);
		root.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
	}

	/** A content provider that the app only queries: the tests' stand-in data answers query(). */
	public abstract static class QueryProvider extends ContentProvider {
		public boolean onCreate() {
			return true;
		}

		public String getType(Uri uri) {
			return null;
		}

		public Uri insert(Uri uri, ContentValues v) {
			return null;
		}

		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		public int update(Uri uri, ContentValues v, String s, String[] a) {
			return 0;
		}
	}
}
