/*
 * Stand-in for the xUtils HTTP library (com.lidroid.xutils), which no registry serves: a 2xx
 * answer, with its body in result.
 */
package com.lidroid.xutils.http;

public final class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
