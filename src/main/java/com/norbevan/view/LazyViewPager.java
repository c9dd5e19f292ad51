/*
 * A plain ViewPager; with only the (Context, AttributeSet) constructor, it is built from layouts.
 */
package com.norbevan.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 订单页的ViewPager；LazyViewPager.OnPageChangeListener即继承来的ViewPager.OnPageChangeListener
 */
public class LazyViewPager extends ViewPager {

	public LazyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
