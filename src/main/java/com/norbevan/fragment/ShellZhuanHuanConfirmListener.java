/*
 * Reads and trims the amount typed in the fragment's inputView. If it is empty, a toast asks for
 * an amount; otherwise the trimmed text goes to submitExchange.
 */
package com.norbevan.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

/**
 * 确认兑换: an amount must be typed.
 */
class ShellZhuanHuanConfirmListener implements View.OnClickListener {
	private final ShellZhuanHuanFragment fragment;

	ShellZhuanHuanConfirmListener(ShellZhuanHuanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		String value = fragment.inputView.getText().toString().trim();
		// Because of the trim, input made only of whitespace counts as empty and is never
		// submitted.
		if (TextUtils.isEmpty(value)) {
			Toast.makeText(fragment.zhuanHuanActivity, "请输入兑换的贝壳数量", Toast.LENGTH_SHORT).show();
			return;
		}
		fragment.submitExchange(value);
	}
}
