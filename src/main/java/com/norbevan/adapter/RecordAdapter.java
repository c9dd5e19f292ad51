package com.norbevan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norbevan.R;

import java.util.List;

import org.json.JSONObject;

/**
 * The record lists (shells, gold, withdrawals, red packets): one row a JSONObject of items, shown as
 * title, value and time.
 */
public abstract class RecordAdapter extends RowAdapter {

	public RecordAdapter(Context context, List items) {
		super(context, items, 0);
	}

	/** The row's title, value and time. */
	protected abstract String[] texts(JSONObject row);

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_record, parent, false);
		}
		String[] t = texts((JSONObject) items.get(position));
		((TextView) convertView.findViewById(R.id.tv_record_title)).setText(t[0]);
		((TextView) convertView.findViewById(R.id.tv_record_value)).setText(t[1]);
		((TextView) convertView.findViewById(R.id.tv_record_time)).setText(t[2]);
		return convertView;
	}
}
