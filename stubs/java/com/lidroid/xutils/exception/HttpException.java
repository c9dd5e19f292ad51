// Stand-in for the lidroid xUtils library (not served): a failed request.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String detailMessage, Throwable cause) {
		super(detailMessage, cause);
	}
}
