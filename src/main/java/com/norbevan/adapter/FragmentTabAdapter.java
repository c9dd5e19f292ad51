/*
 * Each tab switch is one transaction: it adds the chosen fragment on first use, shows it, and
 * hides every other fragment already added. The constructor checks the first button and shows tab
 * 0 before registering itself, so that first check does not reach onCheckedChanged. currentTab
 * prevents a repeat transaction for the tab already showing.
 */
package com.norbevan.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.List;

/**
 * 底部RadioGroup切换Fragment：第i个RadioButton选中时显示第i个Fragment，隐藏其它
 */
public class FragmentTabAdapter implements RadioGroup.OnCheckedChangeListener {

	private List<Fragment> fragments;
	private RadioGroup rgs;
	private FragmentActivity fragmentActivity;
	private int fragmentContentId;
	// 已经add过的Fragment，commit是异步的，不能只看isAdded()
	private boolean[] added;
	/**
	 * Starts at -1, so the first showTab(0) is never skipped as the current tab.
	 */
	private int currentTab = -1;

	public FragmentTabAdapter(FragmentActivity fragmentActivity, List<Fragment> fragments, int fragmentContentId, RadioGroup rgs) {
		this.fragments = fragments;
		this.rgs = rgs;
		this.fragmentActivity = fragmentActivity;
		this.fragmentContentId = fragmentContentId;
		this.added = new boolean[fragments.size()];

		// 默认显示第一页
		((RadioButton) rgs.getChildAt(0)).setChecked(true);
		showTab(0);
		rgs.setOnCheckedChangeListener(this);
	}

	@Override
	public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {
		// 按位置找选中的按钮；取消选中时也会回调，此时没有选中的就不切换
		for (int i = 0; i < rgs.getChildCount() && i < fragments.size(); i++) {
			RadioButton rb = (RadioButton) rgs.getChildAt(i);
			if (rb.getId() == checkedId && rb.isChecked()) {
				showTab(i);
				return;
			}
		}
	}

	private void showTab(int idx) {
		// 已销毁的MainActivity（如启动页“登录”时它先结束了）不能再提交
		if (idx == currentTab || fragmentActivity.getSupportFragmentManager().isDestroyed()) {
			// currentTab stays unchanged on this return, so a later call for the same index tries
			// again.
			return;
		}
		// MainActivity在后台时也会被别的页面切换Tab，所以允许丢失状态
		FragmentTransaction ft = fragmentActivity.getSupportFragmentManager().beginTransaction();
		for (int i = 0; i < fragments.size(); i++) {
			Fragment fragment = fragments.get(i);
			if (i == idx) {
				// Example: switching to tab 0, then 2, then 0. The first call adds 0; the second
				// adds 2 and hides 0; the third shows 0 and hides 2 without adding either again.
				if (!added[i]) {
					ft.add(fragmentContentId, fragment);
					added[i] = true;
				}
				ft.show(fragment);
			} else if (added[i]) {
				ft.hide(fragment);
			}
		}
		ft.commitAllowingStateLoss();
		// Set only after a transaction is committed, so the early return skips only the tab
		// already shown.
		currentTab = idx;
	}
}
