package com.norbevan.activity;

import android.content.Context;

import com.norbevan.adapter.RowAdapter;

import java.util.List;
import java.util.Map;

/** PersonalSpaceActivity: one row a share, rows {content, time, pos, praise, commentCount}. */
class PersonalShareAdapter extends RowAdapter {
	private final List photos;

	PersonalShareAdapter(Context context, List shares, List photos, PersonalSpaceActivity activity) {
		super(context, shares, 16);
		this.photos = photos;
	}

	@Override
	protected String text(int position) {
		Map row = (Map) items.get(position);
		return row.get("content") + "\n" + row.get("time") + "  " + row.get("pos") + "\n图片 "
				+ ((List) photos.get(position)).size() + "  赞 " + row.get("praise") + "  评论 " + row.get("commentCount");
	}
}
