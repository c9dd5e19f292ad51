// Stand-in for the Alipay SDK (not served): H5AuthActivity's page client, showing the loading dialog while a page loads.
package com.alipay.sdk.app;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class b extends WebViewClient {
	private final H5AuthActivity activity;

	b(H5AuthActivity activity, byte unused) {
		this.activity = activity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		H5AuthActivity.showLoading(activity);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		H5AuthActivity.dismissLoading(activity);
	}

	@Override
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		H5AuthActivity.markNetworkError(activity);
	}
}
