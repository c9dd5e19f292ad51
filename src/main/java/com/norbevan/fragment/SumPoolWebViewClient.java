package com.norbevan.fragment;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Links open inside the page; the loading circle goes when a page is loaded.
 */
class SumPoolWebViewClient extends WebViewClient {
	private final View progressBar;

	SumPoolWebViewClient(SumPoolFragment fragment) {
		this(fragment.progressBar);
	}

	SumPoolWebViewClient(View progressBar) {
		this.progressBar = progressBar;
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return true;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		progressBar.setVisibility(View.GONE);
	}
}
