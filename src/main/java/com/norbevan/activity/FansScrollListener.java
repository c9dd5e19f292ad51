package com.norbevan.activity;

/** MyFansActivity: the next page when the list stops at its end. */
class FansScrollListener extends EndScrollListener {
	private final MyFansActivity activity;

	FansScrollListener(MyFansActivity activity) {
		this.activity = activity;
	}

	@Override
	void atEnd() {
		activity.loadMore();
	}
}
