/*
 * Builds each comment's label: the name, then 回复 and repliedName when that value is non-null, then
 * the content, and the time on a second line.
 */
package com.norbevan.activity;

import com.norbevan.adapter.RowAdapter;

import java.util.ArrayList;
import java.util.Map;

/** MyShareActivity: the comments, rows {name, content, repliedName, time}. */
class CommentAdapter extends RowAdapter {

	CommentAdapter(MyShareActivity activity, ArrayList rows) {
		super(activity, rows, 12);
	}

	@Override
	protected String text(int position) {
		Map row = (Map) items.get(position);
		// Rows added by CommentLoadTask carry no repliedName key, so they show no reply part.
		String replied = row.get("repliedName") == null ? "" : " 回复 " + row.get("repliedName");
		return row.get("name") + replied + ": " + row.get("content") + "\n" + row.get("time");
	}
}
