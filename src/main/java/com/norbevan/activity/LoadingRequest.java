package com.norbevan.activity;

import android.content.Context;

import com.android.volley.Response;
import com.norbevan.application.GlobalApplication;
import com.norbevan.utils.HttpUtil;
import com.norbevan.utils.LoadingDialog;
import com.norbevan.utils.ShowToast;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request behind a loading dialog: an answer hides it, a refusal toasts its
 * info and an answer of status "1" goes to done(); a failure toasts the network hint.
 */
public abstract class LoadingRequest implements Response.Listener<String> {
	protected final Context context;
	private final LoadingDialog helper;

	public LoadingRequest(Context context, String url, Map params, LoadingDialog helper) {
		this.context = context;
		this.helper = helper;
		HttpUtil.postHttpRequest(context, GlobalApplication.queue, url, params, this, new NetErrorListener(context, helper));
	}

	protected abstract void done(JSONObject obj) throws JSONException;

	@Override
	public void onResponse(String response) {
		helper.dismiss();
		try {
			JSONObject obj = new JSONObject(response);
			if (!"1".equals(obj.getString("status"))) {
				ShowToast.MyToast(context, obj.getString("info"));
				return;
			}
			done(obj);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
