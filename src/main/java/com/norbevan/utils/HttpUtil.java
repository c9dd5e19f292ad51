/*
 * Queues a Volley POST whose form body is a copy of params plus the stored token; the response and
 * any error go to the given listeners.
 */
package com.norbevan.utils;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Volley form POST. The stored login token goes with every request, since callers never put it.
 */
public class HttpUtil {

	public static void postHttpRequest(Context context, RequestQueue queue, String url,
			Map<String, String> params, Response.Listener<String> listener,
			Response.ErrorListener errorListener) {
		// The copy leaves the caller's map unchanged; params must not be null.
		final Map<String, String> body = new HashMap<String, String>(params);
		String token = SPUtils.get(context, "token", "");
		// A token put by the caller is kept, and an empty stored token adds nothing.
		if (!body.containsKey("token") && token.length() > 0) {
			body.put("token", token);
		}
		queue.add(new StringRequest(Request.Method.POST, url, listener, errorListener) {
			@Override
			protected Map<String, String> getParams() {
				return body;
			}
		});
	}
}
