package com.norbevan.fragment;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 下拉刷新: 重新加载第一页; 滑到底部: 还有数据时加载下一页
 */
class HongBaoRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {
	private final HongBaoFragment fragment;

	HongBaoRefreshListener(HongBaoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		fragment.pageNumber = 1;
		fragment.params.put("page", "1");
		fragment.requestData(1, com.norbevan.config.ApiUrls.HONGBAO_LIST_URL, fragment.params);
	}

	@Override
	public void onLastItemVisible() {
		if (!fragment.hasMore) {
			return;
		}
		fragment.hasMore = false;
		fragment.pageNumber++;
		fragment.params.put("page", "" + fragment.pageNumber);
		fragment.requestData(2, com.norbevan.config.ApiUrls.HONGBAO_LIST_URL, fragment.params);
	}
}
