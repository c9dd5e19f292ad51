/*
 * Adapts a list of {iv_url} maps to grid cells. It inflates item_my_grid only when no recycled
 * view is given and passes each URL to the global image loader with the shared options.
 */
package com.norbevan.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.norbevan.R;
import com.norbevan.activity.MainActivity;
import com.norbevan.application.GlobalApplication;

import java.util.ArrayList;
import java.util.Map;

/**
 * Photo grid of one share: each cell is an album_image loaded from the entry's "iv_url".
 */
public class MyGridAdapter extends BaseAdapter {
	private ArrayList<Map<String, String>> list;
	private MainActivity activity;

	public MyGridAdapter(ArrayList<Map<String, String>> list, MainActivity activity) {
		this.list = list;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position is used as the item id, so ids follow positions rather than items when the
		// list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflated only when convertView is null; otherwise the recycled cell is refilled.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.item_my_grid, parent, false);
		}
		ImageView iv = (ImageView) convertView.findViewById(R.id.album_image);
		// A map without "iv_url" passes null as the URL.
		GlobalApplication.imageLoader.displayImage(list.get(position).get("iv_url"), iv, GlobalApplication.options);
		return convertView;
	}
}
