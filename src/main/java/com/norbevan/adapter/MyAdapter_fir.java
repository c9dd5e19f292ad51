/*
 * Labels each row with its area bean's name and takes the checked row from
 * UserInfoActivity.clickindex1. MyAdapter_se reuses this text and swaps only the index.
 */
package com.norbevan.adapter;

import android.content.Context;

import com.norbevan.activity.UserInfoActivity;
import com.norbevan.bean.area;

import java.util.ArrayList;

/**
 * 选择城市弹窗的省份列表（第一列），UserInfoActivity.clickindex1那一行高亮
 */
public class MyAdapter_fir extends ProvinceAdapter {

	public MyAdapter_fir(Context context, ArrayList<area> list) {
		super(context, list);
	}

	@Override
	protected String text(int position) {
		return ((area) items.get(position)).getName();
	}

	@Override
	protected int checkedIndex() {
		return UserInfoActivity.clickindex1;
	}
}
