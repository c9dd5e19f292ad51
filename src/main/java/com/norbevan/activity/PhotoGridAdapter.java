/*
 * Shows the chosen photo paths as grid cells, followed by one add-picture cell while fewer than
 * nine are chosen. The extra cell has no backing item, so getItem returns null for it.
 */
package com.norbevan.activity;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.norbevan.R;
import com.norbevan.adapter.RowAdapter;
import com.norbevan.utils.ImageUtils;
import com.norbevan.utils.ScreenUtil;

import java.util.ArrayList;

/** WriteShareActivity: the chosen photos and, below nine, a cell to add more. */
class PhotoGridAdapter extends RowAdapter {

	PhotoGridAdapter(WriteShareActivity activity, Context context, ArrayList paths) {
		super(context, paths, 0);
	}

	@Override
	public int getCount() {
		// Example: 4 paths give 5 cells, the last being the add icon. 9 or more paths give exactly
		// 9 cells with no add cell, so a tenth path is not shown.
		return items.size() < 9 ? items.size() + 1 : 9;
	}

	@Override
	public Object getItem(int position) {
		return position < items.size() ? items.get(position) : null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh ImageView is built on each call and convertView is not reused, so every cell
		// decodes its bitmap again.
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(context, 72)));
		if (position < items.size()) {
			// decodeBitmap is asked for 160 by 160; the cell shows the result 72dp tall and
			// center-cropped.
			iv.setImageBitmap(ImageUtils.decodeBitmap((String) items.get(position), 160, 160));
		} else {
			iv.setImageResource(R.drawable.icon_addpic_unfocused);
		}
		return iv;
	}
}
