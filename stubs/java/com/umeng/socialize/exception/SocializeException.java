// Stand-in for the Umeng social share SDK (not served): a failed share call.
package com.umeng.socialize.exception;

public class SocializeException extends RuntimeException {

	public SocializeException(String msg) {
		super(msg);
	}
}
