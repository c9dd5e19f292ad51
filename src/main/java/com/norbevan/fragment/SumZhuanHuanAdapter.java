/*
 * Shows exchangeable gold entries through RecordAdapter, drawing rows from the fragment's items
 * list. Each row shows the order number, the gold amount and whether it is exchanged. A tap on an
 * entry not yet exchanged opens SumZhuanHuanActivity with its gid, gold and showId.
 */
package com.norbevan.fragment;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.norbevan.activity.SumZhuanHuanActivity;
import com.norbevan.adapter.RecordAdapter;

import org.json.JSONObject;

/**
 * 可兑换的元宝: a tap on one not yet exchanged opens SumZhuanHuanActivity for it.
 */
class SumZhuanHuanAdapter extends RecordAdapter {
	private final SumZhuanHuanFragment fragment;

	SumZhuanHuanAdapter(SumZhuanHuanFragment fragment) {
		super(fragment.zhuanHuanActivity, fragment.items);
		this.fragment = fragment;
	}

	@Override
	protected String[] texts(JSONObject row) {
		// Only status "1" reads as exchanged; any other status, or none, shows 点击兑换.
		return new String[] {"订单号：" + row.optString("showId"), row.optString("gold") + " 元宝",
				"1".equals(row.optString("status")) ? "已兑换" : "点击兑换"};
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		final JSONObject row = (JSONObject) items.get(position);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same status test as texts, so a row labelled exchanged ignores taps.
				if ("1".equals(row.optString("status"))) {
					return;
				}
				Intent intent = new Intent(fragment.zhuanHuanActivity, SumZhuanHuanActivity.class);
				intent.putExtra("gid", row.optString("gid"));
				intent.putExtra("gold", row.optString("gold"));
				intent.putExtra("showId", row.optString("showId"));
				fragment.startActivity(intent);
			}
		});
		return view;
	}
}
