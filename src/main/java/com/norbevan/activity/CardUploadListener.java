/*
 * Tencent upload callbacks for the card photo. On success the file's URL is passed to
 * submitBankCard; on failure the progress dialog is hidden and a toast shown.
 */
package com.norbevan.activity;

import com.norbevan.utils.ShowToast;
import com.tencent.upload.task.ITask.TaskState;
import com.tencent.upload.task.IUploadTaskListener;
import com.tencent.upload.task.data.FileInfo;

/**
 * 银行卡照片上传完成后提交银行卡
 */
class CardUploadListener implements IUploadTaskListener {
	private final AddBankActivity activity;

	CardUploadListener(AddBankActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onUploadSucceed(final FileInfo result) {
		// Posted with runOnUiThread because submitBankCard works on the activity and its views.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.submitBankCard(result.url);
			}
		});
	}

	@Override
	public void onUploadFailed(int errorCode, String errorMsg) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activity.progressHelper.dismiss();
			}
		});
		ShowToast.MyToast(activity, "图片上传失败");
	}

	/**
	 * Progress and state changes are ignored; only the final outcome drives the card flow.
	 */
	@Override
	public void onUploadProgress(long totalSize, long sendSize) {
	}

	@Override
	public void onUploadStateChange(TaskState state) {
	}
}
