/*
 * Shows each shell income record as three texts: the sender's name after a prefix, the "couch"
 * amount with a plus sign, and the time. Missing keys show as empty text, because optString
 * returns "" for them.
 */
package com.norbevan.activity;

import android.content.Context;

import com.norbevan.adapter.RecordAdapter;

import java.util.List;

import org.json.JSONObject;

/**
 * 贝壳入账: who the shells came from, how many, when.
 */
class ShellIncomeAdapter extends RecordAdapter {

	ShellIncomeAdapter(Context context, List items) {
		super(context, items);
	}

	@Override
	protected String[] texts(JSONObject row) {
		return new String[] {"来自 " + row.optString("name"), "+" + row.optString("couch"), row.optString("time")};
	}
}
