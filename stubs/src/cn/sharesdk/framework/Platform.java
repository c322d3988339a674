/*
 * Stand-in for the ShareSDK sign-in and share service (cn.sharesdk.framework), which is not
 * rebuilt: no third-party app is asked. Signing in (authorize, showUser) reports success on the
 * main thread with the token of PlatformDb; an action asked for while another is under way joins
 * it. Sharing reports success when there is a text or a title to share, else an error.
 */
package cn.sharesdk.framework;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class Platform {
	public static final int ACTION_AUTHORIZING = 1;
	public static final int ACTION_USER_INFOR = 8;
	public static final int ACTION_SHARE = 9;

	private final PlatformDb db;
	private final Handler main = new Handler(Looper.getMainLooper());
	private PlatformActionListener listener;
	private boolean busy;

	Platform(String name, SharedPreferences store) {
		this.db = new PlatformDb(store, name);
	}

	public PlatformDb getDb() {
		return db;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	/**
	 * Empty, so the flag is ignored; in ShareSDK it turns sign-in through the platform's own
	 * client app off or on.
	 */
	public void SSOSetting(boolean disabled) {
	}

	public void authorize() {
		report(ACTION_AUTHORIZING, null);
	}

	/**
	 * The account is ignored and onComplete always gets an empty map, while ShareSDK fills that
	 * map with the user's profile.
	 */
	public void showUser(String account) {
		report(ACTION_USER_INFOR, null);
	}

	public void share(ShareParams params) {
		boolean empty = isEmpty(params.getText()) && isEmpty(params.getTitle());
		report(ACTION_SHARE, empty ? new IllegalArgumentException("nothing to share") : null);
	}

	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private void report(final int action, final Throwable error) {
		if (busy)
			return;
		busy = true;
		main.post(new Runnable() {
			public void run() {
				busy = false;
				if (listener == null)
					return;
				if (error != null)
					listener.onError(Platform.this, action, error);
				else {
					db.getToken();
					listener.onComplete(Platform.this, action, new HashMap<String, Object>());
				}
			}
		});
	}

	public static class ShareParams {
		private String title, text;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getText() {
			return text;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setImageUrl(String imageUrl) {
		}

		public void setUrl(String url) {
		}
	}
}
