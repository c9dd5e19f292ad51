// Stand-in for the Alipay SDK (not served): the result a waiting pay call reads when the page closes.
package com.alipay.sdk.app;

class t {
	static String a;

	static String a(int status, String memo, String result) {
		return "resultStatus={" + status + "};memo={" + memo + "};result={" + result + "}";
	}

	// The result of a page closed by the user.
	static String a() {
		return a(q.CANCELED.a(), q.CANCELED.b(), "");
	}
}
