/*
 * Stand-in for the ShareSDK sign-in and share service (cn.sharesdk.framework), which is not
 * rebuilt: how a platform reports the end of an action.
 */
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
	void onComplete(Platform platform, int action, HashMap<String, Object> res);

	void onError(Platform platform, int action, Throwable t);

	void onCancel(Platform platform, int action);
}
