/*
 * Stand-in for Tencent's QQ sign-in SDK (com.tencent.tauth), which is not rebuilt: an error of a
 * sign-in.
 */
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int errorCode, String errorMessage, String errorDetail) {
		this.errorCode = errorCode;
		this.errorMessage = errorMessage;
		this.errorDetail = errorDetail;
	}
}
