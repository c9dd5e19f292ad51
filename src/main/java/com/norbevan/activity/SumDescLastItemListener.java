/*
 * Does exactly what SumDescRefreshListener does, under a type of its own.
 */
package com.norbevan.activity;

class SumDescLastItemListener extends SumDescRefreshListener {

	SumDescLastItemListener(GetSumDescActivity activity) {
		super(activity);
	}
}
