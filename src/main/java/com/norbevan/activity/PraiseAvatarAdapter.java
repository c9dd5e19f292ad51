/*
 * Shows each user who praised a share as a 32dp square avatar. The row's "avatar" URL is loaded
 * when it is present.
 */
package com.norbevan.activity;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.norbevan.R;
import com.norbevan.adapter.RowAdapter;
import com.norbevan.application.GlobalApplication;

import java.util.List;
import java.util.Map;

/** MyShareActivity: the praisers' avatars, rows {avatar}. */
class PraiseAvatarAdapter extends RowAdapter {

	PraiseAvatarAdapter(MyShareActivity activity, List rows) {
		super(activity, rows, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is built on each call; convertView is not reused.
		ImageView iv = new ImageView(context);
		int size = com.norbevan.utils.ScreenUtil.dip2px(context, 32);
		iv.setLayoutParams(new android.widget.AbsListView.LayoutParams(size, size));
		// The default head is set first, so rows with a null or empty avatar URL still show an
		// image; a remote load replaces it.
		iv.setImageResource(R.drawable.icon_share_small_head);
		String url = (String) ((Map) items.get(position)).get("avatar");
		if (url != null && url.length() > 0) {
			GlobalApplication.bu.display(iv, url);
		}
		return iv;
	}
}
