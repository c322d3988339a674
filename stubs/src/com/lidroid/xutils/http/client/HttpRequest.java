/*
 * Stand-in for the xUtils HTTP library (com.lidroid.xutils), which no registry serves: the request
 * methods.
 */
package com.lidroid.xutils.http.client;

public class HttpRequest {
	/**
	 * Only POST here; xUtils also has GET and other methods.
	 */
	public enum HttpMethod {
		POST
	}
}
