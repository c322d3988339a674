/*
 * Tests the account screen's avatar change end to end: picking an album picture, cropping,
 * uploading to the backend and showing the result. It also covers a picked media-store picture
 * that does not exist, and the crop screen's rotate and cancel buttons. Hand-offs between
 * activities are driven by hand: each intent started for a result is read from the shadow, the
 * next activity is built with it, and its result is fed back with receiveResult. Network replies
 * arrive on the main looper, so the test waits for them with Wait.until.
 */
package sg.prirarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ImageView;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import sg.prirarel.MyAccountActivity;
import sg.prirarel.R;
import sg.prirarel.Wait;
import sg.prirarel.forumpics.HostMediaStore;
import sg.prirarel.myaccount.CropImageActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountAvatarTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** A picture in the album: a w x h PNG file. */
	private File picture(int w, int h) throws Exception {
		// Every call overwrites the same file in the app's files directory.
		File f = new File(app.getFilesDir(), "album.png");
		// The image is all black; only its dimensions matter to the assertions.
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	/**
	 * Reads the bitmap held by the crop screen's image view; throws ClassCastException if the
	 * drawable is not a BitmapDrawable.
	 */
	private static Bitmap shown(Activity crop) {
		return ((BitmapDrawable) ((ImageView) crop.findViewById(R.id.gl_modify_avatar_image)).getDrawable())
				.getBitmap();
	}

	@Test
	public void albumPictureIsCroppedUploadedAndShown() throws Exception {
		JSONObject u = AccountBackend.loggedInUser(app);
		// The nickname is set on the backend first, so the final check shows that the upload
		// leaves it unchanged.
		AccountBackend.post("http://www.appsite.example/plus/userpic.php", "action", "editname", "uid", u.getString("uid"), "uname", "小明");
		app.getSharedPreferences("logmes", 0).edit().putString("uname", "小明").commit();
		// A 400 x 200 picture, so the shown result should be its 200 x 200 centre square.
		File album = picture(400, 200);
		MyAccountActivity a = Robolectric.buildActivity(MyAccountActivity.class).setup().get();

		IntentForResult pick = pick(a);
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		// Returns the pick as a file uri; the account screen answers by starting the crop screen
		// with the file's path in the extra "path".
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));

		IntentForResult cropping = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(album.getPath(), cropping.intent.getStringExtra("path"));
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping.intent).setup().get();
		// Saving finishes the crop screen asynchronously, so the test waits before reading its
		// result.
		crop.findViewById(R.id.gl_modify_avatar_save).performClick();
		Wait.until(crop::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		Intent result = shadowOf(crop).getResultIntent();
		// Hands the crop result back to the account screen under the crop intent, as the system
		// does when the crop screen finishes.
		shadowOf(a).receiveResult(cropping.intent, Activity.RESULT_OK, result);

		// The upload has completed once the stored face becomes a URL starting with http.
		Wait.until(() -> app.getSharedPreferences("logmes", 0).getString("face", "").startsWith("http"));
		String face = app.getSharedPreferences("logmes", 0).getString("face", null);
		ImageView img = a.findViewById(R.id.myaccout_user_img);
		Wait.until(() -> AccountMyAccountTest.shownWidth(img) == 200); // the centre square of 400 x 200
		Wait.until(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// Logging in again returns the account as the backend now holds it.
		JSONObject now = AccountBackend.login(u.getString("userid"), "secret1");
		assertEquals(face, now.getString("face"));
		assertEquals("the nickname stays", "小明", now.getString("uname"));
	}

	/**
	 * Tapping the avatar opens a chooser dialog; item 0 starts the album pick for a result.
	 */
	private static IntentForResult pick(MyAccountActivity a) {
		a.findViewById(R.id.myaccout_user_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		return shadowOf(a).getNextStartedActivityForResult();
	}

	@Test
	public void pickedPictureMissingFromTheMediaStoreIsNotFound() throws Exception {
		AccountBackend.loggedInUser(app);
		// HostMediaStore is installed before the screen starts; the test expects the picture with
		// id 999 to be missing from it.
		HostMediaStore.install();
		MyAccountActivity a = Robolectric.buildActivity(MyAccountActivity.class).setup().get();

		Uri gone = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 999);
		shadowOf(a).receiveResult(pick(a).intent, Activity.RESULT_OK, new Intent().setData(gone));
		Intent cropping = shadowOf(a).getNextStartedActivityForResult().intent;
		// The crop screen checks the path while it is created: it shows the not-found toast and
		// finishes with no user action.
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping).setup().get();

		assertEquals("图片没找到", ShadowToast.getTextOfLatestToast());
		assertTrue(crop.isFinishing());
	}

	@Test
	public void cropRotatesBothWaysAndCancelReturnsNothing() throws Exception {
		// A 120 x 60 picture makes each rotation visible as a swap of width and height.
		Intent intent = new Intent(app, CropImageActivity.class).putExtra("path", picture(120, 60).getPath());
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, intent).setup().get();
		assertEquals(120, shown(crop).getWidth());

		crop.findViewById(R.id.gl_modify_avatar_rotate_left).performClick();
		assertEquals(60, shown(crop).getWidth());
		assertEquals(120, shown(crop).getHeight());
		crop.findViewById(R.id.gl_modify_avatar_rotate_right).performClick();
		assertEquals(120, shown(crop).getWidth());

		crop.findViewById(R.id.gl_modify_avatar_cancel).performClick();
		assertTrue(crop.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(crop).getResultCode());
	}
}
