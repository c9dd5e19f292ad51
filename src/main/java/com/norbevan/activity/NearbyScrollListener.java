package com.norbevan.activity;

/** LocationGetActivity: the next page of places when the list stops at its end. */
class NearbyScrollListener extends EndScrollListener {
	private final LocationGetActivity activity;

	NearbyScrollListener(LocationGetActivity activity) {
		this.activity = activity;
	}

	@Override
	void atEnd() {
		if (activity.canLoadMore && !activity.isLoading && !activity.firstLocate) {
			activity.isLoading = true;
			activity.searchNearby(++activity.page);
		}
	}
}
