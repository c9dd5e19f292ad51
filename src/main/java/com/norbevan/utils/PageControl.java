/*
 * Builds one indicator dot per page inside the given layout and lets callers mark which page is
 * current.
 */
package com.norbevan.utils;

import android.content.Context;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norbevan.R;

/**
 * 页面指示器，标记选中的page
 * 
 */
public class PageControl {
	private ImageView[] ivs;
	private Context mContext;
	private ImageView iv;
	private int pageCount;
	private LinearLayout layout;

	public PageControl(Context mContext, LinearLayout layout, int pageCount) {
		this.mContext = mContext;
		this.layout = layout;
		this.pageCount = pageCount;
		init();
	}

	private void init() {
		ivs = new ImageView[pageCount];
		// Each dot is 20 by 20 with a right margin of 10, and only the first starts focused. A
		// pageCount of 0 adds nothing.
		for (int i = 0; i < pageCount; i++) {
			iv = new ImageView(mContext);
			LinearLayout.LayoutParams mly = new LinearLayout.LayoutParams(20, 20);
			mly.rightMargin = 10;
			iv.setLayoutParams(mly);
			iv.setPadding(5, 0, 5, 0);
			ivs[i] = iv;
			if (i == 0) {
				ivs[i].setBackgroundResource(R.drawable.page_focused);
			} else {
				ivs[i].setBackgroundResource(R.drawable.page_unfocused);
			}
			layout.addView(ivs[i]);
		}
	}

	/**
	 * current must be between 0 and pageCount - 1, or the array access throws; every other dot is
	 * set back to unfocused.
	 */
	public void selectPage(int current) {
		for (int i = 0; i < ivs.length; i++) {
			ivs[current].setBackgroundResource(R.drawable.page_focused);
			if (i != current) {
				ivs[i].setBackgroundResource(R.drawable.page_unfocused);
			}
		}
	}
}
