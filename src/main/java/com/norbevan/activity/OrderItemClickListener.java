/*
 * Item listener that opens MyDingDanDetail for the tapped trip and passes its tid and title.
 */
package com.norbevan.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/** MyDingDanLieBiao: a trip opens its detail. */
class OrderItemClickListener implements AdapterView.OnItemClickListener {
	private final MyDingDanLieBiao activity;

	OrderItemClickListener(MyDingDanLieBiao activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The position indexes orders directly, so the list must have no header rows.
		Map row = (Map) activity.orders.get(position);
		// The detail screen's request reads tid, and OrderDetailRequest reads titleName as the
		// route name.
		activity.startActivity(new Intent(activity, MyDingDanDetail.class).putExtra("tid", (String) row.get("tid"))
				.putExtra("titleName", (String) row.get("title")));
	}
}
