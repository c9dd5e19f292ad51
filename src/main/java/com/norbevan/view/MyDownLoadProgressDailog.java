/*
 * A titleless dialog with a progress bar and a percent label. setProgress posts each update to the
 * main looper, so DownLoadManager can call it from its download thread; updates apply in the order
 * they were posted.
 */
package com.norbevan.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.norbevan.R;

/**
 * 下载新版本时显示进度的对话框，进度可在下载线程里更新
 */
public class MyDownLoadProgressDailog extends Dialog {

	private ProgressBar mProgressBar;
	private TextView mPercent;
	/**
	 * Bound to the main looper, whatever thread builds the dialog.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());

	public MyDownLoadProgressDailog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.view_download_progress_dialog);
		mProgressBar = (ProgressBar) findViewById(R.id.pb_download);
		mPercent = (TextView) findViewById(R.id.tv_download_percent);
	}

	/**
	 * @param progress 0-100
	 */
	public void setProgress(final int progress) {
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				mProgressBar.setProgress(progress);
				mPercent.setText(progress + "%");
			}
		});
	}
}
