package com.norbevan.tencent;

import com.tencent.upload.task.UploadTask;

/**
 * The upload manager of the card and share screens: uploads go through BizService's photo manager.
 */
public class UploadManager {
	private static UploadManager instance = new UploadManager();

	public static UploadManager getInstance() {
		return instance;
	}

	public boolean upload(UploadTask task) {
		return BizService.getInstance().upload(task);
	}
}
