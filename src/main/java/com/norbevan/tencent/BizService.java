/*
 * Holds one photo UploadManager for the whole app. init builds it once, with the application
 * context, so no activity is held. upload needs init to have run first. After uploadManagerClose,
 * a new init builds a fresh manager.
 */
package com.norbevan.tencent;

import android.content.Context;

import com.tencent.upload.Const;
import com.tencent.upload.UploadManager;
import com.tencent.upload.task.UploadTask;

/**
 * The app's photo upload manager, set up by MainActivity and closed when it goes.
 */
public class BizService {
	private static BizService instance = new BizService();
	private UploadManager photoUploadManager;

	public static BizService getInstance() {
		return instance;
	}

	public void init(Context context) {
		if (photoUploadManager == null) {
			photoUploadManager = new UploadManager(context.getApplicationContext(), "xpapp",
					Const.FileType.Photo, "photo");
		}
	}

	public boolean upload(UploadTask task) {
		return photoUploadManager.upload(task);
	}

	public void uploadManagerClose(Const.FileType type) {
		if (photoUploadManager != null) {
			photoUploadManager.close();
			photoUploadManager = null;
		}
	}
}
