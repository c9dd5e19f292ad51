// Stand-in for the lidroid xUtils library (not served): the answer of a blocking request.
package com.lidroid.xutils.http;

public class ResponseStream {
	private final String body;

	public ResponseStream(String body) {
		this.body = body;
	}

	public String readString() {
		return body;
	}
}
