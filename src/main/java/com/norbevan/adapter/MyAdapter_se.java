/*
 * Uses the same area-name row text as MyAdapter_fir, but the checked index comes from
 * UserInfoActivity.clickindex2.
 */
package com.norbevan.adapter;

import android.content.Context;

import com.norbevan.activity.UserInfoActivity;
import com.norbevan.bean.area;

import java.util.ArrayList;

/**
 * 选择城市弹窗的城市列表（第二列），UserInfoActivity.clickindex2那一行高亮
 */
public class MyAdapter_se extends MyAdapter_fir {

	public MyAdapter_se(Context context, ArrayList<area> list) {
		super(context, list);
	}

	@Override
	protected int checkedIndex() {
		return UserInfoActivity.clickindex2;
	}
}
