/*
 * After the server accepts a comment, the row built by the caller goes to the top of
 * MyShareActivity's list. The count label, input and comment bar are then updated.
 */
package com.norbevan.activity;

import android.content.Context;
import android.view.View;

import com.norbevan.R;

import org.json.JSONObject;

import java.util.Map;

/** MyShareActivity: sends a comment and puts its row at the top of the list. */
class CommentSendTask extends ApiRequest {
	private final MyShareActivity activity;
	private final Map row;

	CommentSendTask(Context context, MyShareActivity activity, String url, Map params, Map row) {
		super(context, url, params);
		this.activity = activity;
		this.row = row;
	}

	@Override
	void done(JSONObject json) {
		// Uses the caller's row as given; nothing from the response is read.
		activity.comments.add(0, row);
		activity.commentAdapter.notifyDataSetChanged();
		// For example, 4 becomes 5 and the label reads 评论(5).
		activity.commentNum++;
		activity.commented = true;
		activity.commentText.setText("评论(" + activity.commentNum + ")");
		activity.commentEdit.setText("");
		// GlobalLayoutListener keys the dim overlay off this view's visibility.
		activity.findViewById(R.id.rl_inputes).setVisibility(View.GONE);
	}
}
