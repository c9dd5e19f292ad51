/*
 * Wraps a custom dialog, built once from the item_dialog layout, and shows or hides it.
 */
package com.norbevan.utils;

import android.content.Context;
import android.view.View;

import com.norbevan.R;
import com.norbevan.view.CustomDialog;

/**
 * 
 * Description：加载动画对话框
 */
public class LoadingDialog {
	private CustomDialog mCustomDialog;
	private Context context;

	/**
	 * 初始化Dialog
	 * 
	 * @param context
	 */
	public LoadingDialog(Context context) {
		this.context = context;
		CustomDialog.Builder mBuilder = new CustomDialog.Builder(context);
		View inflate = View.inflate(context, R.layout.item_dialog, null);
		mBuilder.setContentView(inflate);
		mCustomDialog = mBuilder.create();
	}

	public void show() {
		// The isShowing check makes repeated show calls do nothing, and dismiss below does the
		// same when the dialog is already hidden.
		if (!mCustomDialog.isShowing()) {
			mCustomDialog.show();
		}
	}

	public void dismiss() {
		if (mCustomDialog.isShowing()) {
			mCustomDialog.dismiss();
		}
	}

	public boolean isShowing() {
		return mCustomDialog.isShowing();
	}
}
