/*
 * Shows each province string from the list in an item_area row, reusing recycled rows, and marks
 * as checked the row whose position equals AddBankActivity.selectedProvinceIndex. That static
 * index is read again on each getView call, so the list must be redrawn after the index changes.
 */
package com.norbevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbevan.R;
import com.norbevan.activity.AddBankActivity;

import java.util.List;

/**
 * AddBankActivity 地区弹窗的省份列表, 选中的那一行高亮
 */
public class ProvinceAdapter extends RowAdapter {

	public ProvinceAdapter(Context context, List list) {
		super(context, list, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_area, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.tv_area_name);
		tv.setText(text(position));
		// Both the background and the text colour are set in either state, so a recycled row that
		// was checked before is reset when it shows another province.
		boolean checked = position == checkedIndex();
		convertView.setBackgroundResource(checked ? R.color.views_area_checked_bg : R.color.views_area_normal_bg);
		tv.setTextColor(context.getResources().getColor(checked ? R.color.views_accent : R.color.views_text));
		return convertView;
	}

	protected int checkedIndex() {
		return AddBankActivity.selectedProvinceIndex;
	}
}
