/*
 * On each change notification it receives, copies ShellActivity.goldShellCount into
 * GoldShellFragment's goldCountView; onChange runs on the thread of the Handler it was built with.
 */
package com.norbevan.fragment;

import android.database.ContentObserver;
import android.os.Handler;

import com.norbevan.activity.ShellActivity;

class GoldShellObserver extends ContentObserver {
	private final GoldShellFragment fragment;

	GoldShellObserver(GoldShellFragment fragment, Handler handler) {
		super(handler);
		this.fragment = fragment;
	}

	@Override
	public void onChange(boolean selfChange) {
		fragment.goldCountView.setText(ShellActivity.goldShellCount);
	}
}
