/*
 * Row adapter for withdrawal records. Each row is shown as three texts, and the state code is
 * turned into words by the activity.
 */
package com.norbevan.activity;

import android.content.Context;

import com.norbevan.adapter.RecordAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * 提现记录: amount, state and time of each withdrawal.
 */
class KitingShellAdapter extends RecordAdapter {
	private final KitingShellActivity activity;

	KitingShellAdapter(Context context, List items) {
		super(context, items);
		// The context must be the KitingShellActivity itself, or this cast throws.
		activity = (KitingShellActivity) context;
	}

	@Override
	protected String[] texts(JSONObject row) {
		// The amount requested and the amount received, then the state text and the raw time
		// string.
		return new String[] {"提现 " + row.optString("couch") + "（到账 " + row.optString("cash") + "）",
				activity.getStatusText(row.optString("status")), row.optString("time")};
	}
}
