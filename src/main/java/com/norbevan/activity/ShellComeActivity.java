/*
 * Lists the records from ApiUrls.SHELL_INCOME in a pull-to-refresh list, 20 per page. initData
 * shows a loading helper, sets the adapter on shellList and requests page 1; pulling down clears
 * the list and asks for page 1 again, and reaching the last item asks for the next page while
 * hasMore is set. Every request goes through ShellIncomeTask, with type 1 for first-page loads and
 * 2 for paging.
 */
package com.norbevan.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnLastItemVisibleListener;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.norbevan.R;
import com.norbevan.config.ApiUrls;
import com.norbevan.base.BaseActivity;
import com.norbevan.utils.LoadingHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 贝壳入账
 * 
 */
public class ShellComeActivity extends BaseActivity {

	ShellIncomeAdapter shellAdapter;
	/** 入账列表 */
	List shellList = new ArrayList();
	/** 请求参数键值对列表 */
	Map requestParams = new HashMap();
	LoadingHelper loadingHelper;
	/** 当前页 */
	int page = 1;
	/** 是否还有更多数据 */
	boolean hasMore = true;

	private ImageView backButton;
	/** 显示入账列表的控件 */
	PullToRefreshListView pullListView;

	@Override
	public int getLayoutId() {
		return R.layout.activity_shell_come;
	}

	@Override
	public void bindListeners() {
		// pullListView is assigned in initData, so this method needs initData to have run first.
		backButton.setOnClickListener(this);
		pullListView.setOnRefreshListener(new OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// Emptied before requesting, so the new first page replaces the rows instead of
				// extending them.
				shellList.clear();
				requestParams.put("page", "1");
				requestParams.put("perpage", "20");
				requestShells(1, ApiUrls.SHELL_INCOME, requestParams);
			}
		});
		pullListView
				.setOnLastItemVisibleListener(new OnLastItemVisibleListener() {

					@Override
					public void onLastItemVisible() {
						// 还有数据时加载下一页
						if (hasMore) {
							// Cleared before requesting so further last-item events send nothing
							// until it is set again.
							hasMore = false;
							// Next page from the rows already held at 20 per page, e.g. 40 rows
							// gives page 3.
							requestParams.put("page", shellList.size() / 20 + 1 + "");
							requestShells(2, ApiUrls.SHELL_INCOME, requestParams);
						}
					}
				});
	}

	/** 获取入账列表 */
	public void requestShells(int type, String url, Map map) {
		new ShellIncomeTask(this, this, url, map, type);
	}

	@Override
	public void onClickView(View v, int opration) {

	}

	@Override
	public void initViews() {
		backButton = (ImageView) findView(R.id.iv_back);
	}

	@Override
	public void initData() {
		loadingHelper = new LoadingHelper(this);
		loadingHelper.show();
		pullListView = (PullToRefreshListView) findView(R.id.pull_refresh_lists);
		registerForContextMenu(pullListView.getRefreshableView());
		shellAdapter = new ShellIncomeAdapter(this,
				this.shellList);
		pullListView.setAdapter(shellAdapter);
		requestParams.put("page", page + "");
		requestParams.put("perpage", "20");
		requestShells(1, ApiUrls.SHELL_INCOME, requestParams);
	}

}
