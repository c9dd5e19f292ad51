/*
 * Row adapter for withdrawal records that shows cash received, fee and a formatted date and time.
 */
package com.norbevan.activity;

import android.content.Context;
import android.text.format.DateUtils;

import com.norbevan.adapter.RecordAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * 元宝提现记录: cash received, fee and time (epoch seconds).
 */
class KitingSumAdapter extends RecordAdapter {
	private final KitingSumActivity activity;

	KitingSumAdapter(Context context, List items, KitingSumActivity activity) {
		super(context, items);
		this.activity = activity;
	}

	@Override
	protected String[] texts(JSONObject row) {
		// The server time is in seconds and is scaled to milliseconds. For example, 1500000000
		// becomes 1500000000000. A missing time reads as 0.
		String time = DateUtils.formatDateTime(activity, row.optLong("time") * 1000,
				DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME | DateUtils.FORMAT_SHOW_YEAR);
		return new String[] {"到账 " + row.optString("cash"), "手续费 " + row.optString("fee"), time};
	}
}
