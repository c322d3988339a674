/*
 * Runs the app-update flow. openUpdatePage keeps tapping the update row until My account starts
 * CheckupdateActivity, then builds that page from the same intent, so it carries the appname,
 * apkname and apkurl extras. Tapping the update button shows a ProgressDialog while the file
 * downloads. On success the page fires an install intent for the saved file and closes the dialog
 * at 100 percent. On failure it shows a toast, closes the dialog and starts nothing.
 */
package sg.prirarel.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sg.prirarel.MyAccountActivity;
import sg.prirarel.R;
import sg.prirarel.Wait;
import sg.prirarel.myaccount.CheckupdateActivity;

/** The stand-in's release record has verCode 5; My account offers an update above 4. */
@RunWith(RobolectricTestRunner.class)
public class AccountUpdateTest {

	/** Opens the update page the way My account does once the version request has answered. */
	private CheckupdateActivity openUpdatePage() {
		MyAccountActivity a = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		// A one-element array, because the lambda cannot assign to a local variable but can fill
		// an array slot.
		Intent[] next = new Intent[1];
		Wait.until(() -> {
			// The click sits inside the waited condition and is repeated on each check, because My
			// account starts the update page only once the version request has answered.
			a.findViewById(R.id.myaccount_rela5).performClick();
			next[0] = shadowOf(a).getNextStartedActivity();
			return next[0] != null;
		});
		assertEquals(CheckupdateActivity.class.getName(), next[0].getComponent().getClassName());
		return Robolectric.buildActivity(CheckupdateActivity.class, next[0]).setup().get();
	}

	@Test
	public void newerReleaseIsDownloadedWithProgressAndInstalled() throws Exception {
		CheckupdateActivity page = openUpdatePage();

		page.findViewById(R.id.update_btn).performClick();
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress instanceof ProgressDialog);
		Wait.until(() -> shadowOf(page).peekNextStartedActivity() != null);

		Intent install = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		Uri apk = install.getData();
		// Fetches the same apkurl directly, so the saved file can be compared byte for byte with
		// what the backend serves.
		byte[] served = new URL(page.getIntent().getStringExtra("apkurl")).openStream().readAllBytes();
		// The saved file's name follows the release's apk name, here prirarel-1.05.apk.
		assertTrue(apk.getPath().endsWith("prirarel-1.05.apk"));
		assertArrayEquals(served, Files.readAllBytes(new File(apk.getPath()).toPath()));
		// The dialog is checked after the install intent, so these checks show that it reached 100
		// and was dismissed before the install started.
		assertEquals(100, ((ProgressDialog) progress).getProgress());
		assertFalse(progress.isShowing());
	}

	@Test
	public void failedDownloadSaysSo() {
		// Builds the page's intent by hand with the same extra names the update page reads,
		// pointing at an apk the backend does not have, so the download fails.
		Intent intent = new Intent().putExtra("appname", "x").putExtra("apkname", "x.apk")
				.putExtra("apkurl", "http://backend.example/uploads/release/none.apk");
		CheckupdateActivity page = Robolectric.buildActivity(CheckupdateActivity.class, intent).setup().get();

		page.findViewById(R.id.update_btn).performClick();
		Wait.until(() -> "下载失败，请稍后再试".equals(ShadowToast.getTextOfLatestToast()));

		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		// No started activity means no install intent was fired after the failure.
		assertEquals(null, shadowOf(page).getNextStartedActivity());
	}
}
