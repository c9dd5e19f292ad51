package com.norbevan.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;

import java.io.File;

public class ImageUtils {

	/** The folder for photos taken and copies made for upload. */
	public static String getImageDir() {
		File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
		dir.mkdirs();
		return dir.getAbsolutePath();
	}

	/** Decodes a file scaled down to about width x height. */
	public static Bitmap decodeBitmap(String path, int width, int height) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		while (opts.outWidth / (sample * 2) >= width && opts.outHeight / (sample * 2) >= height) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	public static void scanFile(Context context, String path) {
		context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
	}

	/** Makes sure the folder of the file exists. */
	public static void prepareImageFile(Context context, String path) {
		new File(path).getParentFile().mkdirs();
	}

	public static void deleteImage(String path) {
		new File(path).delete();
	}
}
