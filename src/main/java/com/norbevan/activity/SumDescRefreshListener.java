package com.norbevan.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 下拉刷新: 重新加载第一页; 滑到底部: 还有数据时加载下一页
 */
class SumDescRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {
	private final GetSumDescActivity activity;

	SumDescRefreshListener(GetSumDescActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.page = 1;
		activity.params.put("page", "1");
		activity.requestData(1, com.norbevan.config.ApiUrls.GOLD_DESC, activity.params);
	}

	@Override
	public void onLastItemVisible() {
		if (!activity.hasMore) {
			return;
		}
		activity.hasMore = false;
		activity.page++;
		activity.params.put("page", "" + activity.page);
		activity.requestData(2, com.norbevan.config.ApiUrls.GOLD_DESC, activity.params);
	}
}
