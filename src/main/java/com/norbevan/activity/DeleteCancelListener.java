/*
 * Cancel button of the delete dialog; it only closes the dialog, and the activity argument is
 * ignored.
 */
package com.norbevan.activity;

import android.content.DialogInterface;

class DeleteCancelListener implements DialogInterface.OnClickListener {

	DeleteCancelListener(MyShareActivity activity) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
