// Stand-in for the lidroid xUtils library (not served): the request methods.
package com.lidroid.xutils.http.client;

public class HttpRequest {

	public enum HttpMethod {
		POST
	}
}
