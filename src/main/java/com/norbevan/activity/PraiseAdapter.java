/*
 * Shows one text row per user who praised a share; a row's text is the "name" value of its map.
 */
package com.norbevan.activity;

import android.content.Context;

import com.norbevan.adapter.RowAdapter;

import java.util.List;
import java.util.Map;

/** PraiseListActivity: the praisers' names. */
class PraiseAdapter extends RowAdapter {

	PraiseAdapter(Context context, List rows) {
		super(context, rows, 16);
	}

	@Override
	protected String text(int position) {
		return (String) ((Map) items.get(position)).get("name");
	}
}
