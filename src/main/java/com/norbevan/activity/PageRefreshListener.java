package com.norbevan.activity;

import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 下拉刷新: 重新加载第一页; 滑到底部: 还有数据时加载下一页. The screen's own page, hasMore and
 * request are reached through the three hooks.
 */
public abstract class PageRefreshListener implements PullToRefreshBase.OnRefreshListener<ListView>,
		PullToRefreshBase.OnLastItemVisibleListener {

	/** Returns whether more pages are expected, and clears it until the next page answers. */
	protected abstract boolean takeMore();

	protected abstract int page();

	/** Requests one page: type 1 replaces the rows, type 2 adds to them. */
	protected abstract void load(int type, int page);

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		load(1, 1);
	}

	@Override
	public void onLastItemVisible() {
		if (takeMore()) {
			load(2, page() + 1);
		}
	}
}
