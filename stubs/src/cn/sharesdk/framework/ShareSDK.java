/*
 * Stand-in for the ShareSDK sign-in and share service (cn.sharesdk.framework), which is not
 * rebuilt: hands out the stand-in platforms, whose tokens are kept in the app's preferences.
 */
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

public class ShareSDK {
	private static SharedPreferences store;
	private static final Map<String, Platform> platforms = new HashMap<String, Platform>();

	public static void initSDK(Context context) {
		store = context.getApplicationContext().getSharedPreferences("sharesdk", Context.MODE_PRIVATE);
		platforms.clear();
	}

	public static void stopSDK(Context context) {
	}

	/** The named platform; initSDK must have been called first, as with the real service. */
	public static Platform getPlatform(String name) {
		Platform p = platforms.get(name);
		if (p == null) {
			p = new Platform(name, store);
			platforms.put(name, p);
		}
		return p;
	}
}
