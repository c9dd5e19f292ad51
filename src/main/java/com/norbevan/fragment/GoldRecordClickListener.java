/*
 * When tapped, opens KitingShellActivity with the extra "tag" set to 0, building the intent on
 * GoldShellFragment's shellActivity and starting it through the fragment.
 */
package com.norbevan.fragment;

import android.content.Intent;
import android.view.View;

import com.norbevan.activity.KitingShellActivity;

class GoldRecordClickListener implements View.OnClickListener {
	private final GoldShellFragment fragment;

	GoldRecordClickListener(GoldShellFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.shellActivity, KitingShellActivity.class);
		intent.putExtra("tag", 0);
		fragment.startActivity(intent);
	}
}
