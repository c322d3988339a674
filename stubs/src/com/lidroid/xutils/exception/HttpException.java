/*
 * Stand-in for the xUtils HTTP library (com.lidroid.xutils), which no registry serves: the error
 * handed to RequestCallBack.onFailure.
 */
package com.lidroid.xutils.exception;

public class HttpException extends Exception {
	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
