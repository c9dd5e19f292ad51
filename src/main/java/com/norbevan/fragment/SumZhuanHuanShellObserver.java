/*
 * Rewrites the header from ShellActivity.silverShellCount on each change; onChange runs on the
 * given handler's thread, so that handler must belong to the main looper.
 */
package com.norbevan.fragment;

import android.database.ContentObserver;
import android.os.Handler;

import com.norbevan.activity.ShellActivity;

class SumZhuanHuanShellObserver extends ContentObserver {
	private final SumZhuanHuanFragment fragment;

	SumZhuanHuanShellObserver(SumZhuanHuanFragment fragment, Handler handler) {
		super(handler);
		this.fragment = fragment;
	}

	@Override
	public void onChange(boolean selfChange) {
		fragment.headerCountView.setText("银贝壳数量：" + ShellActivity.silverShellCount);
	}
}
