/*
 * Connects the paging listener to HongBaoFragment: each check uses up the fragment's hasMore flag
 * once, and each load records the page, puts it into params and requests the red-packet list.
 */
package com.norbevan.fragment;

import com.norbevan.activity.PageRefreshListener;

class HongBaoRefreshListener extends PageRefreshListener {
	private final HongBaoFragment fragment;

	HongBaoRefreshListener(HongBaoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected boolean takeMore() {
		boolean more = fragment.hasMore;
		// Resetting the flag to false means one reported page allows only one more load, until
		// HongBaoRequestTask sets the flag again.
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
		fragment.requestData(type, com.norbevan.config.ApiUrls.HONGBAO_LIST_URL, fragment.params);
	}
}
