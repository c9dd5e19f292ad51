/*
 * Reloads MyDingDanLieBiao's orders for its current order id whenever the observed content
 * changes. While no order id is set, a change is ignored.
 */
package com.norbevan.activity;

import android.database.ContentObserver;
import android.os.Handler;

/** MyDingDanLieBiao: a traveller chosen elsewhere reloads the trips. */
class TravelerObserver extends ContentObserver {
	private final MyDingDanLieBiao activity;

	TravelerObserver(MyDingDanLieBiao activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		if (activity.orderId != null) {
			activity.requestOrders(activity.orderId);
		}
	}
}
