/*
 * Stand-in for Baidu's analytics SDK (com.baidu.mobstat), an outside service that is not rebuilt:
 * page starts and ends are only written to the log.
 */
package com.baidu.mobstat;

import android.content.Context;
import android.util.Log;

public class StatService {
	public static void onPageStart(Context context, String pageName) {
		Log.d("StatService", "page start " + pageName);
	}

	public static void onPageEnd(Context context, String pageName) {
		Log.d("StatService", "page end " + pageName);
	}
}
