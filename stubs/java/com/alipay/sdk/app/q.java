// Stand-in for the Alipay SDK (not served): result statuses.
package com.alipay.sdk.app;

enum q {
	CANCELED(6001, "canceled"),
	NETWORK_ERROR(6002, "network error");

	private final int code;
	private final String memo;

	q(int code, String memo) {
		this.code = code;
		this.memo = memo;
	}

	int a() {
		return code;
	}

	String b() {
		return memo;
	}

	static q a(int code) {
		for (q status : values()) {
			if (status.code == code) {
				return status;
			}
		}
		return null;
	}
}
