/*
 * Downloads an installer over HTTP into update.apk, on external storage when it is mounted and in
 * the app's files folder otherwise, and reports percent progress to the dialog. The whole download
 * runs on the calling thread. The last file written stays in a static field so that delete can
 * remove it later.
 */
package com.norbevan.manager;

import android.content.Context;
import android.os.Environment;

import com.norbevan.view.MyDownLoadProgressDailog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载新版本安装包
 */
public class DownLoadManager {

	private static File file;

	/**
	 * 把url下载到文件，同时更新对话框的进度
	 */
	public static File getFileFromServer(Context context, String path, MyDownLoadProgressDailog pd) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(5000);
		try {
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new IOException("download failed: " + conn.getResponseCode());
			}
			// This is -1 when the server sends no length; progress then goes straight to 100 after
			// the loop.
			int total = conn.getContentLength();
			File dir;
			if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
				dir = Environment.getExternalStorageDirectory();
			} else {
				dir = context.getFilesDir();
			}
			file = new File(dir, "update.apk");
			InputStream is = conn.getInputStream();
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			try {
				byte[] buffer = new byte[1024];
				int len;
				long sum = 0;
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					sum += len;
					if (total > 0) {
						// sum is a long, so sum * 100 cannot overflow; 512,000 of 2,048,000 bytes
						// gives 25.
						pd.setProgress((int) (sum * 100 / total));
					}
				}
				pd.setProgress(100);
			} finally {
				fos.close();
				bis.close();
			}
			return file;
		} finally {
			conn.disconnect();
		}
	}

	/**
	 * 删除下载的文件
	 */
	public static void delete() {
		if (file != null && file.exists()) {
			file.delete();
		}
	}
}
