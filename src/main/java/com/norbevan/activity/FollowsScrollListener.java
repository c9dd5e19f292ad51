package com.norbevan.activity;

/** MyFollowsActivity: the next page when the list stops at its end. */
class FollowsScrollListener extends EndScrollListener {
	private final MyFollowsActivity activity;

	FollowsScrollListener(MyFollowsActivity activity) {
		this.activity = activity;
	}

	@Override
	void atEnd() {
		activity.loadMore();
	}
}
