package com.norbevan.utils;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Implemented by callers that receive a loaded bitmap together with the ImageView it belongs to.
 */
public interface ImgCallBack {
	/**
	 * 回调返回方法
	 * 
	 * @param imageView
	 * @param bitmap
	 */
	public void resultImgCall(ImageView imageView, Bitmap bitmap);
}
