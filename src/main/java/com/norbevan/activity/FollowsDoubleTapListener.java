/*
 * Double-tap-to-top for MyFollowsActivity, bound to its listView.
 */
package com.norbevan.activity;

class FollowsDoubleTapListener extends DoubleTapListener {

	FollowsDoubleTapListener(MyFollowsActivity activity) {
		super(activity.listView);
	}
}
