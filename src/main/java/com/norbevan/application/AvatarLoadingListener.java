/*
 * A Universal Image Loader listener that puts the default avatar drawable into its ImageView when
 * a load fails; start, completion and cancellation leave the view as it is.
 */
package com.norbevan.application;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;
import com.norbevan.R;

/**
 * An avatar that cannot be loaded shows the default one.
 */
public class AvatarLoadingListener implements ImageLoadingListener {
	private ImageView imageView;

	/**
	 * The context is not kept, and the listener only ever changes the ImageView passed here, never
	 * the view the loader reports in its callbacks.
	 */
	public AvatarLoadingListener(Context context, ImageView imageView) {
		this.imageView = imageView;
	}

	@Override
	public void onLoadingStarted(String imageUri, View view) {
	}

	@Override
	public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
		imageView.setImageResource(R.drawable.icon_default_avatar);
	}

	@Override
	public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
	}

	@Override
	public void onLoadingCancelled(String imageUri, View view) {
	}
}
