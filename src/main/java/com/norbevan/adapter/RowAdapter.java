package com.norbevan.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * The small lists (praisers, follows, comments, places, orders...): a row is one padded text unless
 * getView is overridden.
 */
public abstract class RowAdapter extends BaseAdapter {
	protected final Context context;
	protected final List items;
	private final int pad;

	public RowAdapter(Context context, List items, int pad) {
		this.context = context;
		this.items = items;
		this.pad = pad;
	}

	/** The text of the row at position. */
	protected String text(int position) {
		return (String) items.get(position);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		tv.setPadding(24, pad, 24, pad);
		tv.setText(text(position));
		return tv;
	}
}
