/*
 * Stand-in for Tencent's QQ sign-in SDK (com.tencent.tauth), which is not rebuilt: how a sign-in
 * reports its end.
 */
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError e);

	void onCancel();
}
