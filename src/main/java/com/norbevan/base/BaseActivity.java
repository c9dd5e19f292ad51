package com.norbevan.base;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.norbevan.Iiterface.UiOpration;
import com.norbevan.R;

/**
 * One base for every screen: setContentView(getLayoutId()), then the view, data and listener
 * hooks in that order. Screens override the hook names they use; the others do nothing.
 */
public abstract class BaseActivity extends FragmentActivity implements UiOpration {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		initView();
		initViews();
		initData();
		initEvent();
		setListeners();
		initListener();
		bindListeners();
	}

	@Override
	public void onClick(View v) {
		onClick(v, v.getId());
		onViewClick(v, v.getId());
		onClickView(v, v.getId());
		// 返回键: a screen without its own case for it closes here
		if (v.getId() == R.id.iv_back && !isFinishing()) {
			finish();
		}
	}

	@SuppressWarnings("unchecked")
	protected <T extends View> T findView(int id) {
		return (T) findViewById(id);
	}

	public void exit() {
		finish();
	}

	@Override
	public void initView() {
	}

	@Override
	public void initEvent() {
	}

	@Override
	public void initData() {
	}

	@Override
	public void onClick(View v, int id) {
	}

	public void initViews() {
	}

	public void setListeners() {
	}

	public void initListener() {
	}

	public void bindListeners() {
	}

	public void onViewClick(View v, int id) {
	}

	public void onClickView(View v, int id) {
	}
}
