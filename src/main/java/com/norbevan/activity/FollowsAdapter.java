/*
 * Draws MyFollowsActivity's rows in code. Each getView builds a horizontal LinearLayout holding a
 * name that fills the width and a state label. Tapping the label calls activity.toggleFollow with
 * the position and that label.
 */
package com.norbevan.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norbevan.adapter.RowAdapter;

import java.util.Map;

/** MyFollowsActivity: a followed user's name and the follow / unfollow button. */
class FollowsAdapter extends RowAdapter {
	private final MyFollowsActivity activity;

	FollowsAdapter(MyFollowsActivity activity) {
		// getView is overridden, so RowAdapter's own row view is not used for these rows.
		super(activity, activity.followsList, 0);
		this.activity = activity;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// convertView is ignored; every call builds new views.
		LinearLayout row = new LinearLayout(activity);
		row.setPadding(24, 16, 24, 16);
		TextView name = new TextView(activity);
		final TextView state = new TextView(activity);
		// Width 0 with weight 1 lets the name take whatever space the state label leaves.
		row.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		row.addView(state);
		Map user = (Map) items.get(position);
		name.setText((String) user.get("name"));
		// The label names the action, not the state: isFollow "1" shows 取消关注, and anything else
		// shows 关注.
		state.setText("1".equals(user.get("isFollow")) ? "取消关注" : "关注");
		state.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				activity.toggleFollow(position, state);
			}
		});
		return row;
	}
}
