package com.norbevan.activity;

import android.widget.AbsListView;

/** A list's scroll listener: atEnd() when the list stops at its end. */
abstract class EndScrollListener implements AbsListView.OnScrollListener {

	abstract void atEnd();

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
			atEnd();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
