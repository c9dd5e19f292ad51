/*
 * Row adapter for an order's trips. Each row shows title and day, then a state word looked up in
 * STATUS.
 */
package com.norbevan.activity;

import com.norbevan.adapter.RowAdapter;

import java.util.Map;

/** MyDingDanLieBiao: one row a trip of the order. */
class OrderAdapter extends RowAdapter {
	/**
	 * Indexed by the server's status code 0 to 3. OrderDetailRequest reads the same table.
	 */
	static final String[] STATUS = { "未选择团期", "待出行", "报名已截止", "已完成" };

	OrderAdapter(MyDingDanLieBiao activity) {
		super(activity, activity.orders, 20);
	}

	@Override
	protected String text(int position) {
		Map row = (Map) items.get(position);
		// status must be a decimal string from 0 to 3. For example, "1" shows 待出行.
		return row.get("title") + "  " + row.get("day") + "\n" + STATUS[Integer.parseInt((String) row.get("status"))];
	}
}
