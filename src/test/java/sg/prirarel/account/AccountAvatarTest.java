package sg.prirarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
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

import sg.prirarel.MyAccountActivity;
import sg.prirarel.R;
import sg.prirarel.Wait;
import sg.prirarel.myaccount.CropImageActivity;

@RunWith(RobolectricTestRunner.class)
public class AccountAvatarTest {
	private final Context app = RuntimeEnvironment.getApplication();

	/** A picture in the album: a w x h PNG file. */
	private File picture(int w, int h) throws Exception {
		File f = new File(app.getFilesDir(), "album.png");
		ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "png", f);
		return f;
	}

	private static Bitmap shown(Activity crop) {
		return ((BitmapDrawable) ((ImageView) crop.findViewById(R.id.gl_modify_avatar_image)).getDrawable())
				.getBitmap();
	}

	@Test
	public void albumPictureIsCroppedUploadedAndShown() throws Exception {
		JSONObject u = AccountBackend.loggedInUser(app);
		File album = picture(400, 200);
		MyAccountActivity a = Robolectric.buildActivity(MyAccountActivity.class).setup().get();

		a.findViewById(R.id.myaccout_user_img).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
		shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));

		IntentForResult cropping = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(album.getPath(), cropping.intent.getStringExtra("path"));
		CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, cropping.intent).setup().get();
		crop.findViewById(R.id.gl_modify_avatar_save).performClick();
		Wait.until(crop::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		Intent result = shadowOf(crop).getResultIntent();
		shadowOf(a).receiveResult(cropping.intent, Activity.RESULT_OK, result);

		Wait.until(() -> app.getSharedPreferences("logmes", 0).getString("face", "").startsWith("http"));
		String face = app.getSharedPreferences("logmes", 0).getString("face", null);
		ImageView img = a.findViewById(R.id.myaccout_user_img);
		Wait.until(() -> AccountMyAccountTest.shownWidth(img) == 200); // the centre square of 400 x 200
		assertEquals(face, AccountBackend.login(u.getString("userid"), "secret1").getString("face"));
	}

	@Test
	public void cropRotatesBothWaysAndCancelReturnsNothing() throws Exception {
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
