/*
 * Pages through detail records for one gold id passed as the gid extra. initData shows the loading
 * indicator, attaches the adapter, seeds params with page 1, 20 per page and the id, then fires
 * the first request with type 1. The refresh and last-item listeners receive this activity, so
 * they can reuse requestData with the shared params, page and hasMore state.
 */
package com.norbevan.activity;

import android.view.View;
import android.widget.ImageView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbevan.R;
import com.norbevan.config.ApiUrls;
import com.norbevan.base.BaseActivity;
import com.norbevan.utils.LoadingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GetSumDescActivity extends BaseActivity {

	private ImageView backView;
	PullToRefreshListView listView;
	LoadingHelper helper;
	SumDescAdapter adapter;
	List items = new ArrayList();
	Map params = new HashMap();
	/**
	 * Starts at 1 and is written into params as a string, so "1" is what the first request sends.
	 */
	int page = 1;
	boolean hasMore = true;
	String goldId;

	@SuppressWarnings("unchecked")
	@Override
	public void setListeners() {
		backView.setOnClickListener(this);
		listView.setOnRefreshListener(new SumDescRefreshListener(this));
		listView.setOnLastItemVisibleListener(new SumDescLastItemListener(this));
	}

	@SuppressWarnings("unchecked")
	public void requestData(int type, String requestType, Map params) {
		new SumDescRequest(this, this, requestType, params, type);
	}

	@Override
	public void onClick(View v, int id) {
	}

	@Override
	public void initViews() {
		backView = (ImageView) findView(R.id.iv_back);
		listView = (PullToRefreshListView) findView(R.id.lv_sumget_desc);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		helper = new LoadingHelper(this);
		helper.show();
		goldId=getIntent().getStringExtra("gid");
		
		registerForContextMenu(listView.getRefreshableView());
		adapter = new SumDescAdapter(this, items);
		listView.setAdapter(adapter);
		params.put("page", "" + page);
		params.put("perpage", "20");
		params.put("goldId", goldId);
		requestData(1, ApiUrls.GOLD_DESC, params);

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_get_sum_desc;
	}

}
