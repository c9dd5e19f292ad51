// Stand-in for the Tencent cloud upload SDK (not served): one file to upload.
package com.tencent.upload.task;

public abstract class UploadTask extends ITask {
	private final String filePath;
	private final IUploadTaskListener listener;

	protected UploadTask(String filePath, IUploadTaskListener listener) {
		this.filePath = filePath;
		this.listener = listener;
	}

	public String getFilePath() {
		return filePath;
	}

	public IUploadTaskListener getListener() {
		return listener;
	}

	// The local store needs no bucket and no signature.
	public void setBucket(String bucket) {
	}

	public void setAuth(String auth) {
	}
}
