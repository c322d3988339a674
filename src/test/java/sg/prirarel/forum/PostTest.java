/*
 * Robolectric tests of the post page (PostActivity): reading a post with its floors, sub-replies
 * and pictures, paging and refreshing replies, and replying with text, album pictures or camera
 * photos. A post is opened either through the forum list's carousel or straight from an intent
 * carrying "id" and "title" extras. Each test then waits until the page's content layer is visible
 * and reads rows through the ForumSteps helpers. The fields main, post and list are shared:
 * start() sets main before every test, and open() or the first test sets post and list. replies(),
 * tapGridCell() and pictureWidth() work only after one of those has run.
 */
package sg.prirarel.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.prirarel.forum.ForumSteps.api;
import static sg.prirarel.forum.ForumSteps.footerShown;
import static sg.prirarel.forum.ForumSteps.next;
import static sg.prirarel.forum.ForumSteps.row;
import static sg.prirarel.forum.ForumSteps.text;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import sg.prirarel.CommuniListActivity;
import sg.prirarel.MainActivity;
import sg.prirarel.PostActivity;
import sg.prirarel.R;
import sg.prirarel.RegAndLoginActivity;
import sg.prirarel.Wait;
import sg.prirarel.communication.PicMoreGridActivity;
import sg.prirarel.communication.PicbookActivity;
import sg.prirarel.communication.PostImageDialog;
import sg.prirarel.forumpics.HostMediaStore;

/** Jobs 2 and 3: a post with its replies, and replying to it. */
@RunWith(RobolectricTestRunner.class)
public class PostTest {
	/**
	 * Built fresh before each test and used only as the context for intents that open a post.
	 */
	private MainActivity main;
	/**
	 * Reassigned by open() and by postShowsFloorsSubRepliesAndPictures(), so the helpers always
	 * act on the post opened last.
	 */
	private PostActivity post;
	private ListView list;

	@Before
	public void start() {
		main = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	/** Opens a post the way the list does, with its id and title. */
	private void open(String id, String title) {
		Intent i = new Intent(main, PostActivity.class).putExtra("id", id).putExtra("title", title);
		post = Robolectric.buildActivity(PostActivity.class, i).setup().get();
		list = post.findViewById(R.id.post_listview);
		// Loading is asynchronous, so every assertion made before this wait would race the
		// request. post_relative_all becoming visible is the sign that content has arrived.
		Wait.until(() -> post.findViewById(R.id.post_relative_all).getVisibility() == View.VISIBLE);
	}

	/**
	 * Number of reply floors shown. The adapter holds three rows besides the replies: the post
	 * body is row 1 and the first reply is row 2. With 11 replies loaded the count is 14 and the
	 * eleventh reply sits at row 12.
	 */
	private int replies() {
		return list.getAdapter().getCount() - 3;
	}

	/**
	 * Runs the tasks queued on the main looper, such as a dialog being shown or a click handler
	 * posted by the app, so that later lookups see their effects.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Taps a chosen picture in the reply grid, then picks entry `choice` of the dialog it opens.
	 * The tests use 2 to replace a picture with a camera photo and 0 to remove it.
	 */
	private void tapGridCell(int position, int choice) {
		GridView grid = post.findViewById(R.id.sendpost_gridview);
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, 0);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		idle();
	}

	/** The host's camera: writes a picture where it is asked to and returns OK. */
	private void answerCamera(int w, int h) throws Exception {
		// Takes the next pending start-for-result intent. It must run right after the tap that
		// launched the camera, and once per launch.
		IntentForResult shot = shadowOf(post).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
		Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		HostMediaStore.writePng(HostMediaStore.fileOf(out), w, h);
		// The result carries no data intent, so the app has to read the picture from the
		// EXTRA_OUTPUT location it chose itself.
		shadowOf(post).receiveResult(shot.intent, Activity.RESULT_OK, null);
	}

