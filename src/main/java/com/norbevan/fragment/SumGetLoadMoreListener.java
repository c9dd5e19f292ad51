/*
 * Pages the earned gold list exactly as SumGetRefreshListener does; it overrides nothing.
 */
package com.norbevan.fragment;

class SumGetLoadMoreListener extends SumGetRefreshListener {

	SumGetLoadMoreListener(SumGetFragment fragment) {
		super(fragment);
	}
}
