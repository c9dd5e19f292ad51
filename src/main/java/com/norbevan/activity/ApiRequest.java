package com.norbevan.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbevan.R;
import com.norbevan.application.GlobalApplication;
import com.norbevan.utils.HttpUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * A request that posts the params (with the stored token) and hands an answer of status "1" to
 * done(); any other answer toasts its info, a failure toasts the network hint.
 */
abstract class ApiRequest implements Response.Listener<String>, Response.ErrorListener {
	final Context context;

	ApiRequest(Context context, String url, Map params) {
		this.context = context;
		HttpUtil.postHttpRequest(context, GlobalApplication.queue, url, params, this, this);
	}

	abstract void done(JSONObject json) throws JSONException;

	/** The strings of o under keys, as a row. */
	static Map row(JSONObject o, String... keys) throws JSONException {
		Map row = new HashMap();
		for (String key : keys) {
			row.put(key, o.getString(key));
		}
		return row;
	}

	/** After a refusal or a failure. */
	void end() {
	}

	@Override
	public void onResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			if ("1".equals(json.optString("status"))) {
				done(json);
				return;
			}
			Toast.makeText(context, json.optString("info"), Toast.LENGTH_SHORT).show();
			end();
		} catch (JSONException e) {
			onErrorResponse(null);
		}
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		Toast.makeText(context, R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
		end();
	}
}
