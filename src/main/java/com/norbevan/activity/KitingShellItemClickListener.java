/*
 * Item listener that reopens KitingShellActivity with tag 1 and the tapped record's id as gid, so
 * the same screen shows that one withdrawal.
 */
package com.norbevan.activity;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import org.json.JSONObject;

/**
 * 点击一条提现记录: KitingShellActivity with tag 1 for that record.
 */
class KitingShellItemClickListener implements AdapterView.OnItemClickListener {
	private final KitingShellActivity activity;

	KitingShellItemClickListener(KitingShellActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Asking the parent lets the list's own header rows be counted. Any item that is not a
		// record row is ignored.
		Object row = parent.getItemAtPosition(position);
		if (!(row instanceof JSONObject)) {
			return;
		}
		Intent intent = new Intent(activity, KitingShellActivity.class);
		intent.putExtra("tag", 1);
		intent.putExtra("gid", ((JSONObject) row).optString("id"));
		activity.startActivity(intent);
	}
}
