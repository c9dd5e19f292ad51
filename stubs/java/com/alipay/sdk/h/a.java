// Stand-in for the Alipay SDK (not served): its loading dialog.
package com.alipay.sdk.h;

import android.app.ProgressDialog;
import android.content.Context;

public class a {
	private final ProgressDialog dialog;

	public a(Context context, String message) {
		dialog = new ProgressDialog(context);
		dialog.setMessage(message);
	}

	// show
	public void a() {
		dialog.show();
	}

	// dismiss
	public void b() {
		dialog.dismiss();
	}
}
