/*
 * Requests a page of exchangeable gold into the fragment's pull-refresh view, items and adapter,
 * and copies the response's silver count into ShellActivity's static fields and the header.
 */
package com.norbevan.fragment;

import com.norbevan.activity.PageRequest;
import com.norbevan.activity.ShellActivity;
import com.norbevan.activity.ZhuanHuanActivity;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class SumZhuanHuanRequestTask extends PageRequest {
	private final SumZhuanHuanFragment fragment;

	SumZhuanHuanRequestTask(SumZhuanHuanFragment fragment, ZhuanHuanActivity activity, String url, Map params, int whichPage) {
		super(activity, url, params, whichPage, fragment.loadingHelper, fragment.pullRefreshView, fragment.items, fragment.adapter);
		this.fragment = fragment;
	}

	@Override
	protected void added(JSONObject obj, int count) throws JSONException {
		// Set before the getString calls, so a response without silver still records whether 20 or
		// more rows came.
		fragment.hasMore = count >= 20;
		ShellActivity.silverShellCount = obj.getString("silver");
		ShellActivity.shellCount = obj.getString("silver");
		fragment.headerCountView.setText("银贝壳数量：" + obj.getString("silver"));
	}
}
