/*
 * Reuses KitingSumRefreshListener's paging unchanged for the last-item event.
 */
package com.norbevan.activity;

class KitingSumLastItemListener extends KitingSumRefreshListener {

	KitingSumLastItemListener(KitingSumActivity activity) {
		super(activity);
	}
}
