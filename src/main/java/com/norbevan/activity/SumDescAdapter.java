/*
 * Shows each gold record as its title, amount and time texts; missing keys show as empty text.
 */
package com.norbevan.activity;

import android.content.Context;

import com.norbevan.adapter.RecordAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * 元宝明细
 */
class SumDescAdapter extends RecordAdapter {

	SumDescAdapter(Context context, List items) {
		super(context, items);
	}

	@Override
	protected String[] texts(JSONObject row) {
		return new String[] {row.optString("title"), row.optString("gold"), row.optString("time")};
	}
}
