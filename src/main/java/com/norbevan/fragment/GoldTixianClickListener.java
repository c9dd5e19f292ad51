/*
 * When tapped, opens GetMoneyShellActivity with no extras, building the intent on
 * GoldShellFragment's shellActivity and launching it through the fragment.
 */
package com.norbevan.fragment;

import android.content.Intent;
import android.view.View;

import com.norbevan.activity.GetMoneyShellActivity;

class GoldTixianClickListener implements View.OnClickListener {
	private final GoldShellFragment fragment;

	GoldTixianClickListener(GoldShellFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.shellActivity, GetMoneyShellActivity.class);
		fragment.startActivity(intent);
	}
}
