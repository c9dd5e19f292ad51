/*
 * When tapped, opens ShellComeActivity with no extras, building the intent from
 * GoldShellFragment's shellActivity and launching it through the fragment's startActivity.
 */
package com.norbevan.fragment;

import android.content.Intent;
import android.view.View;

import com.norbevan.activity.ShellComeActivity;

class GoldSourceClickListener implements View.OnClickListener {
	private final GoldShellFragment fragment;

	GoldSourceClickListener(GoldShellFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.shellActivity, ShellComeActivity.class);
		fragment.startActivity(intent);
	}
}
