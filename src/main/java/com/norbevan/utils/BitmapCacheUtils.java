/*
 * Shows a bitmap for an image view by checking a memory cache, then a file cache, then downloading
 * it. display does both cache lookups on the caller's thread. A miss on both hands a task to the
 * thread pool, which decodes the response, fills both caches and posts the bitmap back through the
 * activity's UI thread. The view-to-URL map is shared between display and that posted step, so a
 * view reused for another URL keeps its newer image.
 */
package com.norbevan.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.util.LruCache;
import android.widget.ImageView;

import com.norbevan.activity.MainActivity;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Images are looked up in three places in order: the memory cache, then files in the activity's
 * cache dir named by the encoded URL, then a download on a pool of six threads.
 */
public class BitmapCacheUtils {
	private MainActivity mContext;

	public BitmapCacheUtils(MainActivity context) {
		mContext = context;
		mThreadPool = Executors.newFixedThreadPool(6);
	}

	/**
	 * Free heap in bytes when the instance is built; half of it becomes the cache limit.
	 */
	private long memory = Runtime.getRuntime().freeMemory();

	private final ExecutorService mThreadPool; // 线程池

	/**
	 * Last URL asked for each view; a later display call for the same view replaces it.
	 */
	private HashMap<ImageView, String> iv_pics = new HashMap<ImageView, String>();

	private LruCache<String, Bitmap> lruCache = new LruCache<String, Bitmap>(
			(int) (memory / 2)) {
		@Override
		protected int sizeOf(String key, Bitmap value) {
			// Counts bytes to match the byte limit: a bitmap 100 pixels high with 400-byte rows
			// weighs 40000.
			return value.getRowBytes() * value.getHeight();
		}
	};

	public void display(ImageView iv_pic, String url) {
		// Recorded before any lookup, so a download already running for this view sees the newer
		// URL.
		iv_pics.put(iv_pic, url);
		Bitmap bitmap = lruCache.get(url);
		if (bitmap != null) {
			iv_pic.setImageBitmap(bitmap);

		} else {
			// decodeFile returns null when no file exists or it can't be decoded, which falls
			// through to the download.
			bitmap = getFromLocal(url);
			if (bitmap != null) {
				// Puts the file hit in memory so the next call for this URL is served from there.
				saveToMem(bitmap, url);
				iv_pic.setImageBitmap(bitmap);

			} else {
				getFromNet(iv_pic, url);
			}
		}
	}

	private void getFromNet(ImageView miv_pic, String murl) {
		mThreadPool.submit(new BitmapFromNet(miv_pic, murl));
	}

	private void saveToLocal(Bitmap bitmap, String url) {
		// The encoded URL is the file name (its slashes encoded too), the same name getFromLocal
		// reads.
		File file = new File(mContext.getCacheDir(), Uri.encode(url));
		try {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, new FileOutputStream(file));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void saveToMem(Bitmap bitmap, String url) {
		lruCache.put(url, bitmap);

	}

	private Bitmap getFromLocal(String url) {
		File file = new File(mContext.getCacheDir(), Uri.encode(url));
		return BitmapFactory.decodeFile(file.getAbsolutePath());
	}

	private class BitmapFromNet implements Runnable {
		private ImageView iv_pic;
		private String url;

		BitmapFromNet(ImageView miv_pic, String murl) {
			iv_pic = miv_pic;
			url = murl;
		}

		@Override
		public void run() {
			try {
				URL mUrl = new URL(url);
				final HttpURLConnection con = (HttpURLConnection) mUrl
						.openConnection();
				con.setConnectTimeout(5000);
				con.setRequestMethod("GET");
				int responseCode = con.getResponseCode();
				// Any status other than 200 ends the task without a message, leaving the view
				// unchanged.
				if (responseCode == HttpURLConnection.HTTP_OK) {
					InputStream inputStream = con.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
					if (bitmap != null) {
						saveToMem(bitmap, url);
						saveToLocal(bitmap, url);

						mContext.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// Checked on the UI thread: if the view was given another URL
								// meanwhile, this bitmap only stays in the caches.
								if (iv_pics.get(iv_pic).equals(url)) {
									iv_pic.setImageBitmap(bitmap);
								}
							}
						});
					}
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}
}
