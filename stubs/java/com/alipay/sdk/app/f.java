// Stand-in for the Alipay SDK (not served): a download the page starts is not taken.
package com.alipay.sdk.app;

import android.webkit.DownloadListener;

class f implements DownloadListener {

	f(H5AuthActivity activity) {
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
	}
}
