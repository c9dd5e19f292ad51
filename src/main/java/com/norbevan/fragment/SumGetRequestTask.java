/*
 * Requests a page of earned gold into the fragment's list view, items and adapter, which must all
 * exist before construction.
 */
package com.norbevan.fragment;

import com.norbevan.activity.PageRequest;
import com.norbevan.activity.SumActivity;

import java.util.Map;

import org.json.JSONObject;

class SumGetRequestTask extends PageRequest {
	private final SumGetFragment fragment;

	SumGetRequestTask(SumGetFragment fragment, SumActivity activity, String url, Map params, int whichPage) {
		super(activity, url, params, whichPage, fragment.loadingHelper, fragment.listView, fragment.items, fragment.adapter);
		this.fragment = fragment;
	}

	@Override
	protected void added(JSONObject obj, int count) {
		// A full page of 20 means more may follow: 20 rows sets true, 19 sets false.
		fragment.hasMore = count >= 20;
	}
}
