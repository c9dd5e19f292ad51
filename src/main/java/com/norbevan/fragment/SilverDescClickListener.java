/*
 * When tapped, opens ZhuanHuanDescActivity with no extras, using SilverShellFragment's
 * shellActivity for the intent and the fragment's startActivity to launch it.
 */
package com.norbevan.fragment;

import android.content.Intent;
import android.view.View;

import com.norbevan.activity.ZhuanHuanDescActivity;

class SilverDescClickListener implements View.OnClickListener {
	private final SilverShellFragment fragment;

	SilverDescClickListener(SilverShellFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.shellActivity, ZhuanHuanDescActivity.class);
		fragment.startActivity(intent);
	}
}
