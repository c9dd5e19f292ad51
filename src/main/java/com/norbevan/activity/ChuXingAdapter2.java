/*
 * Labels each day row for ChuXingListActivity. The 已选 mark appears only when chosen is
 * Boolean.TRUE; a missing or string value leaves it off.
 */
package com.norbevan.activity;

import android.content.Context;

import com.norbevan.adapter.RowAdapter;

import java.util.ArrayList;
import java.util.Map;

/** ChuXingListActivity: the event's days, the trip's own marked. */
class ChuXingAdapter2 extends RowAdapter {

	ChuXingAdapter2(Context context, ChuXingListActivity activity, ArrayList items) {
		super(context, items, 20);
	}

	@Override
	protected String text(int position) {
		Map row = (Map) items.get(position);
		return row.get("day") + (Boolean.TRUE.equals(row.get("chosen")) ? "  (已选)" : "");
	}
}
