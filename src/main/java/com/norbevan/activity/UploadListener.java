/*
 * Tracks photo uploads for WriteShareActivity. Each success appends "fileId,url;" to photoIds, and
 * the last success posts submitShare to the main handler. A failure posts a reset of pending and
 * the loader, along with a network toast.
 */
package com.norbevan.activity;

import android.widget.Toast;

import com.norbevan.R;
import com.tencent.upload.task.ITask;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;

/** WriteShareActivity: collects "fileId,url;" of each upload and submits when all are in. */
class UploadListener implements IUploadTaskListener {
	private final WriteShareActivity activity;

	UploadListener(WriteShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUploadSucceed(FileInfo result) {
		// The append and the count check run under one lock on the activity, so two successes
		// cannot both see the same count.
		synchronized (activity) {
			activity.photoIds.append(result.fileId + "," + result.url + ";");
			// Post-increment compares the old value. With 3 images and uploadNumber starting at 1,
			// the third success sees 3 == 3 and submits, leaving uploadNumber at 4.
			if (activity.uploadNumber++ == activity.selectedImages.size()) {
				WriteShareActivity.handler.post(new Runnable() {
					@Override
					public void run() {
						activity.submitShare();
					}
				});
			}
		}
	}

	@Override
	public void onUploadFailed(int errorCode, String errorMsg) {
		WriteShareActivity.handler.post(new Runnable() {
			@Override
			public void run() {
				activity.pending = false;
				activity.loadingHelper.dismiss();
				Toast.makeText(activity, R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
			}
		});
	}

	@Override
	public void onUploadProgress(long totalSize, long sendSize) {
	}

	@Override
	public void onUploadStateChange(ITask.TaskState state) {
	}
}
