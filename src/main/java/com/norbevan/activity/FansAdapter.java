package com.norbevan.activity;

import com.norbevan.adapter.RowAdapter;

import java.util.Map;

/** MyFansActivity: a fan's name and whether one follows them back. */
class FansAdapter extends RowAdapter {

	FansAdapter(MyFansActivity activity) {
		super(activity, activity.fansList, 16);
	}

	@Override
	protected String text(int position) {
		Map row = (Map) items.get(position);
		return row.get("name") + ("1".equals(row.get("isFollow")) ? "  已关注" : "");
	}
}
