package com.norbevan.view;

import android.app.AlertDialog;
import android.content.Context;

/**
 * A dialog with a message and two buttons.
 */
public class ConfirmDialogBuilder extends AlertDialog.Builder {

	public ConfirmDialogBuilder(Context context) {
		super(context);
	}
}
