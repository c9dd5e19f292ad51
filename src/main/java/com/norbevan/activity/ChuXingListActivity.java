/*
 * Shows a list for one travel id taken from the launching intent. initViews binds a ListView to an
 * adapter over items. initData reads the id and starts a list request while a loading indicator
 * shows. The request object is handed this activity twice, plus the id, so results can come back
 * to it.
 */
package com.norbevan.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.norbevan.R;
import com.norbevan.config.ApiUrls;
import com.norbevan.base.BaseActivity;
import com.norbevan.utils.LoadingHelper;

import java.util.ArrayList;
import java.util.HashMap;

public class ChuXingListActivity extends BaseActivity {

	ListView listView = null;
	ChuXingAdapter2 adapter = null;
	ImageView backView = null;
	@SuppressWarnings("rawtypes")
	public ArrayList items = null;
	String travelId = null;
	String titleName = null;
	LoadingHelper helper;

	public ChuXingListActivity() {
		super();
		// Created here, before initViews runs, so the adapter is never built over a null list.
		items = new ArrayList();
	}

	@Override
	public void setListeners() {
		backView.setOnClickListener(this);
	}

	@Override
	public void onClick(View v, int id) {
		switch (id) {
		case R.id.my_order_iv_back_tuanqi:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void initViews() {
		backView = (ImageView) findView(R.id.my_order_iv_back_tuanqi);
		listView = (ListView) findView(R.id.pull_refresh_tuanqi_list);
		adapter = new ChuXingAdapter2(this, ChuXingListActivity.this, items);
		listView.setAdapter(adapter);
	}

	protected void loadList(String travelId) {
		helper.show();
		HashMap map = new HashMap();
		map.put("travelId", travelId);
		new TravelListRequest(this, this, ApiUrls.TRAVEL_LIST, map, travelId);
	}

	@Override
	public void initData() {
		// The helper must exist before loadList runs, because loadList calls show on it first.
		helper = new LoadingHelper(this);
		Intent intent = getIntent();
		travelId = intent.getStringExtra("tid");
		titleName = intent.getStringExtra("titleName");
		loadList(travelId);
	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_my_xuanzetuanqi;
	}
}
