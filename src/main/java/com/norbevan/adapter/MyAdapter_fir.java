package com.norbevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.norbevan.R;
import com.norbevan.activity.UserInfoActivity;
import com.norbevan.bean.area;

import java.util.ArrayList;

/**
 * 选择城市弹窗的省份列表（第一列），UserInfoActivity.clickindex1那一行高亮
 */
public class MyAdapter_fir extends BaseAdapter {

	private Context context;
	private ArrayList<area> list;

	public MyAdapter_fir(Context context, ArrayList<area> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_area, parent, false);
		}
		tv = (TextView) convertView.findViewById(R.id.tv_area_name);
		tv.setText(list.get(position).getName());
		if (position == checkedIndex()) {
			convertView.setBackgroundResource(R.color.views_area_checked_bg);
			tv.setTextColor(context.getResources().getColor(R.color.views_accent));
		} else {
			convertView.setBackgroundResource(R.color.views_area_normal_bg);
			tv.setTextColor(context.getResources().getColor(R.color.views_text));
		}
		return convertView;
	}

	protected int checkedIndex() {
		return UserInfoActivity.clickindex1;
	}
}
