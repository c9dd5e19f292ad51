package com.norbevan.activity;

import android.content.Context;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.norbevan.R;
import com.norbevan.utils.LoadingDialog;

/**
 * Volley requests: a failed request hides the loading dialog and asks to check the
 * network.
 */
public class NetErrorListener implements Response.ErrorListener {
	private final Context context;
	private final LoadingDialog helper;

	public NetErrorListener(Context context, LoadingDialog helper) {
		this.context = context;
		this.helper = helper;
	}

	@Override
	public void onErrorResponse(VolleyError error) {
		if (helper != null) {
			helper.dismiss();
		}
		Toast.makeText(context, R.string.pleasechecknet, Toast.LENGTH_SHORT).show();
	}
}
