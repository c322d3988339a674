/*
 * Checks a new version against the installed one and installs it. checkAppUpdate compares version
 * codes, opens a progress dialog and starts downloadApk on its own thread. The download thread
 * posts progress and its final step through a main-looper handler. On success the dialog is
 * dismissed and the package installer opens the saved apk. One shared instance keeps the context
 * and dialog of the latest check, so a second check while one is running replaces them.
 */
package sg.prirarel.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import sg.prirarel.R;

/**
 * 版本更新：比较版本号，下载新版本的apk（显示进度），下载完成后打开安装界面
 */
public class UpdateManager {

	/**
	 * Created on the first call to getUpdateManager and reused after that.
	 */
	private static UpdateManager updateManager;

	private Context mContext;
	private ProgressDialog progressDialog;
	private Handler handler = new Handler(Looper.getMainLooper());

	private UpdateManager() {
	}

	public static UpdateManager getUpdateManager() {
		if (updateManager == null)
			updateManager = new UpdateManager();
		return updateManager;
	}

	/**
	 * 新版本的版本号大于当前安装的版本号时下载并安装
	 */
	public void checkAppUpdate(Context context, Update update) {
		mContext = context;
		// Example: installed code 5 and update code 5 shows the up-to-date toast, while code 6
		// starts the download.
		if (update.getVerCode() <= getCurrentVersionCode()) {
			Toast.makeText(mContext, "目前是最新版本!", Toast.LENGTH_SHORT).show();
			return;
		}
		File dir = mContext.getExternalFilesDir("update");
		// The app's external update directory is created if needed, and the apk is written there
		// under its apkname.
		dir.mkdirs();
		showDownloadDialog(update);
		downloadApk(update.getApkUrl(), new File(dir, update.getApkname()));
	}

	private int getCurrentVersionCode() {
		try {
			return mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0).versionCode;
		} catch (NameNotFoundException e) {
			// If the package is not found the installed code counts as 0, so any positive update
			// code counts as newer.
			return 0;
		}
	}

	private void showDownloadDialog(Update update) {
		progressDialog = new ProgressDialog(mContext);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setTitle(mContext.getString(R.string.app_downloading));
		// The message is the app name followed by the version name, each left out when null.
		String name = update.getAppname() == null ? "" : update.getAppname();
		if (update.getVerName() != null)
			name = name + " " + update.getVerName();
		progressDialog.setMessage(name);
		progressDialog.setMax(100);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	private void downloadApk(final String apkUrl, final File apkFile) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(apkUrl)
							.openConnection();
					conn.setConnectTimeout(20000);
					conn.setReadTimeout(20000);
					if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
						throw new Exception("http " + conn.getResponseCode());
					// getContentLength returns -1 when the server does not send a length; progress
					// then stays at 0 until the download ends.
					long length = conn.getContentLength();
					InputStream is = conn.getInputStream();
					OutputStream os = new FileOutputStream(apkFile);
					byte[] buf = new byte[4096];
					long count = 0;
					int lastProgress = -1;
					for (int n; (n = is.read(buf)) != -1;) {
						os.write(buf, 0, n);
						count += n;
						// Example: 2048 of 8192 bytes gives 2048*100/8192 = 25. The multiplication
						// is done in long, so large files cannot overflow int.
						int progress = length > 0 ? (int) (count * 100 / length) : 0;
						// Posting only when the percentage changes keeps main-thread work to about
						// 101 updates, whatever the number of 4096-byte reads.
						if (progress != lastProgress) {
							lastProgress = progress;
							postProgress(progress);
						}
					}
					os.close();
					is.close();
					conn.disconnect();
					handler.post(new Runnable() {
						@Override
						public void run() {
							finishDownload();
							installApk(apkFile);
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// The partly written apk is deleted so that an incomplete file is never left
					// for install.
					apkFile.delete();
					handler.post(new Runnable() {
						@Override
						public void run() {
							finishDownload();
							Toast.makeText(mContext, R.string.download_faield,
									Toast.LENGTH_SHORT).show();
						}
					});
				}
			}
		}).start();
	}

	private void postProgress(final int progress) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (progressDialog != null)
					progressDialog.setProgress(progress);
			}
		});
	}

	private void finishDownload() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Clearing the field makes any progress update still queued after dismissal do
			// nothing.
			progressDialog = null;
		}
	}

	private void installApk(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is needed because mContext need not be an Activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.fromFile(apkFile),
				"application/vnd.android.package-archive");
		mContext.startActivity(intent);
	}
}
