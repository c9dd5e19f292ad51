package com.norbevan.activity;

import android.database.ContentObserver;
import android.os.Handler;

/**
 * A card saved in AddBankActivity reloads the card shown.
 */
class CardObserver extends ContentObserver {
	private final MyBankCardActivity activity;

	CardObserver(MyBankCardActivity activity, Handler handler) {
		super(handler);
		this.activity = activity;
	}

	@Override
	public void onChange(boolean selfChange) {
		activity.requestCards();
	}
}
