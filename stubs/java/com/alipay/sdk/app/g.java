// Stand-in for the Alipay SDK (not served): H5AuthActivity's pending task; nothing posts it, so it does nothing.
package com.alipay.sdk.app;

class g implements Runnable {

	g(H5AuthActivity activity) {
	}

	@Override
	public void run() {
	}
}
