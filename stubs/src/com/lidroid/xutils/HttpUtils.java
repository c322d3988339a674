/*
 * Stand-in for the xUtils HTTP library (com.lidroid.xutils), which no registry serves. It makes
 * real requests with HttpURLConnection on a background thread: a form POST, or multipart when a
 * File is added. The callbacks come on the main looper: onStart first, then onSuccess with the body
 * of a 2xx answer, or onFailure.
 */
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class HttpUtils {
	private static final ExecutorService POOL = Executors.newCachedThreadPool();
	private static final String BOUNDARY = "----xutilsFormBoundary7e2f";
	private final Handler main = new Handler(Looper.getMainLooper());
	private int timeout = 15000;

	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	/**
	 * Returns nothing and never calls onLoading, while xUtils's send returns an HttpHandler for
	 * cancelling the request and reports upload and download progress through onLoading.
	 */
	public <T> void send(final HttpMethod method, final String url, final RequestParams params,
			final RequestCallBack<T> callBack) {
		main.post(new Runnable() {
			public void run() {
				callBack.onStart();
			}
		});
		POOL.execute(new Runnable() {
			public void run() {
				deliver(method, url, params, callBack);
			}
		});
	}

	@SuppressWarnings("unchecked")
	private <T> void deliver(HttpMethod method, String url, RequestParams params,
			final RequestCallBack<T> callBack) {
		try {
			final int[] status = new int[1];
			final String body = request(method, url, params, status);
			if (status[0] / 100 == 2) {
				// The body is always handed over as a String cast to T, so only a callback typed
				// for String can use result.
				final ResponseInfo<T> info = new ResponseInfo<T>((T) body);
				main.post(new Runnable() {
					public void run() {
						callBack.onSuccess(info);
					}
				});
			} else {
				fail(callBack, new HttpException("HTTP " + status[0], null));
			}
		} catch (IOException e) {
			fail(callBack, new HttpException(e.toString(), e));
		}
	}

	private <T> void fail(final RequestCallBack<T> callBack, final HttpException error) {
		main.post(new Runnable() {
			public void run() {
				callBack.onFailure(error, error.getMessage());
			}
		});
	}

	private String request(HttpMethod method, String url, RequestParams params, int[] status)
			throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(timeout);
		conn.setReadTimeout(timeout);
		conn.setRequestMethod(method.name());
		conn.setDoOutput(true);
		byte[] out;
		if (params != null && params.isMultipart()) {
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			out = params.multipart(BOUNDARY);
		} else {
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			out = (params == null ? "" : params.encoded()).getBytes(StandardCharsets.UTF_8);
		}
		conn.setFixedLengthStreamingMode(out.length);
		OutputStream os = conn.getOutputStream();
		os.write(out);
		os.close();
		status[0] = conn.getResponseCode();
		InputStream in = status[0] >= 400 ? conn.getErrorStream() : conn.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		if (in != null) {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0;)
				body.write(buf, 0, n);
			in.close();
		}
		conn.disconnect();
		return body.toString("UTF-8");
	}
}
