package com.norbevan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.norbevan.R;
import com.norbevan.base.BaseActivity;
import com.norbevan.fragment.GrowPrivilegeFragment;
import com.norbevan.fragment.GrowTaskFragment;

import org.json.JSONObject;

/**
 * 我的成长: tasks and level privileges in two tabs. The level comes from the user-info JSON
 * passed in as "jsonString" and goes to GrowPrivilegeFragment as the argument "level".
 */
public class GrowActivity extends BaseActivity {
	private TextView iv_back;
	private TextView tv_help;
	/**
	 * Index 0 is the task tab and index 1 the privilege tab.
	 */
	private TextView[] tv_view = new TextView[2];
	private GrowTaskFragment growTaskFragment;
	private GrowPrivilegeFragment growPrivilegeFragment;

	@Override
	public void onClick(View v, int id) {
		switch (id) {
		case R.id.tv_grow_help:
			startActivity(new Intent(this, GrowHelpActivity.class));
			break;
		case R.id.tv_grow_tab_task:
			tv_view[0].setSelected(true);
			tv_view[1].setSelected(false);
			switchContent(growPrivilegeFragment, growTaskFragment);
			break;
		case R.id.tv_grow_tab_privilege:
			tv_view[0].setSelected(false);
			tv_view[1].setSelected(true);
			switchContent(growTaskFragment, growPrivilegeFragment);
			break;
		}
	}

	/**
	 * Hides one fragment and shows the other; the target is added the first time only.
	 */
	public void switchContent(Fragment from, Fragment to) {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		if (!to.isAdded()) {
			ft.hide(from).add(R.id.fl_grow, to).show(to).commit();
		} else {
			ft.hide(from).show(to).commit();
		}
	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		tv_help.setOnClickListener(this);
		tv_view[0].setOnClickListener(this);
		tv_view[1].setOnClickListener(this);
	}

	@Override
	public void initView() {
		iv_back = findView(R.id.iv_back);
		tv_help = findView(R.id.tv_grow_help);
		tv_view[0] = findView(R.id.tv_grow_tab_task);
		tv_view[1] = findView(R.id.tv_grow_tab_privilege);
		growTaskFragment = new GrowTaskFragment();
		growPrivilegeFragment = new GrowPrivilegeFragment();
		// 默认显示成长任务
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(R.id.fl_grow, growTaskFragment);
		ft.commit();
		tv_view[0].setSelected(true);
	}

	@Override
	public void initData() {
		String level = "";
		String jsonString = getIntent().getStringExtra("jsonString");
		if (TextUtils.isEmpty(jsonString)) {
			Toast.makeText(getApplicationContext(), R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
		} else {
			try {
				JSONObject jsonObject = new JSONObject(jsonString);
				if ("1".equals(jsonObject.getString("status"))) {
					level = jsonObject.getJSONObject("info").getString("level");
				} else {
					Toast.makeText(this, jsonObject.getString("info"), Toast.LENGTH_SHORT).show();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// An empty level leaves the privilege page at its layout defaults.
		Bundle bundle = new Bundle();
		bundle.putString("level", level);
		growPrivilegeFragment.setArguments(bundle);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_grow;
	}

}
