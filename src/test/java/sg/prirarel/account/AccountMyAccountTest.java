/*
 * Tests the account screen in its logged-in and logged-out states: name, avatar and exit title,
 * logging out and back in, and the nickname dialog both online and offline. Login state is set up
 * through AccountBackend and logmes before the screen is built, because the screen reads it when
 * created. The avatar is checked by the pixel width of the loaded bitmap. The After method
 * restores direct network access after the offline test.
 */
package sg.prirarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sg.prirarel.MyAccountActivity;
import sg.prirarel.MyTopicActivity;
import sg.prirarel.R;
import sg.prirarel.RegAndLoginActivity;
import sg.prirarel.Wait;

@RunWith(RobolectricTestRunner.class)
public class AccountMyAccountTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** The width of the picture the view shows: 96 for the stand-in's seed avatars. */
	static int shownWidth(ImageView v) {
		Drawable d = v.getDrawable();
		// Returns -1 while no bitmap-backed drawable is shown, so a wait on a particular width
		// keeps polling until the image loads.
		Bitmap b = d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap() : null;
		return b == null ? -1 : b.getWidth();
	}

	@Test
	public void loggedInShowsNameAndAvatarFromBackend() throws Exception {
		AccountBackend.loggedInUser(app);
		String face = "http://backend.example/uploads/seed/face2.png";
		// Points face at a seed avatar the backend serves and sets the name, overriding what
		// loggedInUser stored.
		app.getSharedPreferences("logmes", 0).edit().putString("face", face).putString("uname", "小明").commit();

		MyAccountActivity a = Robolectric.buildActivity(MyAccountActivity.class).setup().get();

		TextView name = a.findViewById(R.id.myaccout_user_name);
		assertEquals(View.VISIBLE, name.getVisibility());
		assertEquals("小明", name.getText().toString());
		assertEquals("退出", ((TextView) a.findViewById(R.id.title_tc)).getText().toString());
		ImageView img = a.findViewById(R.id.myaccout_user_img);
		// The avatar loads asynchronously; a width of 96 means the seed image has arrived.
		Wait.until(() -> shownWidth(img) == 96);

		// While logged in, the first item opens MyTopicActivity directly.
		a.findViewById(R.id.myaccount_rela1).performClick();
		assertEquals(MyTopicActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void logOutHidesAccountAndLoggedOutItemsAskForLogin() throws Exception {
		AccountBackend.loggedInUser(app);
		String face = "http://backend.example/uploads/seed/face3.png";
		app.getSharedPreferences("logmes", 0).edit().putString("face", face).commit();
		MyAccountActivity a = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		TextView tc = a.findViewById(R.id.title_tc);

		// The title button toggles. Logged in, it logs out, clears islog and hides the name.
		// Logged out, it starts the login choice and shows the exit title again.
		tc.performClick();
		assertEquals("登录", tc.getText().toString());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.myaccout_user_name).getVisibility());
		assertEquals(false, app.getSharedPreferences("logmes", 0).getBoolean("islog", true));

		// While logged out, each entry behaves differently: the item shows a toast, the avatar
		// opens the login choice, and the name opens no dialog.
		a.findViewById(R.id.myaccount_rela1).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		a.findViewById(R.id.myaccout_user_img).performClick();
		assertEquals(RegAndLoginActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		a.findViewById(R.id.myaccout_user_name).performClick();
		// null means the name tap opened no alert dialog during this test.
		assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());

		tc.performClick();
		assertEquals("退出", tc.getText().toString());
		assertEquals(RegAndLoginActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void nicknameDialogRenamesOnTheBackendAndShowsIt() throws Exception {
		JSONObject u = AccountBackend.loggedInUser(app);
		MyAccountActivity a = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		TextView name = a.findViewById(R.id.myaccout_user_name);

		name.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("新名字");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Waits for the rename reply to reach the screen before checking local storage and the
		// backend.
		Wait.until(() -> "新名字".equals(name.getText().toString()));

		assertEquals("新名字", app.getSharedPreferences("logmes", 0).getString("uname", null));
		assertEquals("新名字", AccountBackend.login(u.getString("userid"), "secret1").getString("uname"));
	}

	@Test
	public void nicknameChangeWithoutNetworkSaysSoAndClosesItsProgress() throws Exception {
		AccountBackend.loggedInUser(app);
		MyAccountActivity a = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		// Goes offline only after the screen is built, so it is the rename request that fails.
		AccountBackend.requests(true);

		a.findViewById(R.id.myaccout_user_name).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(dialog).getView()).setText("新名字");
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Wait.until(() -> "修改昵称失败！".equals(ShadowToast.getTextOfLatestToast()));

		// The latest dialog is the one shown while the rename ran; it must be closed after the
		// failure.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/**
	 * Restores direct connections so the offline selector does not carry over into the next test
	 * in this JVM.
	 */
	@After
	public void online() {
		AccountBackend.requests(false);
	}
}
