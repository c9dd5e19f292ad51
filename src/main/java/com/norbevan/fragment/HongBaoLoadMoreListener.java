/*
 * Behaves exactly like HongBaoRefreshListener and adds nothing of its own.
 */
package com.norbevan.fragment;

class HongBaoLoadMoreListener extends HongBaoRefreshListener {

	HongBaoLoadMoreListener(HongBaoFragment fragment) {
		super(fragment);
	}
}
