/*
 * Feedback screen that finds its info, contact, confirm and back views. A separate listener on the
 * confirm view is given this activity so it can call submitFeedback.
 */
package com.norbevan.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.norbevan.R;
import com.norbevan.config.ApiUrls;
import com.norbevan.base.BaseActivity;
import com.norbevan.utils.LoadingHelper;

import java.util.HashMap;

public class FanKuiActivity extends BaseActivity {
	TextView infoView, connectView;
	private TextView sureView;
	LoadingHelper helper;
	/**
	 * Shared request body: submitFeedback sends whatever this map holds at the moment of the call,
	 * and nothing in this class adds entries to it.
	 */
	HashMap params = new HashMap();
	private ImageView backView;

	final void submitFeedback() {
		new FeedbackRequest(this, this, ApiUrls.FEEDBACK, params);
	}

	@Override
	public void setListeners() {
		backView.setOnClickListener(this);
		sureView.setOnClickListener(new SureClickListener(this));
	}

	@Override
	public void onClick(View v, int id) {
	}

	@Override
	public void initViews() {
		infoView = (TextView) findView(R.id.tv_fankui_info);
		connectView = (TextView) findView(R.id.tv_fankui_connect);
		sureView = (TextView) findView(R.id.tv_fankui_sure);
		backView = (ImageView) findView(R.id.iv_back);
	}

	@Override
	public void initData() {
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_fankui;
	}
}
