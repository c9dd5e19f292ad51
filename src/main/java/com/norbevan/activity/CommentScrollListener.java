package com.norbevan.activity;

/** MyShareActivity: the next page of comments when the list stops at its end. */
class CommentScrollListener extends EndScrollListener {
	private final MyShareActivity activity;

	CommentScrollListener(MyShareActivity activity) {
		this.activity = activity;
	}

	@Override
	void atEnd() {
		activity.loadNextPage();
	}
}