	/**
	 * Builds a fresh view for the cell and reads its bitmap width. The cast fails if the cell
	 * holds no BitmapDrawable.
	 */
	private int pictureWidth(int cell) {
		GridView grid = post.findViewById(R.id.sendpost_gridview);
		ImageView img = grid.getAdapter().getView(cell, null, grid).findViewById(R.id.sendapost_gallery_one_img);
		return ((BitmapDrawable) img.getDrawable()).getBitmap().getWidth();
	}

	@Test
	public void postShowsFloorsSubRepliesAndPictures() {
		// main_btn2 leads to the forum list, and next() returns the activity that click started.
		main.findViewById(R.id.main_btn2).performClick();
		CommuniListActivity forum = next(main, CommuniListActivity.class);
		ListView posts = forum.findViewById(R.id.commdis_list);
		// Waits until the loading view is GONE, which shows the first page of the list has been
		// bound.
		Wait.until(() -> forum.findViewById(R.id.loading).getVisibility() == View.GONE);
		ViewPager pager = row(posts, 1).findViewById(R.id.listviewone_toubu_viewPager);
		// Moving without animation and then idling lets the pager create and lay out the pages
		// around item 3 before their tags are read.
		pager.setCurrentItem(3, false); // the carousel's third item opens article 301
		idle();
		// The page is found by its tag rather than by child index, because the pager's children
		// are not ordered by item position.
		for (int i = 0; i < pager.getChildCount(); i++)
			if (String.valueOf(pager.getChildAt(i).getTag()).endsWith("top3.png"))
				pager.getChildAt(i).performClick();
		post = next(forum, PostActivity.class);
		list = post.findViewById(R.id.post_listview);
		Wait.until(() -> post.findViewById(R.id.post_relative_all).getVisibility() == View.VISIBLE);

		assertEquals("专家答疑：运动时间", text(post.getWindow().getDecorView(), R.id.post_title2));
		View first = row(list, 1);
		assertEquals("老张", text(first, R.id.username));
		// username_lougzhu is visible on the first floor's author row.
		assertEquals(View.VISIBLE, first.findViewById(R.id.username_lougzhu).getVisibility());
		assertEquals("刚开始做计划，每天运动半小时会不会太少？", text(first, R.id.post_listone_text));
		assertEquals("专家", text(row(list, 2), R.id.post_listone_uname));
		View second = row(list, 3);
		assertEquals("2楼", text(second, R.id.post_listone_uname));
		// Sub-replies live in a ListView nested inside the floor's row, so their rows are built
		// directly from that inner adapter.
		ListView subs = second.findViewById(R.id.post_listone_listview);
		View sub = subs.getAdapter().getView(0, null, subs);
		assertEquals("老张", text(sub, R.id.posttwo_uname));
		assertEquals("谢谢，我试试。", text(sub, R.id.posttwo_reply_text));

		// Reuses the same test to open a second post directly, without going back through the
		// list.
		open("302", "分享一下我的早餐");
		GridView pics = row(list, 1).findViewById(R.id.post_listone_GridView);
		assertEquals(2, pics.getAdapter().getCount());
		// Tapping the second of two pictures opens a PostImageDialog. Its pager holds all of the
		// post's pictures and starts at the tapped one, index 1.
		pics.getAdapter().getView(1, null, pics).findViewById(R.id.posttwo_grid_img).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof PostImageDialog);
		ViewPager pages = dialog.findViewById(R.id.dialog_img_viewPager);
		assertEquals(2, pages.getAdapter().getCount());
		assertEquals(1, pages.getCurrentItem());
		dialog.findViewById(R.id.dialog_btn).performClick();
		assertFalse(dialog.isShowing());
	}

	@Test
	public void repliesPageAndRefresh() throws Exception {
		// System.nanoTime() makes each run's title unique, so posts left from earlier runs are not
		// picked up.
		String id = ForumSteps.newPost("23", "回复分页" + System.nanoTime());
		// Eleven replies is one more than the first page of 10, so tapping the footer loads a
		// second page containing one reply.
		for (int i = 1; i <= 11; i++)
			api("forum_reply", "forum_id", "23", "article_id", id, "content", "回复" + i, "uid", "4242", "uname", "路人");
		open(id, "回复分页");
		assertEquals(10, replies());
		assertEquals("回复1", text(row(list, 2), R.id.post_listone_text));
		ForumSteps.tapFooter(list);
		Wait.until(() -> replies() == 11);
		assertEquals("回复11", text(row(list, 12), R.id.post_listone_text));
		// Once the last page is in, the footer is hidden.
		assertFalse(footerShown(list));

		// A twelfth reply is added, and pulling down reloads from the first page. The count drops
		// back to 10 and the footer returns because more replies remain.
		api("forum_reply", "forum_id", "23", "article_id", id, "content", "回复12", "uid", "4242", "uname", "路人");
		ForumSteps.pullDown(list);
		Wait.until(() -> replies() == 10);
		assertTrue(footerShown(list));
	}

	@Test
	public void replyWithPicturesFromAlbumAndCamera() throws Exception {
		// The media store must be installed before the picker queries it. Pictures added later
		// count as newer, so a2 (20 wide) is listed before a1 (30 wide).
		HostMediaStore.install();
		HostMediaStore.addPicture("Camera", "a1.png", 30, 20);
		HostMediaStore.addPicture("Camera", "a2.png", 20, 30);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ForumSteps.register();
		String id = ForumSteps.newPost("23", "带图回复" + System.nanoTime());
		open(id, "带图回复");

		ViewGroup root = post.findViewById(R.id.keyboardRelativeLayout);
		View panel = post.findViewById(R.id.post_relative);
		// With the keyboard shown, the panel under the reply box is VISIBLE; hiding the keyboard
		// makes it INVISIBLE.
		ForumSteps.keyboard(root, true);
		assertEquals(View.VISIBLE, panel.getVisibility());
		ForumSteps.keyboard(root, false);
		assertEquals(View.INVISIBLE, panel.getVisibility());
		ForumSteps.keyboard(root, true);
		// An empty reply is refused with a toast and nothing is sent.
		post.findViewById(R.id.post_btn).performClick();
		assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());

		// two pictures of an album
		GridView grid = post.findViewById(R.id.sendpost_gridview);
		// The grid holds only the add button, so it is cell 0.
		grid.getAdapter().getView(0, null, grid).findViewById(R.id.sendpost_add_btn).performClick();
		idle();
		AlertDialog from = ShadowAlertDialog.getLatestAlertDialog();
		// Dialog entry 0 goes to the album picker. With no picture chosen yet, it is allowed 5.
		shadowOf(from).clickOnItem(0);
		IntentForResult pick = shadowOf(post).getNextStartedActivityForResult();
		assertEquals(5, pick.intent.getIntExtra("allphoto", 0));
		// The two picker activities are built by hand from the captured intents. Their results are
		// passed back in reverse order: chooser to book, then book to post.
		PicbookActivity book = Robolectric.buildActivity(PicbookActivity.class, pick.intent).setup().get();
		GridView albums = book.findViewById(R.id.picbook_gridview);
		albums.performItemClick(albums.getAdapter().getView(0, null, albums), 0, 0);
		Intent more = shadowOf(book).getNextStartedActivityForResult().intent;
		PicMoreGridActivity chooser = Robolectric.buildActivity(PicMoreGridActivity.class, more).setup().get();
		GridView photos = chooser.findViewById(R.id.picmoregrid_gridview);
		for (int i = 0; i < 2; i++)
			photos.performItemClick(photos.getAdapter().getView(i, null, photos), i, 0);
		chooser.findViewById(R.id.picmoregrid_lin).performClick();
		shadowOf(book).receiveResult(more, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
		shadowOf(post).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(book).getResultIntent());
		assertEquals(3, grid.getAdapter().getCount()); // two pictures and the add button
		// Width 20 shows the first chosen picture is a2, the newest one listed first.
		assertEquals(20, pictureWidth(0));

		tapGridCell(0, 2); // replace the first by a photo
		answerCamera(40, 40);
		// The camera photo takes cell 0's place, and the 40-pixel width confirms the replacement.
		assertEquals(40, pictureWidth(0));
		tapGridCell(1, 0); // remove the second
		// One picture plus the add button.
		assertEquals(2, grid.getAdapter().getCount());

		((EditText) post.findViewById(R.id.post_edit)).setText("看我的照片");
		post.findViewById(R.id.post_btn).performClick();
		// Both conditions are needed: the toast appears when the upload answers, while the new
		// floor arrives only after the list reloads.
		Wait.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()) && replies() == 1);
		View reply = row(list, 2);
		assertEquals("看我的照片", text(reply, R.id.post_listone_text));
		// The first reply is labelled as floor 1.
		assertEquals("1楼", text(reply, R.id.post_listone_uname));
		GridView sent = reply.findViewById(R.id.post_listone_GridView);
		assertEquals(1, sent.getAdapter().getCount());
		assertEquals(1, grid.getAdapter().getCount()); // the reply's pictures are cleared
	}

	/**
	 * Runs after every test and switches the network back on, so a test that turned it off leaves
	 * no trace for the next one.
	 */
	@After
	public void networkBack() {
		ForumSteps.network(true);
	}

	@Test
	public void postGoneOffersRetry() {
		// Opens a post by an id for which the backend returns no post.
		Intent i = new Intent(main, PostActivity.class).putExtra("id", "999999").putExtra("title", "已删除");
		post = Robolectric.buildActivity(PostActivity.class, i).setup().get();
		// On failure the page keeps its loading layer (post_lin_all) with a retry message and
		// never shows the content layer.
		Wait.until(() -> "网络不给力，请点击重新加载".equals(text(post.getWindow().getDecorView(), R.id.loading_tv)));
		assertEquals(View.VISIBLE, post.findViewById(R.id.post_lin_all).getVisibility());
		assertEquals(View.GONE, post.findViewById(R.id.post_relative_all).getVisibility());
	}

	@Test
	public void refusedReplyIsAFailureAndKeepsItsText() throws Exception {
		ForumSteps.register();
		String id = ForumSteps.newPost("23", "被拒" + System.nanoTime());
		open(id, "被拒");
		// The next backend answer is a refusal with status 0. The reply must count as failed, and
		// the typed text must stay in the box.
		ForumSteps.answers("{\"status\":0,\"msg\":\"忙\"}");
		((EditText) post.findViewById(R.id.post_edit)).setText("没发出去");
		post.findViewById(R.id.post_btn).performClick();
		Wait.until(() -> "上传失败".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("没发出去", ((EditText) post.findViewById(R.id.post_edit)).getText().toString());
	}

	@Test
	public void replyButtonStartsASubReply() throws Exception {
		String id = ForumSteps.newPost("23", "子回复" + System.nanoTime());
		// One existing reply gives row 2 a floor with its own reply button.
		api("forum_reply", "forum_id", "23", "article_id", id, "content", "楼上说得对", "uid", "4242", "uname", "路人");
		open(id, "子回复");
		((EditText) post.findViewById(R.id.post_edit)).setText("我也想回");
		// Without a login, sending opens the login page instead of posting.
		post.findViewById(R.id.post_btn).performClick();
		assertEquals(RegAndLoginActivity.class.getName(),
				shadowOf(post).getNextStartedActivity().getComponent().getClassName());

		ForumSteps.register();
		// After registering, the floor's reply button turns the next send into a sub-reply. The
		// panel stays INVISIBLE even with the keyboard shown, and the text typed earlier is what
		// gets sent.
		row(list, 2).findViewById(R.id.post_listone_btn).performClick();
		idle();
		ViewGroup root = post.findViewById(R.id.keyboardRelativeLayout);
		ForumSteps.keyboard(root, true);
		assertEquals(View.INVISIBLE, post.findViewById(R.id.post_relative).getVisibility());
		post.findViewById(R.id.post_btn).performClick();
		Wait.until(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		// The sub-reply appears in floor 2's nested list, while replies() stays 1 because a
		// sub-reply adds no floor.
		Wait.until(() -> {
			ListView subs = row(list, 2).findViewById(R.id.post_listone_listview);
			return subs.getAdapter().getCount() == 1
					&& "我也想回".equals(text(subs.getAdapter().getView(0, null, subs), R.id.posttwo_reply_text));
		});
		assertEquals(1, replies());
	}
}
