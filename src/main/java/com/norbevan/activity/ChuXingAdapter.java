/*
 * Row adapter for MyChuXingActivity's orders. text() builds each row's label, and getView()
 * attaches a tap that opens MyDingDanLieBiao with the row's oid.
 */
package com.norbevan.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.norbevan.adapter.RowAdapter;

import java.util.List;
import java.util.Map;

/** MyChuXingActivity: one row an order; a tap opens its trips. */
class ChuXingAdapter extends RowAdapter {

	/**
	 * The activity argument is not kept; only context and orders go to RowAdapter.
	 */
	ChuXingAdapter(Context context, MyChuXingActivity activity, List orders) {
		super(context, orders, 20);
	}

	@Override
	protected String text(int position) {
		Map row = (Map) items.get(position);
		// time is a numeric string, and parseLong throws on anything else. The label is the title,
		// a newline, the date, num followed by 人, and 已完成 only when status is "2".
		String day = PersonalSpaceActivity.formatDate(Long.parseLong((String) row.get("time")));
		return row.get("eventTitle") + "\n" + day + "  " + row.get("num") + "人"
				+ ("2".equals(row.get("status")) ? "  已完成" : "");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is passed as null so each row is built fresh before its listener is set.
		View tv = super.getView(position, null, parent);
		// Final so the click closure keeps this position's map.
		final Map row = (Map) items.get(position);
		tv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(context, MyDingDanLieBiao.class).putExtra("oid", (String) row.get("oid")));
			}
		});
		return tv;
	}
}
