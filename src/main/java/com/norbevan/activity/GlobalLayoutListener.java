package com.norbevan.activity;

import android.view.View;
import android.view.ViewTreeObserver;

import com.norbevan.R;

/** MyShareActivity: the dim overlay shows while the comment bar is open. */
class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final MyShareActivity activity;

	GlobalLayoutListener(MyShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		boolean open = activity.findViewById(R.id.rl_inputes).getVisibility() == View.VISIBLE;
		activity.shadowView.setVisibility(open ? View.VISIBLE : View.GONE);
	}
}
