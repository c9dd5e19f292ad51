/*
 * Gives PageRefreshListener the exchangeable list's paging state, kept on SumZhuanHuanFragment and
 * shared with SumZhuanHuanSumObserver, which also resets pageNumber.
 */
package com.norbevan.fragment;

import com.norbevan.activity.PageRefreshListener;

class SumZhuanHuanRefreshListener extends PageRefreshListener {
	private final SumZhuanHuanFragment fragment;

	SumZhuanHuanRefreshListener(SumZhuanHuanFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected boolean takeMore() {
		// Reading also clears the flag, so only one load of more runs per response.
		boolean more = fragment.hasMore;
		fragment.hasMore = false;
		return more;
	}

	@Override
	protected int page() {
		return fragment.pageNumber;
	}

	@Override
	protected void load(int type, int page) {
		fragment.pageNumber = page;
		fragment.params.put("page", "" + page);
		fragment.requestData(type, com.norbevan.config.ApiUrls.SUM_LIST_URL, fragment.params);
	}
}
