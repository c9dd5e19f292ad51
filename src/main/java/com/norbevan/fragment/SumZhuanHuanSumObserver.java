/*
 * On each change, refreshes the header from ShellActivity.silverShellCount and reloads the
 * exchangeable list from page 1. The given handler must run on the main looper, because onChange
 * touches views.
 */
package com.norbevan.fragment;

import android.database.ContentObserver;
import android.os.Handler;

import com.norbevan.activity.ShellActivity;

class SumZhuanHuanSumObserver extends ContentObserver {
	private final SumZhuanHuanFragment fragment;

	SumZhuanHuanSumObserver(SumZhuanHuanFragment fragment, Handler handler) {
		super(handler);
		this.fragment = fragment;
	}

	@Override
	public void onChange(boolean selfChange) {
		// 元宝兑换后重新加载第一页
		fragment.headerCountView.setText("银贝壳数量：" + ShellActivity.silverShellCount);
		fragment.pageNumber = 1;
		fragment.params.put("page", "1");
		fragment.requestData(1, com.norbevan.config.ApiUrls.SUM_LIST_URL, fragment.params);
	}
}
