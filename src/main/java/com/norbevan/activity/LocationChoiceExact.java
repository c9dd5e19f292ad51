/*
 * Lists one level of place names for LocationChoice, chosen by the tag extra. Tag 1 gives
 * provinces, 2 the cities of the provice extra, and 3 the districts of the city extra. Names come
 * from CityPicker and are appended to items, after which the adapter is notified. An item listener
 * given this activity handles the choice.
 */
package com.norbevan.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.norbevan.R;
import com.norbevan.base.BaseActivity;
import com.norbevan.utils.CityPicker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class LocationChoiceExact extends BaseActivity {
	private ListView listView;
	private LocationChoiceAdapter adapter;
	private ImageView backView;
	private TextView titleView;
	ArrayList items = new ArrayList();
	

	@Override
	public void setListeners() {
		backView.setOnClickListener(this);
		listView.setOnItemClickListener(new LocationChoiceItemClickListener(this));
	}

	@Override
	public void onClick(View v, int id) {
	}

	@Override
	public void initViews() {
		backView = (ImageView) findView(R.id.iv_back);
		titleView = (TextView) findView(R.id.tv_choice_title);
		listView = (ListView) findView(R.id.lv_location_exactly);
		adapter = new LocationChoiceAdapter(this);
		listView.setAdapter(adapter);
	}

	@Override
	public void initData() {
		// A missing tag defaults to 1, the province list; tags outside 1 to 3 leave the list
		// empty.
		int tag = getIntent().getIntExtra("tag", 1);
		CityPicker picker = new CityPicker(this);
		switch (tag) {
		case 1:
			titleView.setText("请选择省/直辖市");
			List province = picker.getProvince_list();
			items.addAll(province);
			break;
		case 2:
			titleView.setText("请选择市/自治州");
			String provice = getIntent().getStringExtra("provice");
			HashMap city_map = picker.getCity_map();
			Set<String> keySet = city_map.keySet();
			// Keys are scanned for an exact match; an unknown or null name matches none, so the
			// list stays empty.
			for (String key : keySet) {
				if (key.equals(provice)) {
					List city_list = (List) city_map.get(key);
					items.addAll(city_list);
				}
			}
			break;
		case 3:
			titleView.setText("请选择区/县");
			String city = getIntent().getStringExtra("city");
			HashMap couny_map = picker.getCouny_map();
			Set<String> cityKeys = couny_map.keySet();
			for (String key : cityKeys) {
				if (key.equals(city)) {
					List couny_list = (List) couny_map.get(key);
					items.addAll(couny_list);
				}
			}
			break;

		default:
			break;
		}
		// Needed because the adapter was attached in initViews before items was filled.
		adapter.notifyDataSetChanged();

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_location_choice_exact;
	}

}
