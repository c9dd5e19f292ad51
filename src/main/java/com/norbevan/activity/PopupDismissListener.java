/*
 * Does exactly what PopupCancelListener does and adds nothing of its own.
 */
package com.norbevan.activity;

class PopupDismissListener extends PopupCancelListener {

	PopupDismissListener(WriteShareActivity activity) {
		super(activity);
	}
}
