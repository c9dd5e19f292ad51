/*
 * A ListView that sends each touch gesture to the SlideView row under the first touch. Once that
 * row reports a horizontal slide, the list takes the gesture away from the row's children and from
 * its own handling. Rows that are not SlideView get plain ListView handling.
 */
package com.norbevan.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

/**
 * 行为SlideView的ListView：把触摸事件交给按下的那一行，行可左滑露出删除按钮
 */
public class ListViewCompat extends ListView {

	private SlideView mFocusedItemView;
	private boolean mSliding;

	public ListViewCompat(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			mSliding = false;
			mFocusedItemView = null;
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != INVALID_POSITION) {
				// getChildAt counts from the first visible row, hence the offset: position 12 with
				// row 10 on top is child 2.
				View child = getChildAt(position - getFirstVisiblePosition());
				if (child instanceof SlideView) {
					mFocusedItemView = (SlideView) child;
				}
			}
		}
		if (mFocusedItemView != null && forward(ev)) {
			// 横向拖动，拦截下来不给行里的子控件
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// 按下事件已在onInterceptTouchEvent里交给行了
		if (ev.getActionMasked() != MotionEvent.ACTION_DOWN && mFocusedItemView != null && forward(ev)) {
			return true;
		}
		return super.onTouchEvent(ev);
	}

	private boolean forward(MotionEvent ev) {
		// A copy is moved into the row's coordinates so the list's own event keeps its values; the
		// copy is recycled after use.
		MotionEvent rowEvent = MotionEvent.obtain(ev);
		rowEvent.offsetLocation(-mFocusedItemView.getLeft(), -mFocusedItemView.getTop());
		boolean sliding = mFocusedItemView.onRequireTouchEvent(rowEvent);
		rowEvent.recycle();
		if (sliding && !mSliding) {
			// 开始横向滑动时取消列表自己的点击、长按和滚动
			mSliding = true;
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.onTouchEvent(cancel);
			cancel.recycle();
		}
		int action = ev.getActionMasked();
		if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			mFocusedItemView = null;
			mSliding = false;
		}
		return sliding;
	}
}
