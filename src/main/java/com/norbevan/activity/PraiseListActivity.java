package com.norbevan.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.norbevan.R;
import com.norbevan.config.ApiUrls;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 赞列表
 * 
 * 
 */
public class PraiseListActivity extends Activity {

	/** 赞适配器 */
	PraiseAdapter praiseAdapter;
	/** 装载赞列表 */
	List praiseList = new ArrayList();
	/** 请求参数 */
	Map requestParams;
	/**
	 * 是否还有更多数据: false while a page is on its way, so one page is asked for at a time;
	 * PraiseListTask sets it from the page that arrives.
	 */
	boolean hasMore = false;
	/** 当前页 */
	int page = 1;
	/** 赞listview */
	ListView praiseListView;
	/** 返回按钮 */
	ImageView backButton;

	/** 获得数据 */
	private void requestPraises(Map map) {
		// Every call shares the same requestParams map; loadMore only changes "page" in it.
		new PraiseListTask(this, this,
				ApiUrls.PRAISE_LIST, map);
	}

	// 初始化控件
	private void initViews() {
		praiseListView = (ListView) findViewById(R.id.praiseListView);
		// 添加分隔试图
		View viewFenge = new View(this);
		praiseListView.addFooterView(viewFenge);
		praiseAdapter = new PraiseAdapter(this,
				this.praiseList);
		praiseListView.setAdapter(praiseAdapter);
		backButton = (ImageView) findViewById(R.id.praiseListView_back);
		titleTv = (TextView) findViewById(R.id.follows_tvShows);
	}

	String shareId;
	TextView titleTv;

	private void initData() {
		Bundle extras = getIntent().getExtras();
		// 取传递过来的分享id
		shareId = extras.getString("shareId");
		requestParams = new HashMap();
		requestParams.put("shareId", shareId);
		requestParams.put("page", page + "");
		// The page size is fixed at 10 here, with no page-size field.
		requestParams.put("perpage", "10");
		requestPraises(requestParams);
		// 返回
		backButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		praiseListView
				.setOnScrollListener(new OnScrollListener() {

					@Override
					public void onScrollStateChanged(AbsListView view,
							int scrollState) {

					}

					@Override
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
						// onScroll fires repeatedly while the last row is visible. The only gate
						// on loadMore is hasMore, which loadMore clears until the page arrives.
						if (firstVisibleItem + visibleItemCount == totalItemCount
								&& totalItemCount != 0) {
							loadMore();
						}
					}

				});
	}

	/** 加载更多 */
	synchronized void loadMore() {
		if (hasMore) {
			Toast.makeText(PraiseListActivity.this, "开始加载", Toast.LENGTH_SHORT)
					.show();
			hasMore = false;
			page++;
			requestParams.put("page", page + "");
			requestPraises(requestParams);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_praise_list);
		// initData sets listeners on views found here, so initViews must run first.
		initViews();
		initData();
	}

}
