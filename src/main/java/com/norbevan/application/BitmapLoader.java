/*
 * Wraps BitmapUtils.display so that an optional placeholder resource is set on the view before
 * loading starts and an optional failure resource is set after a failed load, and passes each
 * result on to the caller's callback. Both resources stay 0 until set, and 0 means no picture is
 * set.
 */
package com.norbevan.application;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.BitmapUtils;
import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/**
 * BitmapUtils with a picture shown while loading and one shown when loading fails.
 */
public class BitmapLoader extends BitmapUtils {
	private int loadingImage;
	private int failImage;

	public BitmapLoader(Context context) {
		super(context);
	}

	public void setLoadingImage(int resId) {
		loadingImage = resId;
	}

	public void setLoadFailImage(int resId) {
		failImage = resId;
	}

	// Images are decoded as the file holds them.
	public void setBitmapConfig(Bitmap.Config config) {
	}

	/**
	 * callBack must not be null, because both the success and the failure paths call it.
	 */
	public void display(ImageView container, String uri, final BitmapLoadCallBack<ImageView> callBack) {
		// The placeholder is set at once, before the load is handed to BitmapUtils, so it shows
		// while the request is pending.
		if (loadingImage != 0) {
			container.setImageResource(loadingImage);
		}
		super.display(container, uri, new BitmapLoadCallBack<ImageView>() {
			@Override
			public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap,
					BitmapDisplayConfig config, BitmapLoadFrom from) {
				callBack.onLoadCompleted(container, uri, bitmap, config, from);
			}

			@Override
			public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
				// The fail picture is set first and the caller's onLoadFailed runs after it, so
				// the caller can still replace it.
				if (failImage != 0) {
					container.setImageResource(failImage);
				}
				callBack.onLoadFailed(container, uri, drawable);
			}
		});
	}
}
