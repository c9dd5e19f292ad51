// Stand-in for the lidroid xUtils library (not served): form POSTs over HttpURLConnection.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Each request is a UTF-8 form body whose whole answer is read as UTF-8, and HTTP codes of 300 and
 * above fail with the code in the message.
 */
public class HttpUtils {

	// Runs the request on a background thread and answers on the main thread.
	public void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<String> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final String body = request(method, url, params);
					handler.post(new Runnable() {
						@Override
						public void run() {
							// Only onSuccess or onFailure is ever called, with no start or
							// progress callbacks.
							callBack.onSuccess(new ResponseInfo<String>(body));
						}
					});
				} catch (final HttpException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(e, e.getMessage());
						}
					});
				}
			}
		}).start();
	}

	// Blocks the calling thread until the whole answer is read.
	public ResponseStream sendSync(HttpRequest.HttpMethod method, String url,
			RequestParams params) throws HttpException {
		return new ResponseStream(request(method, url, params));
	}

	private static String request(HttpRequest.HttpMethod method, String url,
			RequestParams params) throws HttpException {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(15000);
			conn.setRequestMethod(method.name());
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(params.getBody().getBytes("UTF-8"));
			out.close();
			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new HttpException(code + " " + conn.getResponseMessage(), null);
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				bytes.write(buf, 0, n);
			}
			in.close();
			conn.disconnect();
			return bytes.toString("UTF-8");
		} catch (IOException e) {
			throw new HttpException(e.toString(), e);
		}
	}
}
