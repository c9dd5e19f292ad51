/*
 * Paged withdrawal record screen whose endpoint depends on the tag extra. initData sets the title,
 * picks the URL, attaches the adapter, and sends page 1 with 20 per page as request type 1. The
 * refresh and last-item listeners get this activity so they can continue paging with the shared
 * params, page and hasMore.
 */
package com.norbevan.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbevan.R;
import com.norbevan.base.BaseActivity;
import com.norbevan.utils.LoadingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 提现记录
 * 
 */
public class KitingSumActivity extends BaseActivity {

	private ImageView backView;
	PullToRefreshListView listView;
	LoadingHelper helper;
	KitingSumAdapter adapter;
	List items = new ArrayList();
	Map params = new HashMap();
	int page = 1;
	boolean hasMore = true;
	String requestType;

	private TextView titleView;
	int type;

	@Override
	public void setListeners() {
		backView.setOnClickListener(this);
		listView.setOnRefreshListener(new KitingSumRefreshListener(this));
		listView.setOnLastItemVisibleListener(new KitingSumLastItemListener(this));
	}

	@SuppressWarnings("unchecked")
	public void requestData(int type, String requestType, Map params) {
		new KitingSumRequest(this, this, requestType, params, type);
	}

	@Override
	public void onClick(View v, int id) {
	}

	@Override
	public void initViews() {
		backView = (ImageView) findView(R.id.iv_back);
		titleView = (TextView) findView(R.id.tv_getmoney_title);
		listView = (PullToRefreshListView) findView(R.id.pull_refresh_lists);
	}

	@SuppressWarnings("unchecked")
	@Override
	public void initData() {
		helper = new LoadingHelper(this);
		helper.show();
		// Tags 0 and 2 share the title but hit different record URLs, and a missing extra counts
		// as 0. Any other tag keeps the layout's title and leaves requestUrl null, which is still
		// passed to requestData.
		int tag = getIntent().getIntExtra("tag", 0);
		getIntent().getIntExtra("gid", 0);
		String requestUrl;
		switch (tag) {
		case 0:
			titleView.setText("提现记录");
			requestUrl = com.norbevan.config.HttpURLs.GOLDRECORD;
			break;
		case 2:
			titleView.setText("提现记录");
			requestUrl = com.norbevan.config.HttpURLs.CASHRECORD;
			break;
		default:
			requestUrl = null;
			break;
		}
		registerForContextMenu(listView.getRefreshableView());
		// The adapter receives this activity as a third argument, besides the context and the
		// shared list.
		adapter = new KitingSumAdapter(this, items, this);
		listView.setAdapter(adapter);
		params.put("page", "" + page);
		params.put("perpage", "20");
		requestData(1, requestUrl, params);

	}

	@Override
	public int getLayoutId() {
		return R.layout.activity_getmoney_desc;
	}

}
