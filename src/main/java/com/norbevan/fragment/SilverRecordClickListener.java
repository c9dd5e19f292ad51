/*
 * When tapped, opens ZhuanHuanTransActivity with no extras, building the intent on
 * SilverShellFragment's shellActivity and starting it through the fragment.
 */
package com.norbevan.fragment;

import android.content.Intent;
import android.view.View;

import com.norbevan.activity.ZhuanHuanTransActivity;

class SilverRecordClickListener implements View.OnClickListener {
	private final SilverShellFragment fragment;

	SilverRecordClickListener(SilverShellFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(fragment.shellActivity, ZhuanHuanTransActivity.class);
		fragment.startActivity(intent);
	}
}
