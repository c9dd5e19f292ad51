/*
 * Posts the card params through HttpUtil on the shared Volley queue. On status "1" it passes
 * info.sign to AddBankActivity.uploadCardImage, which continues the flow; any other answer toasts
 * info. Network errors go to NetErrorListener with the same progress helper.
 */
package com.norbevan.activity;

import android.content.Context;

import com.android.volley.Response;
import com.norbevan.application.GlobalApplication;
import com.norbevan.utils.HttpUtil;
import com.norbevan.utils.ShowToast;

import java.util.Map;

import org.json.JSONObject;

/**
 * 上传签名: info.sign authorises the upload of the card photo.
 */
class AddBankRequest {

	AddBankRequest(Context context, final AddBankActivity activity, String url, Map params) {
		HttpUtil.postHttpRequest(context, GlobalApplication.queue, url, params, new Response.Listener<String>() {
			@Override
			public void onResponse(String response) {
				try {
					JSONObject obj = new JSONObject(response);
					if ("1".equals(obj.getString("status"))) {
						activity.uploadCardImage(obj.getJSONObject("info").getString("sign"));
						// Returns early so progressHelper stays up for the upload step;
						// CardUploadListener dismisses it if the upload fails.
						return;
					}
					ShowToast.MyToast(activity, obj.getString("info"));
				} catch (Exception e) {
					e.printStackTrace();
				}
				activity.progressHelper.dismiss();
			}
		}, new NetErrorListener(activity, activity.progressHelper));
	}
}
