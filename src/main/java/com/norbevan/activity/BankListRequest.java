/*
 * Loads the bank list under AddBankActivity's progress helper and hands the info array to
 * parseBankList.
 */
package com.norbevan.activity;

import android.content.Context;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 银行列表: info is [[code, name], ...].
 */
class BankListRequest extends LoadingRequest {
	private final AddBankActivity activity;

	BankListRequest(Context context, AddBankActivity activity, String url, Map params) {
		super(context, url, params, activity.progressHelper);
		this.activity = activity;
	}

	@Override
	protected void done(JSONObject obj) throws JSONException {
		// parseBankList takes no argument, so the array reaches it through this field.
		activity.bankArray = obj.getJSONArray("info");
		activity.parseBankList();
	}
}
