/*
 * Shows each URL in the list as a centre-cropped image in a grid cell, full width and 90 dp high,
 * loaded through the shared GlobalApplication.bu.
 */
package com.norbevan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;

import com.norbevan.application.GlobalApplication;
import com.norbevan.utils.ScreenUtil;

import java.util.List;

/**
 * The photos of one share in a grid, loaded from their URLs.
 */
public class SharePhotoAdapter extends RowAdapter {

	public SharePhotoAdapter(List urls, Context context, String userId, String shareId) {
		// The list items must be URL strings, because getView casts them to String.
		super(context, urls, 0);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new ImageView is built on each call rather than reusing convertView, so each call
		// starts its own display request.
		ImageView iv = new ImageView(context);
		iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
		iv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(context, 90)));
		GlobalApplication.bu.display(iv, (String) items.get(position));
		return iv;
	}
}
