/*
 * Sets SilverShellFragment's silverCountView to ShellActivity.silverShellCount whenever it is
 * notified; onChange ignores selfChange and runs on the given Handler's thread.
 */
package com.norbevan.fragment;

import android.database.ContentObserver;
import android.os.Handler;

import com.norbevan.activity.ShellActivity;

class SilverSumObserver extends ContentObserver {
	private final SilverShellFragment fragment;

	SilverSumObserver(SilverShellFragment fragment, Handler handler) {
		super(handler);
		this.fragment = fragment;
	}

	@Override
	public void onChange(boolean selfChange) {
		fragment.silverCountView.setText(ShellActivity.silverShellCount);
	}
}
