/*
 * A page request for the red-packet list, wired to HongBaoFragment's loading helper, list view,
 * items and adapter. After each page it sets hasMore when the count it is given is at least 10;
 * for example, 10 keeps paging on and 9 turns it off.
 */
package com.norbevan.fragment;

import android.support.v4.app.FragmentActivity;

import com.norbevan.activity.PageRequest;

import java.util.Map;

import org.json.JSONObject;

class HongBaoRequestTask extends PageRequest {
	private final HongBaoFragment fragment;

	HongBaoRequestTask(HongBaoFragment fragment, FragmentActivity activity, String url, Map params, int whichPage) {
		super(activity, url, params, whichPage, fragment.loadingHelper, fragment.listView, fragment.items, fragment.listAdapter);
		this.fragment = fragment;
	}

	@Override
	protected void added(JSONObject obj, int count) {
		fragment.hasMore = count >= 10;
	}
}
