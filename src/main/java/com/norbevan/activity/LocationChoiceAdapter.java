package com.norbevan.activity;

import com.norbevan.adapter.RowAdapter;

/** LocationChoiceExact: the names of one level. */
class LocationChoiceAdapter extends RowAdapter {

	LocationChoiceAdapter(LocationChoiceExact activity) {
		super(activity, activity.items, 20);
	}
}
