/*
 * Lists earned gold entries through RecordAdapter, drawing rows from the fragment's items list.
 * Each row shows the order number, the gold with a plus sign and the time, and a tap opens
 * GetSumDescActivity with the row's gid.
 */
package com.norbevan.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.norbevan.activity.GetSumDescActivity;
import com.norbevan.adapter.RecordAdapter;

import org.json.JSONObject;

/**
 * 获得的元宝: a tap opens the entry's details.
 */
class SumGetAdapter extends RecordAdapter {
	private final SumGetFragment fragment;

	SumGetAdapter(SumGetFragment fragment) {
		super(fragment.sumActivity, fragment.items);
		this.fragment = fragment;
	}

	@Override
	protected String[] texts(JSONObject row) {
		return new String[] {"订单号：" + row.optString("showId"), "+" + row.optString("gold"), row.optString("time")};
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The listener is set on every call because a recycled convertView still carries the
		// listener of its earlier row.
		View view = super.getView(position, convertView, parent);
		final JSONObject row = (JSONObject) items.get(position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(fragment.sumActivity, GetSumDescActivity.class);
				intent.putExtra("gid", row.optString("gid"));
				fragment.startActivity(intent);
			}
		});
		return view;
	}
}
