/*
 * Stand-in for Tencent's QQ sign-in SDK (com.tencent.tauth), which is not rebuilt: no QQ app is
 * asked. login reports success on the main thread with a JSONObject holding access_token,
 * expires_in and openid; the token is made once and kept in the app's preferences.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.UUID;

public class Tencent {
	private final SharedPreferences store;

	private Tencent(Context context) {
		store = context.getApplicationContext().getSharedPreferences("tencent", Context.MODE_PRIVATE);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(context);
	}

	public int login(Activity activity, String scope, final IUiListener listener) {
		if (store.getString("access_token", null) == null) {
			store.edit().putString("access_token", UUID.randomUUID().toString().replace("-", ""))
					.putString("openid", UUID.randomUUID().toString().replace("-", "").toUpperCase())
					.commit();
		}
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				JSONObject values = new JSONObject();
				try {
					values.put("ret", 0);
					values.put("access_token", store.getString("access_token", null));
					values.put("expires_in", "7776000");
					values.put("openid", store.getString("openid", null));
				} catch (JSONException e) {
					listener.onError(new UiError(-1, e.getMessage(), null));
					return;
				}
				listener.onComplete(values);
			}
		});
		return 0;
	}

	/**
	 * Empty, as are setAccessToken and setOpenId: nothing given is stored and the saved token
	 * survives, while the real SDK keeps the values set here and clears its session on logout.
	 */
	public void logout(Context context) {
	}

	public void setAccessToken(String accessToken, String expiresIn) {
	}

	public void setOpenId(String openId) {
	}
}
