// Stand-in for the Alipay SDK (not served): the lock a waiting pay call sleeps on until the page closes.
package com.alipay.sdk.app;

class a_2 {
	static final Object a = new Object();
}
