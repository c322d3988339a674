/*
 * Stand-in for the ShareSDK sign-in and share service (cn.sharesdk.framework), which is not
 * rebuilt: the token of a platform, made once and kept on the device.
 */
package cn.sharesdk.framework;

import android.content.SharedPreferences;

import java.util.UUID;

public class PlatformDb {
	private final SharedPreferences store;
	private final String name;

	PlatformDb(SharedPreferences store, String name) {
		this.store = store;
		this.name = name;
	}

	public String getToken() {
		String token = store.getString(name, null);
		if (token == null) {
			token = UUID.randomUUID().toString().replace("-", "");
			store.edit().putString(name, token).commit();
		}
		return token;
	}
}
