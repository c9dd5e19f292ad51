/*
 * Runs the exchange under SumZhuanHuanActivity's loading helper. On success it toasts info, stores
 * the returned silver count in ShellActivity's statics, notifies observers of the URI and
 * finishes.
 */
package com.norbevan.activity;

import android.content.Context;
import android.net.Uri;

import com.norbevan.utils.ShowToast;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 元宝兑换银贝壳; the new silver count goes to ShellActivity and the panes are told through
 * content://zxtx.sumzhuanhuan.
 */
class ExchangeGoldTask extends LoadingRequest {
	private final SumZhuanHuanActivity activity;

	ExchangeGoldTask(Context context, SumZhuanHuanActivity activity, String url, Map params, String gold) {
		super(context, url, params, activity.loadingHelper);
		this.activity = activity;
		// Shown only after super() has already posted the request.
		activity.loadingHelper.show();
	}

	@Override
	protected void done(JSONObject obj) throws JSONException {
		ShowToast.MyToast(activity, obj.getString("info"));
		ShellActivity.silverShellCount = obj.getString("silver");
		// shellCount is set to the same silver string, so both statics match after the exchange.
		ShellActivity.shellCount = ShellActivity.silverShellCount;
		activity.getContentResolver().notifyChange(Uri.parse("content://zxtx.sumzhuanhuan"), null);
		activity.finish();
	}
}
