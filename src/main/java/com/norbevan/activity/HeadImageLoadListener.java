/*
 * xUtils bitmap callback for the sharer's avatar in MyShareActivity. A finished load sets the
 * decoded bitmap straight into the ImageView it was loaded for. A failed load does nothing here,
 * so the view keeps whatever it showed before.
 */
package com.norbevan.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.lidroid.xutils.bitmap.BitmapDisplayConfig;
import com.lidroid.xutils.bitmap.callback.BitmapLoadCallBack;
import com.lidroid.xutils.bitmap.callback.BitmapLoadFrom;

/** MyShareActivity: the sharer's avatar. */
class HeadImageLoadListener extends BitmapLoadCallBack<ImageView> {

	HeadImageLoadListener(MyShareActivity activity) {
	}

	@Override
	public void onLoadCompleted(ImageView container, String uri, Bitmap bitmap, BitmapDisplayConfig config,
			BitmapLoadFrom from) {
		// The container is the view passed to the display call.
		container.setImageBitmap(bitmap);
	}

	@Override
	public void onLoadFailed(ImageView container, String uri, Drawable drawable) {
	}
}
