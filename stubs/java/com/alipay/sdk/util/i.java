// Stand-in for the Alipay SDK (not served): its web page helpers.
package com.alipay.sdk.util;

import android.content.Context;

public class i {

	// Whether a page may be opened: http and https only.
	public static boolean a(String url) {
		return url != null && (url.startsWith("http://") || url.startsWith("https://"));
	}

	// Text added to the user agent; the stand-in adds none.
	public static String c(Context context) {
		return "";
	}
}
