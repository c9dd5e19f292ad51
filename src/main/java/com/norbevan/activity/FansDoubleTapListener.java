/*
 * Double-tap-to-top for MyFansActivity, bound to its listView.
 */
package com.norbevan.activity;

class FansDoubleTapListener extends DoubleTapListener {

	FansDoubleTapListener(MyFansActivity activity) {
		super(activity.listView);
	}
}
