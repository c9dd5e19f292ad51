/*
 * Reuses KitingShellRefreshListener's paging unchanged for the last-item event.
 */
package com.norbevan.activity;

class KitingShellLastItemListener extends KitingShellRefreshListener {

	KitingShellLastItemListener(KitingShellActivity activity) {
		super(activity);
	}
}
