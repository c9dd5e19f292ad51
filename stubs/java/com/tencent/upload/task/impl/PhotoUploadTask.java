// Stand-in for the Tencent cloud upload SDK (not served): a photo to upload.
package com.tencent.upload.task.impl;

import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.UploadTask;

public class PhotoUploadTask extends UploadTask {

	public PhotoUploadTask(String filePath, IUploadTaskListener listener) {
		super(filePath, listener);
	}
}
