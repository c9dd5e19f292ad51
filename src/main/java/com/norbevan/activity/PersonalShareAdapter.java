/*
 * Renders each share in a personal space as one text row, and opens MyShareActivity for that share
 * when the row is tapped. A row's text combines the share map at a position with the photo list at
 * the same position in photos. Both lists must therefore stay index-aligned, and photos must be at
 * least as long as items.
 */
package com.norbevan.activity;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.norbevan.adapter.RowAdapter;

import java.util.List;
import java.util.Map;

/**
 * PersonalSpaceActivity: one row a share, rows {content, time, pos, praise, commentCount}. A row
 * opens that share's page; what changes there comes back through onResume.
 */
class PersonalShareAdapter extends RowAdapter {
	/**
	 * Holds one list of photo entries per share, in the same order as items; only each list's size
	 * is used, as the row's picture count.
	 */
	private final List photos;

	PersonalShareAdapter(Context context, List shares, List photos, PersonalSpaceActivity activity) {
		super(context, shares, 16);
		this.photos = photos;
	}

	@Override
	protected String text(int position) {
		Map row = (Map) items.get(position);
		// Missing map keys print as "null" through string concatenation. The picture count comes
		// from the parallel photos list, not from the row map.
		return row.get("content") + "\n" + row.get("time") + "  " + row.get("pos") + "\n图片 "
				+ ((List) photos.get(position)).size() + "  赞 " + row.get("praise") + "  评论 " + row.get("commentCount");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		final Map row = (Map) items.get(position);
		// The listener is set on every call, including for recycled views, so a tap always uses
		// the uid and sid of the row at the current position.
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, MyShareActivity.class);
				intent.putExtra("uid", (String) row.get("uid"));
				intent.putExtra("sid", (String) row.get("sid"));
				context.startActivity(intent);
			}
		});
		return view;
	}
}
