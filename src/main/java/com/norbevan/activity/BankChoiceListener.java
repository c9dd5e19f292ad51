/*
 * Dialog item handler. which indexes banks, so the array must match the dialog's items; the chosen
 * name goes into bankView.
 */
package com.norbevan.activity;

import android.content.DialogInterface;

class BankChoiceListener implements DialogInterface.OnClickListener {
	private final AddBankActivity activity;
	private final String[] banks;

	BankChoiceListener(AddBankActivity activity, String[] banks) {
		this.activity = activity;
		this.banks = banks;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		activity.bankView.setText(banks[which]);
		dialog.dismiss();
	}
}
