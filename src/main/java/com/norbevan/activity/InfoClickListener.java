/*
 * Click handler that opens AddBankActivity with tag 1 and the activity's current cardBean, so the
 * saved card can be edited there.
 */
package com.norbevan.activity;

import android.content.Intent;
import android.view.View;

/**
 * 编辑已保存的银行卡
 */
class InfoClickListener implements View.OnClickListener {
	private final MyBankCardActivity activity;

	InfoClickListener(MyBankCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		// Taps before a card is loaded do nothing.
		if (activity.cardBean == null) {
			return;
		}
		Intent intent = new Intent(activity, AddBankActivity.class);
		intent.putExtra("tag", 1);
		intent.putExtra("card", activity.cardBean);
		activity.startActivity(intent);
	}
}
