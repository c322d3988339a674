/*
 * Robolectric tests of the new-post page (SendAPostActivity). It covers the checks on empty title
 * and content, adding photos from the camera, removing or replacing chosen pictures, and posting
 * through to the backend. Camera and album launches are captured as start-for-result intents and
 * answered by hand, with HostMediaStore resolving where the camera picture has to be written.
 * Before each test the media store is installed and external storage is reported as mounted.
 */
package sg.prirarel.forumpics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import sg.prirarel.CommuniListActivity;
import sg.prirarel.R;
import sg.prirarel.RegisterActivity;
import sg.prirarel.SendAPostActivity;
import sg.prirarel.Wait;
import sg.prirarel.adpter.ListTitleAdapter;
import sg.prirarel.communication.PicbookActivity;
import sg.prirarel.dao.PostList;

@RunWith(RobolectricTestRunner.class)
public class SendAPostTest {

	@Before
	public void sdCardIn() {
		HostMediaStore.install();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
	}

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The gallery's add button, then 相册 (0) or 相机 (1) in the dialog it brings up. */
	private static Intent addPicture(SendAPostActivity page, int source) {
		GridView grid = page.findViewById(R.id.sendpost_gridview);
		// The add button always sits in the grid's last cell.
		int last = grid.getAdapter().getCount() - 1;
		grid.getAdapter().getView(last, null, grid).findViewById(R.id.sendpost_add_btn).performClick();
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(source);
		idle();
		// Consumes the pending intent, so every call must follow exactly one launch.
		return shadowOf(page).getNextStartedActivityForResult().intent;
	}

	/** The host's camera: writes a picture where the app asked and answers OK. */
	private static void answerCamera(SendAPostActivity page, Intent capture, int w, int h) throws Exception {
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		HostMediaStore.writePng(HostMediaStore.fileOf(out), w, h);
		shadowOf(page).receiveResult(capture, Activity.RESULT_OK, null);
	}

	/** Taps a chosen picture and picks an entry of its 移除/更换 dialog. */
	private static Intent editPicture(SendAPostActivity page, int position, int which) {
		GridView grid = page.findViewById(R.id.sendpost_gridview);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		idle();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(which);
		idle();
		// Entry 0 removes the picture and launches nothing, so there is no intent to return;
		// entries 1 and 2 launch the album and the camera.
		return which == 0 ? null : shadowOf(page).getNextStartedActivityForResult().intent;
	}

