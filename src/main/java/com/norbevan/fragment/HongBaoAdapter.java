/*
 * Renders red-packet rows from HongBaoFragment.items through RecordAdapter and puts a tick on each
 * row whose id is in the fragment's tagList. Only when the fragment's pageId is 1, a tap on a row
 * toggles that id in tagList and redraws the list.
 */
package com.norbevan.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.norbevan.adapter.RecordAdapter;

import org.json.JSONObject;

/**
 * 红包: when choosing for an event (pageid 1) a tap picks or drops one, at most one a person.
 */
class HongBaoAdapter extends RecordAdapter {
	private final HongBaoFragment fragment;

	HongBaoAdapter(HongBaoFragment fragment) {
		super(fragment.getActivity(), fragment.items);
		this.fragment = fragment;
	}

	@Override
	protected String[] texts(JSONObject row) {
		// For example, a chosen row with title "新人", money "5" and expire X shows "✔ 新人", "¥5" and
		// "有效期至 X".
		String mark = fragment.tagList.contains(row.optString("id")) ? "✔ " : "";
		return new String[] {mark + row.optString("title"), "¥" + row.optString("money"), "有效期至 " + row.optString("expire")};
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		final String id = ((JSONObject) items.get(position)).optString("id");
		// Any other pageId sets the listener to null, so a recycled row stops reacting to taps.
		view.setOnClickListener(fragment.pageId != 1 ? null : new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// If remove returns true, the id was chosen and is now dropped. Otherwise the id
				// is added only while fewer than number are chosen; with number 1 and one already
				// chosen, tapping another row only shows the toast.
				if (!fragment.tagList.remove(id)) {
					if (fragment.tagList.size() >= fragment.number) {
						Toast.makeText(fragment.getActivity(), "最多选择" + fragment.number + "个红包", Toast.LENGTH_SHORT).show();
						return;
					}
					fragment.tagList.add(id);
				}
				notifyDataSetChanged();
			}
		});
		return view;
	}
}
