/*
 * Opens AddBankActivity when its view is clicked; the held MyBankCardActivity is both the Intent's
 * context and the activity that starts it.
 */
package com.norbevan.activity;

import android.content.Intent;
import android.view.View;

/**
 * 添加银行卡
 */
class AddBankClickListener implements View.OnClickListener {
	private final MyBankCardActivity activity;

	AddBankClickListener(MyBankCardActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(activity, AddBankActivity.class));
	}
}
