/*
 * Runs one share through ShareSDK. show stores the context, then either opens a chooser over the
 * four platforms or goes straight to the preset one. showEditPage lets the user edit the text
 * unless silent is set, and share sends title, text, image and link. The platform's callbacks come
 * back through UIHandler to handleMessage, and report shows each result as a toast and, when an
 * icon is set, as a notification. All setters must be called before show, because share reads the
 * fields only at that point.
 */
package sg.prirarel.onekeyshare;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.framework.utils.UIHandler;

import java.util.HashMap;

import sg.prirarel.R;

/**
 * 一键分享：先选平台（已指定平台时跳过），再在编辑页修改分享文字（静默分享时跳过），
 * 然后通过ShareSDK分享标题、文字、图片和链接，结果用提示和通知告诉用户。
 */
public class OnekeyShare implements PlatformActionListener, Handler.Callback {
	/**
	 * PLATFORMS and PLATFORM_NAMES are parallel arrays: the same index gives a platform's ShareSDK
	 * name and its display-name resource, so both must change together.
	 */
	private static final String[] PLATFORMS = { "SinaWeibo", "TencentWeibo",
			"Wechat", "WechatMoments" };
	private static final int[] PLATFORM_NAMES = { R.string.sinaweibo,
			R.string.tencentweibo, R.string.wechat, R.string.wechatmoments };
	/**
	 * These message codes carry the platform callback kind from the callback thread to
	 * handleMessage.
	 */
	private static final int MSG_COMPLETE = 1;
	private static final int MSG_ERROR = 2;
	private static final int MSG_CANCEL = 3;

	/**
	 * Set only by show; report and the dialogs use it, so nothing may run before show.
	 */
	private Context context;
	/**
	 * An icon of 0 means no notification is posted; the icon also serves as the notification id.
	 */
	private int notifyIcon;
	private String notifyTitle;
	private String title;
	private String text;
	private String imageUrl;
	private String url;
	private boolean silent;
	private String platform;
	private boolean dialogMode;
	private boolean disableSSO;

	public void setNotification(int icon, String title) {
		notifyIcon = icon;
		notifyTitle = title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** 静默分享：不显示编辑页，直接分享 */
	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	/** 指定平台后不再让用户选择 */
	public void setPlatform(String platform) {
		this.platform = platform;
	}

	/** 编辑页以对话框显示，否则全屏显示 */
	public void setDialogMode() {
		dialogMode = true;
	}

	/** 授权时不使用客户端SSO */
	public void disableSSOWhenAuthorize() {
		disableSSO = true;
	}

	/** 编辑页的背景：唯一的调用方传入null，即用默认背景 */
	public void setEditPageBackground(View view) {
	}

	public void show(Context context) {
		this.context = context;
		// With a preset platform the chooser is skipped entirely.
		if (platform != null) {
			showEditPage(platform);
			return;
		}
		String[] names = new String[PLATFORMS.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = context.getString(PLATFORM_NAMES[i]);
		}
		new AlertDialog.Builder(context).setTitle(R.string.share_to)
				.setItems(names, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// which is the tapped row, which indexes PLATFORMS in the same order as
						// the names shown.
						showEditPage(PLATFORMS[which]);
					}
				}).setNegativeButton(R.string.cancel, null).show();
	}

	private void showEditPage(final String name) {
		// In silent mode the preset text is shared unchanged and no dialog appears.
		if (silent) {
			share(name, text);
			return;
		}
		final EditText edit = new EditText(context);
		edit.setText(text);
		// Without dialog mode the edit page uses a full-screen theme instead of a normal dialog.
		AlertDialog.Builder builder = dialogMode ? new AlertDialog.Builder(context)
				: new AlertDialog.Builder(context,
						android.R.style.Theme_Light_NoTitleBar_Fullscreen);
		builder.setTitle(getPlatformName(name)).setView(edit)
				.setPositiveButton(R.string.share,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// The user's edited text is shared in place of the text field,
								// which stays unchanged.
								share(name, edit.getText().toString());
							}
						})
				.setNegativeButton(R.string.cancel,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Cancelling the edit page reports a canceled share, while
								// cancelling the platform chooser reports nothing.
								report(R.string.share_canceled);
							}
						}).show();
	}

	private String getPlatformName(String name) {
		for (int i = 0; i < PLATFORMS.length; i++) {
			if (PLATFORMS[i].equals(name))
				return context.getString(PLATFORM_NAMES[i]);
		}
		// An unknown platform name is shown as its raw ShareSDK name.
		return name;
	}

	private void share(String name, String shareText) {
		Platform.ShareParams sp = new Platform.ShareParams();
		sp.setTitle(title);
		sp.setText(shareText);
		sp.setImageUrl(imageUrl);
		sp.setUrl(url);
		Platform p = ShareSDK.getPlatform(name);
		// Registers this object, so onComplete, onError or onCancel report the outcome of this
		// share.
		p.setPlatformActionListener(this);
		p.SSOSetting(disableSSO);
		p.share(sp);
	}

	@Override
	public void onComplete(Platform platform, int action,
			HashMap<String, Object> res) {
		sendResult(MSG_COMPLETE);
	}

	@Override
	public void onError(Platform platform, int action, Throwable t) {
		sendResult(MSG_ERROR);
	}

	@Override
	public void onCancel(Platform platform, int action) {
		sendResult(MSG_CANCEL);
	}

	/** 平台的回调可能不在主线程，结果交给主线程显示 */
	private void sendResult(int what) {
		Message msg = new Message();
		msg.what = what;
		// UIHandler runs handleMessage with this object as the callback, so the toast and
		// notification are made off the platform's callback thread.
		UIHandler.sendMessage(msg, this);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_COMPLETE:
			report(R.string.share_completed);
			break;
		case MSG_ERROR:
			report(R.string.share_failed);
			break;
		case MSG_CANCEL:
			report(R.string.share_canceled);
			break;
		default:
			break;
		}
		// Returning false marks the message as not handled by this callback.
		return false;
	}

	private void report(int resId) {
		String result = context.getString(resId);
		Toast.makeText(context, result, Toast.LENGTH_SHORT).show();
		if (notifyIcon != 0) {
			Notification n = new Notification.Builder(context)
					.setSmallIcon(notifyIcon).setContentTitle(notifyTitle)
					.setContentText(result).setAutoCancel(true).build();
			NotificationManager nm = (NotificationManager) context
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Using the icon as the id means a later result replaces the earlier notification
			// instead of adding another.
			nm.notify(notifyIcon, n);
		}
	}
}
