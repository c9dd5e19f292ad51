/*
 * A list row that lays out content on the left and a holder view on the right, and lets the user
 * drag the content left to reveal the holder. The parent list forwards its touch events to
 * onRequireTouchEvent. That method decides whether the gesture is a horizontal drag, scrolls the
 * row with the finger, and on release snaps the row open or shut through smoothScrollTo.
 * smoothScrollTo starts mScroller and posts mScrollRunnable, which steps the animation on this
 * view's message queue, and status changes go to the optional listener.
 */
package com.norbevan.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.norbevan.R;

/**
 * 可左滑的列表行：左边是内容，右边是删除区（R.id.holder），向左滑动时露出删除区
 */
public class SlideView extends LinearLayout {

	// 关闭
	public static final int SLIDE_STATUS_OFF = 0;
	// 开始滑动
	public static final int SLIDE_STATUS_START_SCROLL = 1;
	// 展开
	public static final int SLIDE_STATUS_ON = 2;

	private FrameLayout mViewContent;
	private ViewGroup mHolder;
	private Scroller mScroller;
	private OnSlideListener mOnSlideListener;
	private int mTouchSlop;

	/**
	 * Down position of the current gesture, used only to decide whether it becomes a drag; mLastX
	 * is the x already applied to the scroll.
	 */
	private float mDownX;
	private float mDownY;
	private float mLastX;
	private boolean mDragging;

	public interface OnSlideListener {
		void onSlide(View view, int status);
	}

	public SlideView(Context context) {
		super(context);
		setOrientation(LinearLayout.HORIZONTAL);
		mScroller = new Scroller(context);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		View.inflate(context, R.layout.view_slide, this);
		mViewContent = (FrameLayout) findViewById(R.id.view_content);
		mHolder = (ViewGroup) findViewById(R.id.holder);
	}

	public void setContentView(View view) {
		mViewContent.addView(view);
	}

	public void setOnSlideListener(OnSlideListener onSlideListener) {
		mOnSlideListener = onSlideListener;
	}

	/**
	 * 收起删除区
	 */
	public void shrink() {
		if (getScrollX() != 0) {
			smoothScrollTo(0);
		}
	}

	private int getHolderWidth() {
		// Uses the declared layout width, not the measured one, so the clamp and the half-way test
		// need the layout to give the holder a fixed pixel width.
		return mHolder.getLayoutParams().width;
	}

	/**
	 * 由ListViewCompat转来的触摸事件。横向拖动时返回true，列表不再处理这次手势
	 */
	public boolean onRequireTouchEvent(MotionEvent event) {
		float x = event.getX();
		float y = event.getY();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// A new touch stops a running snap so the finger takes over from where the row is;
			// removing the runnable keeps it from re-posting itself.
			if (!mScroller.isFinished()) {
				mScroller.abortAnimation();
				removeCallbacks(mScrollRunnable);
			}
			mDownX = x;
			mDownY = y;
			mLastX = x;
			mDragging = false;
			notifySlide(SLIDE_STATUS_START_SCROLL);
			break;
		case MotionEvent.ACTION_MOVE:
			if (!mDragging) {
				float dx = Math.abs(x - mDownX);
				float dy = Math.abs(y - mDownY);
				// A drag needs more than the touch slop sideways and more than twice the vertical
				// movement: dx 20 with dy 8 qualifies (if slop < 20), dx 20 with dy 12 does not.
				if (dx > mTouchSlop && dx > dy * 2) {
					mDragging = true;
					// Restart from here so the slop distance is not applied as a sudden jump.
					mLastX = x;
				}
			}
			if (mDragging) {
				// Moving the finger left raises scrollX and reveals the holder: scrollX 40 and a
				// finger going from 100 to 70 gives 70, then clamped to 0..holder width.
				int scrollX = getScrollX() - (int) (x - mLastX);
				scrollX = Math.max(0, Math.min(scrollX, getHolderWidth()));
				scrollTo(scrollX, 0);
				mLastX = x;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Release always settles, even after a tap: with a 200 px holder, scrollX 101 snaps
			// open and 100 snaps shut; the return value says whether this gesture was a drag.
			boolean dragged = mDragging;
			mDragging = false;
			// 滑过一半就展开，否则收起
			if (getScrollX() > getHolderWidth() / 2) {
				smoothScrollTo(getHolderWidth());
				notifySlide(SLIDE_STATUS_ON);
			} else {
				smoothScrollTo(0);
				notifySlide(SLIDE_STATUS_OFF);
			}
			return dragged;
		}
		return mDragging;
	}

	private void notifySlide(int status) {
		if (mOnSlideListener != null) {
			mOnSlideListener.onSlide(this, status);
		}
	}

	private void smoothScrollTo(int destX) {
		int scrollX = getScrollX();
		int delta = destX - scrollX;
		if (delta == 0) {
			return;
		}
		if (!mScroller.isFinished()) {
			mScroller.abortAnimation();
		}
		// Duration is 3 ms per pixel, e.g. 600 ms for a 200 px snap.
		mScroller.startScroll(scrollX, 0, delta, 0, Math.abs(delta) * 3);
		// Removing first keeps two runnables from stepping the same animation.
		removeCallbacks(mScrollRunnable);
		post(mScrollRunnable);
	}

	// 每帧按Scroller的位置滚动一次，直到动画结束
	private final Runnable mScrollRunnable = new Runnable() {
		@Override
		public void run() {
			// Re-posts every 16 ms until computeScrollOffset reports the scroll finished.
			if (mScroller.computeScrollOffset()) {
				scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
				postDelayed(this, 16);
			}
		}
	};
}
