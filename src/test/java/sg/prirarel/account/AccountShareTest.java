/*
 * Shares from My account. Each test starts the SDK and builds MyAccountActivity, and pick() taps
 * the share row and chooses a platform from the list dialog. That opens an edit dialog with the
 * app's share text already in it. Confirming it should give the success toast and a notification
 * with the same text. Cancelling it should give the cancelled toast.
 */
package sg.prirarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;

import cn.sharesdk.framework.ShareSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sg.prirarel.MyAccountActivity;
import sg.prirarel.R;
import sg.prirarel.Wait;

/** Sharing from My account (rela6) through onekeyshare.OnekeyShare and the ShareSDK stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountShareTest {
	/**
	 * Built fresh before each test by openMyAccount, so no dialog or toast state carries over from
	 * one test to the next.
	 */
	private MyAccountActivity a;

	@Before
	public void openMyAccount() {
		ShareSDK.initSDK(RuntimeEnvironment.getApplication()); // as MainActivity does at start
		// setup() runs the activity through create, start and resume, so its views can be found
		// and clicked straight away.
		a = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
	}

	/** Picks the platform at the given place of the list and returns the edit page. */
	private AlertDialog pick(int platform) {
		a.findViewById(R.id.myaccount_rela6).performClick();
		// The list dialog is found as the latest dialog shown, not through a handle. That is why
		// the click on the share row has to come just before it.
		AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
		// Checks that the latest dialog is the platform list (its first entry is Sina Weibo) and
		// not some other dialog.
		assertEquals("新浪微博", list.getListView().getAdapter().getItem(0).toString());
		shadowOf(list).clickOnItem(platform);
		AlertDialog edit = ShadowAlertDialog.getLatestAlertDialog();
		// A new latest dialog after the item click proves that the choice opened the edit page. If
		// nothing opened, the list would still be the latest dialog and this check would fail.
		assertTrue(edit != list);
		return edit;
	}

	@Test
	public void pickedPlatformSharesTheEditedTextAndReportsDone() {
		AlertDialog edit = pick(2);
		// The edit dialog's custom view is the EditText itself, so the cast holds only while the
		// dialog sets no wrapping layout.
		EditText text = (EditText) shadowOf(edit).getView();
		assertEquals("男性性体能app", text.getText().toString());
		// Position 2 in the list is the platform whose title is WeChat friends.
		assertEquals("微信好友", shadowOf(edit).getTitle().toString());

		edit.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The share result arrives later than the click, so the test waits for the toast before it
		// looks at notifications.
		Wait.until(() -> "分享成功".equals(ShadowToast.getTextOfLatestToast()));

		NotificationManager nm = (NotificationManager) a.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification's text sits under the standard "android.text" extra. get(0) assumes
		// this is the first notification posted in the test.
		assertEquals("分享成功", shadowOf(nm).getAllNotifications().get(0).extras.getString("android.text"));
	}

	@Test
	public void cancelOnTheEditPageReportsCancelled() {
		// Position 0 is Sina Weibo, the entry checked in pick().
		AlertDialog edit = pick(0);
		edit.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		Wait.until(() -> "分享已取消".equals(ShadowToast.getTextOfLatestToast()));
	}
}
