// Stand-in for the WeChat open SDK (not served): takes pay requests and never pays.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

import com.tencent.mm.sdk.modelpay.PayReq;

public class WXAPIFactory {

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String appId) {
				return true;
			}

			// The level from which pay is supported, so the app goes on to send its request.
			@Override
			public int getWXAppSupportAPI() {
				return 570425345;
			}

			// Accepted, and no answer ever comes: the order stays unpaid.
			@Override
			public boolean sendReq(PayReq req) {
				return true;
			}
		};
	}
}
