// Stand-in for the lidroid xUtils library (not served): loads an image from a URL or a file into a view.
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Map;
import java.util.WeakHashMap;

public class BitmapUtils {
	// The uri each view waits for, so a recycled list row shows only its latest image.
	private static final Map<View, String> pending = new WeakHashMap<View, String>();

	public BitmapUtils(Context context) {
	}

	public void display(ImageView container, String uri) {
		display(container, uri, new BitmapLoadCallBack<ImageView>() {
			@Override
			public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
					BitmapDisplayConfig config, BitmapLoadFrom from) {
				container.setImageBitmap(bitmap);
			}

			@Override
			public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
			}
		});
	}

	// Decodes on a background thread and answers on the main thread.
	public <T extends View> void display(final T container, final String uri,
			final BitmapLoadCallBack<T> callBack) {
		pending.put(container, uri);
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = decode(uri);
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (pending.get(container) != uri) {
							return;
						}
						pending.remove(container);
						if (bitmap != null) {
							callBack.onLoadCompleted(container, uri, bitmap,
									new BitmapDisplayConfig(), BitmapLoadFrom.URI);
						} else {
							callBack.onLoadFailed(container, uri, null);
						}
					}
				});
			}
		}).start();
	}

	// http(s):// is downloaded, file:// and plain paths are read from disk; null when it fails.
	private static Bitmap decode(String uri) {
		if (uri == null || uri.length() == 0) {
			return null;
		}
		try {
			InputStream in = uri.startsWith("http://") || uri.startsWith("https://")
					? new URL(uri).openStream()
					: new FileInputStream(uri.startsWith("file://") ? uri.substring(7) : uri);
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return null;
		}
	}
}
