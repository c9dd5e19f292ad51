/*
 * A ProvinceAdapter whose checked row index comes from AddBankActivity.selectedCityIndex, which
 * ProvinceItemClickListener resets to -1 when a new province is tapped.
 */
package com.norbevan.adapter;

import android.content.Context;

import com.norbevan.activity.AddBankActivity;

import java.util.ArrayList;

/**
 * AddBankActivity 地区弹窗的城市列表
 */
public class CityAdapter extends ProvinceAdapter {

	public CityAdapter(Context context, ArrayList list) {
		super(context, list);
	}

	@Override
	protected int checkedIndex() {
		return AddBankActivity.selectedCityIndex;
	}
}
