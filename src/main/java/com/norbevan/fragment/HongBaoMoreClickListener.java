package com.norbevan.fragment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import org.json.JSONObject;

/**
 * 确定: the chosen red packets go back to the screen that asked, as "tag" (ids joined by "-")
 * and "money" (their total).
 */
class HongBaoMoreClickListener implements View.OnClickListener {
	private final HongBaoFragment fragment;

	HongBaoMoreClickListener(HongBaoFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		int total = 0;
		for (Object o : fragment.items) {
			JSONObject row = (JSONObject) o;
			if (fragment.tagList.contains(row.optString("id"))) {
				total += row.optInt("money");
			}
		}
		Intent data = new Intent();
		data.putExtra("tag", TextUtils.join("-", fragment.tagList));
		data.putExtra("money", total);
		Activity activity = fragment.getActivity();
		activity.setResult(Activity.RESULT_OK, data);
		activity.finish();
	}
}