	/** Logged in through the app's register page, a post with a photo goes from the list's write button to the backend. */
	@Test
	public void newPostWithPhotoFromTheList() throws Exception {
		// A random name gives a fresh account on every run. The wait ends once the app has stored
		// its logged-in flag.
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) reg.findViewById(R.id.reg_edit_1)).setText("p" + UUID.randomUUID().toString().substring(0, 5));
		((EditText) reg.findViewById(R.id.reg_edit_2)).setText("123456");
		((EditText) reg.findViewById(R.id.reg_edit_3)).setText("123456");
		reg.findViewById(R.id.reg_btn1).performClick();
		Wait.until(() -> RuntimeEnvironment.getApplication().getSharedPreferences("logmes", 0).getBoolean("islog", false));

		ActivityController<CommuniListActivity> listc = Robolectric.buildActivity(CommuniListActivity.class).setup();
		ListView list = listc.get().findViewById(R.id.commdis_list);
		// The adapter is set only once the list's first load is bound.
		Wait.until(() -> list.getAdapter() != null);
		listc.get().findViewById(R.id.commdis_write).performClick();
		Intent write = shadowOf(listc.get()).getNextStartedActivity();
		assertEquals(SendAPostActivity.class.getName(), write.getComponent().getClassName());
		// The list is paused and stopped, as it would be behind the new page. Restarting and
		// resuming it later is what makes it reload.
		listc.pause().stop();
		SendAPostActivity page = Robolectric.buildActivity(SendAPostActivity.class, write).setup().get();

		EditText title = page.findViewById(R.id.sendpost_edit1);
		EditText content = page.findViewById(R.id.sendpost_edit2);
		// An empty title is checked first; after a title is set, the empty content gets its own
		// toast.
		page.findViewById(R.id.sendpost_post_btn).performClick();
		assertEquals("请输入标题", ShadowToast.getTextOfLatestToast());
		String t = "新帖 " + UUID.randomUUID().toString().substring(0, 8);
		title.setText(t);
		content.setText("");
		page.findViewById(R.id.sendpost_post_btn).performClick();
		assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
		content.setText("带一张照片");

		answerCamera(page, addPicture(page, 1), 30, 20);
		// One photo plus the add button.
		assertEquals(2, ((GridView) page.findViewById(R.id.sendpost_gridview)).getAdapter().getCount());
		page.findViewById(R.id.sendpost_post_btn).performClick();
		// The page finishes itself once the post succeeds.
		Wait.until(page::isFinishing);
		assertEquals("发帖成功", ShadowToast.getTextOfLatestToast());

		// back on the list, it reloads and shows the new post first
		listc.restart().resume();
		Wait.until(() -> {
			// The list wraps its adapter in a HeaderViewListAdapter, so the real one is unwrapped.
			// The wait ends when the newest post's title equals t.
			ListTitleAdapter a = (ListTitleAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
			return !a.list.isEmpty() && a.list.get(0).getTitle().equals(t);
		});
		PostList post = ((ListTitleAdapter) ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter()).list.get(0);
		// The post is read back straight from the backend, which checks the stored forum, content
		// and exactly one uploaded image.
		JSONObject body = detail(post.getId()).getJSONObject("data").getJSONObject("body");
		assertEquals("23", body.getString("forum_id"));
		assertEquals("带一张照片", body.getString("content"));
		assertEquals(1, body.getJSONArray("image").length());
		assertFalse(body.getJSONArray("image").getString(0).isEmpty());
	}

	/** At most five pictures in all; a chosen picture can be removed, or replaced from the album or the camera. */
	@Test
	public void removesAndReplacesPictures() throws Exception {
		// Opened directly, with the forum given in the "forum" extra.
		Intent write = new Intent().putExtra("forum", "23");
		write.setClassName("sg.prirarel", SendAPostActivity.class.getName());
		SendAPostActivity page = Robolectric.buildActivity(SendAPostActivity.class, write).setup().get();
		GridView grid = page.findViewById(R.id.sendpost_gridview);
		answerCamera(page, addPicture(page, 1), 30, 20);
		answerCamera(page, addPicture(page, 1), 10, 10);
		// Two photos plus the add button.
		assertEquals(3, grid.getAdapter().getCount());

		Intent album = addPicture(page, 0);
		assertEquals(PicbookActivity.class.getName(), album.getComponent().getClassName());
		// The album is offered the room that is left: 5 minus 2 chosen leaves 3. It is never
		// answered.
		assertEquals(3, album.getIntExtra("allphoto", -1));

		editPicture(page, 0, 0); // 移除图片
		assertEquals(2, grid.getAdapter().getCount());
		// With the 30-wide photo removed, the 10-wide one moves to cell 0.
		assertEquals(10, shownWidth(grid, 0));

		Intent change = editPicture(page, 0, 1); // 从相册选择更换图片
		// Replacing one picture asks the album for exactly 1.
		assertEquals(1, change.getIntExtra("allphoto", -1));
		File pic = new File(page.getExternalFilesDir(null), "c.png");
		HostMediaStore.writePng(pic, 20, 30);
		// The album's result is faked with a single path in "morepath"; the 20-pixel width shows
		// it took cell 0.
		shadowOf(page).receiveResult(change, Activity.RESULT_OK,
				new Intent().putStringArrayListExtra("morepath", new ArrayList<>(Arrays.asList(pic.getPath()))));
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(20, shownWidth(grid, 0));

		// Entry 2 launches the camera, and its 12-pixel photo replaces cell 0 without changing the
		// count.
		answerCamera(page, editPicture(page, 0, 2), 12, 12); // 拍照更换图片
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(12, shownWidth(grid, 0));
	}

	private static int shownWidth(GridView grid, int position) {
		ImageView img = grid.getAdapter().getView(position, null, grid).findViewById(R.id.sendapost_gallery_one_img);
		return ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth();
	}

	/**
	 * Setting doOutput makes this a form POST asking for page 0 with 10 replies. The whole
	 * response is parsed as JSON, with no check of the HTTP status.
	 */
	private static JSONObject detail(String id) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(
				"http://forum.example/plus/api/api.php?dopost=forum_article_detail").openConnection();
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(("id=" + URLEncoder.encode(id, "UTF-8") + "&limit=10&page=0").getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}
}
