package com.norbevan.activity;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ListView;

/** MyShareActivity (and the fans and follows lists): a double tap goes back to the top. */
class DoubleTapListener implements GestureDetector.OnDoubleTapListener {
	private final ListView listView;

	DoubleTapListener(MyShareActivity activity) {
		this(activity.listView);
	}

	DoubleTapListener(ListView listView) {
		this.listView = listView;
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		listView.setSelection(0);
		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent e) {
		return false;
	}
}
