/*
 * Paging hooks for KitingSumActivity. They share page, hasMore, params and requestType with
 * KitingSumRequest.
 */
package com.norbevan.activity;

class KitingSumRefreshListener extends PageRefreshListener {
	private final KitingSumActivity activity;

	KitingSumRefreshListener(KitingSumActivity activity) {
		this.activity = activity;
	}

	@Override
	protected boolean takeMore() {
		// Read-and-clear, so one page is requested per answer, however often the list end is
		// reached.
		boolean more = activity.hasMore;
		activity.hasMore = false;
		return more;
	}

	@Override
	protected int page() {
		return activity.page;
	}

	@Override
	protected void load(int type, int page) {
		activity.page = page;
		activity.params.put("page", "" + page);
		activity.requestData(type, activity.requestType, activity.params);
	}
}
