package com.norbevan.activity;

import android.content.Context;
import android.widget.BaseAdapter;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.norbevan.utils.LoadingDialog;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Paged lists: one page of rows; type 1 is the first page (it replaces the
 * rows), 2 the next one.
 */
public abstract class PageRequest extends LoadingRequest {
	private final PullToRefreshBase list;
	private final List items;
	private final BaseAdapter adapter;
	private final int type;

	public PageRequest(Context context, String url, Map params, int type, LoadingDialog helper, PullToRefreshBase list,
			List items, BaseAdapter adapter) {
		super(context, url, params, helper);
		this.list = list;
		this.items = items;
		this.adapter = adapter;
		this.type = type;
	}

	protected JSONArray rows(JSONObject obj) throws JSONException {
		return obj.getJSONArray("info");
	}

	/** After the page's rows are in: count is how many came. */
	protected abstract void added(JSONObject obj, int count) throws JSONException;

	@Override
	public void onResponse(String response) {
		list.onRefreshComplete();
		super.onResponse(response);
	}

	@Override
	protected void done(JSONObject obj) throws JSONException {
		JSONArray rows = rows(obj);
		if (type == 1) {
			items.clear();
		}
		for (int i = 0; i < rows.length(); i++) {
			items.add(rows.getJSONObject(i));
		}
		added(obj, rows.length());
		adapter.notifyDataSetChanged();
	}
}
