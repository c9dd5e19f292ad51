/*
 * Pages the exchangeable gold list exactly as SumZhuanHuanRefreshListener does; it overrides
 * nothing.
 */
package com.norbevan.fragment;

class SumZhuanHuanLoadMoreListener extends SumZhuanHuanRefreshListener {

	SumZhuanHuanLoadMoreListener(SumZhuanHuanFragment fragment) {
		super(fragment);
	}
}
