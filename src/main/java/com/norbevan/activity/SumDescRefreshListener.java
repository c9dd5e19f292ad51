/*
 * Connects PageRefreshListener to GetSumDescActivity's paging state and gold-detail request.
 */
package com.norbevan.activity;

class SumDescRefreshListener extends PageRefreshListener {
	private final GetSumDescActivity activity;

	SumDescRefreshListener(GetSumDescActivity activity) {
		this.activity = activity;
	}

	@Override
	protected boolean takeMore() {
		boolean more = activity.hasMore;
		// The flag is consumed: it is read and then cleared, so each setting of hasMore by a
		// loaded page allows only one further load.
		activity.hasMore = false;
		return more;
	}

	@Override
	protected int page() {
		return activity.page;
	}

	@Override
	protected void load(int type, int page) {
		// The page is stored and put into params before the request, so the request and later
		// page() calls agree.
		activity.page = page;
		activity.params.put("page", "" + page);
		activity.requestData(type, com.norbevan.config.ApiUrls.GOLD_DESC, activity.params);
	}
}
