// Stand-in for the lidroid xUtils library (not served): the form fields of a request.
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class RequestParams {
	private final List<String[]> bodyParams = new ArrayList<String[]>();

	public void addBodyParameter(String name, String value) {
		bodyParams.add(new String[] { name, value });
	}

	// The fields as a UTF-8 urlencoded form body; a null value sends the name alone.
	public String getBody() throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (String[] p : bodyParams) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(URLEncoder.encode(p[0], "UTF-8"));
			if (p[1] != null) {
				sb.append('=').append(URLEncoder.encode(p[1], "UTF-8"));
			}
		}
		return sb.toString();
	}
}
