/*
 * On each change notification it receives, writes ShellActivity.silverShellCount into
 * SilverShellFragment's silverCountView, running on the thread of the Handler it was built with.
 */
package com.norbevan.fragment;

import android.database.ContentObserver;
import android.os.Handler;

import com.norbevan.activity.ShellActivity;

class SilverShellObserver extends ContentObserver {
	private final SilverShellFragment fragment;

	SilverShellObserver(SilverShellFragment fragment, Handler handler) {
		super(handler);
		this.fragment = fragment;
	}

	@Override
	public void onChange(boolean selfChange) {
		fragment.silverCountView.setText(ShellActivity.silverShellCount);
	}
}
