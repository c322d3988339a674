/*
 * Tests the My topics screen, opened from the main screen through My account. A fresh user is
 * registered before each test, and posts, replies and plan comments are added with api() under
 * that uid so they appear in the user's own lists. The screen has three tabs (posts, replies,
 * comments), each a fragment from topics.fragments with its own list and loading view. Each tab
 * loads its own first page, and a refused answer leaves the retry text on all three. The coloured
 * bar under the selected tab is blue, and the bars under the other tabs are 0.
 */
package sg.prirarel.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;
import static sg.prirarel.forum.ForumSteps.api;
import static sg.prirarel.forum.ForumSteps.footerShown;
import static sg.prirarel.forum.ForumSteps.next;
import static sg.prirarel.forum.ForumSteps.row;
import static sg.prirarel.forum.ForumSteps.text;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.prirarel.MainActivity;
import sg.prirarel.MyAccountActivity;
import sg.prirarel.MyTopicActivity;
import sg.prirarel.PostActivity;
import sg.prirarel.R;
import sg.prirarel.Wait;
import sg.prirarel.forumpics.HostMediaStore;

/** Job 5: my posts, my replies and my plan comments. */
@RunWith(RobolectricTestRunner.class)
public class MyTopicTest {
	/**
	 * The registered user's uid, used as the author of every item the tests add.
	 */
	private String uid;
	private MyTopicActivity topics;

	@Before
	public void login() {
		uid = ForumSteps.register();
	}

	private void openFromMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_img).performClick();
		MyAccountActivity account = next(main, MyAccountActivity.class);
		account.findViewById(R.id.myaccount_rela1).performClick();
		topics = next(account, MyTopicActivity.class);
	}

	/** The page of a tab, shown. */
	private View show(int index) {
		if (index > 0) {
			// Tab 0 is shown when the screen opens, so only tabs 1 and 2 need a radio button
			// click. The array is indexed directly, so index 1 clicks rb2.
			topics.findViewById(new int[] { R.id.sghospital_rb1, R.id.sghospital_rb2, R.id.sghospital_rb3 }[index])
					.performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Reads the fragment's view straight from the activity's fragments field, in tab order.
		return topics.fragments.get(index).getView();
	}

	/** The list of a tab, once its first page is in. */
	private ListView tab(int index) {
		View page = show(index);
		// Rows are read only after the loading view hides, because before that the list is empty.
		Wait.until(() -> page.findViewById(R.id.loading).getVisibility() == View.GONE);
		return page.findViewById(R.id.dowanw_pulllistview);
	}

	private int bar(int id) {
		// The bar's background must be a ColorDrawable. A colour of 0 is how the test tells that a
		// tab is not selected.
		return ((ColorDrawable) topics.findViewById(id).getBackground()).getColor();
	}

	@Test
	public void showsMyPostsRepliesAndComments() throws Exception {
		String title = "我的帖子" + System.nanoTime();
		api("forum_article_add", "forum_id", "23", "title", title, "content", "正文", "uid", uid, "uname", "我");
		// The user's list comes newest first, so row 0 is the post just added.
		String id = api("my_forum", "uid", uid, "limit", "10", "page", "0").getJSONArray("data")
				.getJSONObject(0).getString("id");
		api("forum_reply", "forum_id", "23", "article_id", id, "content", "自己顶一下", "uid", uid, "uname", "我");
		// A comment on plan article 223 in forum 27, with comma-separated tags. The comments tab
		// shows these as separate labels, and the third label hides when there are only two tags.
		api("forum_reply", "forum_id", "27", "article_id", "223", "content", "方案不错", "uid", uid, "uname", "我",
				"tags", "时间短,见效快");
		openFromMain();
		int blue = topics.getResources().getColor(R.color.blue);

		ListView posts = tab(0);
		assertEquals(blue, bar(R.id.sghospital_rb1_titleck1));
		assertEquals(title, text(row(posts, 1), R.id.title_listone_tv));
		ForumSteps.tapRow(posts, 1);
		Intent open = shadowOf(topics).getNextStartedActivity();
		assertEquals(PostActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(id, open.getStringExtra("id"));

		ListView replies = tab(1);
		assertEquals(blue, bar(R.id.sghospital_rb2_titleck2));
		assertEquals(0, bar(R.id.sghospital_rb1_titleck1));
		View reply = row(replies, 1);
		assertEquals("自己顶一下", text(reply, R.id.myreply_text));
		assertEquals(title, text(reply, R.id.myreply_title));
		// A reply with no pictures hides its picture grid.
		assertEquals(View.GONE, reply.findViewById(R.id.myreply_GridView).getVisibility());
		reply.findViewById(R.id.myreply_yuanwen).performClick();
		assertEquals(id, shadowOf(topics).getNextStartedActivity().getStringExtra("id"));
		// a newer reply with two pictures lands on the row that hid its grid
		File pic = new File(RuntimeEnvironment.getApplication().getCacheDir(), "r.png");
		HostMediaStore.writePng(pic, 30, 20);
		api("forum_reply", "forum_id", "23", "article_id", id, "content", "带图", "uid", uid, "uname", "我",
				"image[0]", pic, "image[1]", pic);
		ForumSteps.pullDown(replies);
		// After the refresh, row 1 holds the newest reply. That row had its grid hidden before, so
		// it has to show the grid again.
		Wait.until(() -> "带图".equals(text(row(replies, 1), R.id.myreply_text)));
		GridView grid = row(replies, 1).findViewById(R.id.myreply_GridView);
		assertEquals(View.VISIBLE, grid.getVisibility());
		assertEquals(2, grid.getAdapter().getCount());

		ListView comments = tab(2);
		assertEquals(blue, bar(R.id.sghospital_rb3_titleck3));
		View comment = row(comments, 1);
		assertEquals("方案不错", text(comment, R.id.listone_introduce_text));
		assertEquals("时间短", text(comment, R.id.listone_introduce_tv1));
		assertEquals("见效快", text(comment, R.id.listone_introduce_tv2));
		assertEquals(View.GONE, comment.findViewById(R.id.listone_introduce_tv3).getVisibility());
		// a newer comment with three tags lands on that row after a refresh
		api("forum_reply", "forum_id", "27", "article_id", "223", "content", "三个标签", "uid", uid, "uname", "我",
				"tags", "省心,见效快,坚持");
		ForumSteps.pullDown(comments);
		Wait.until(() -> "三个标签".equals(text(row(comments, 1), R.id.listone_introduce_text)));
		assertEquals(View.VISIBLE, row(comments, 1).findViewById(R.id.listone_introduce_tv3).getVisibility());
		assertEquals("坚持", text(row(comments, 1), R.id.listone_introduce_tv3));
	}

	@After
	public void networkBack() {
		ForumSteps.network(true);
	}

	@Test
	public void refusedFirstLoadsOfferRetry() throws Exception {
		// Status 0 with no data. Each of the three tabs must then keep its loading view visible
		// with the retry text.
		ForumSteps.answers("{\"status\":0,\"msg\":\"忙\"}");
		openFromMain();
		for (int i = 0; i < 3; i++) {
			View page = show(i);
			Wait.until(() -> "网络不给力，请点击重新加载".equals(text(page, R.id.loading_tv)));
			assertEquals(View.VISIBLE, page.findViewById(R.id.loading).getVisibility());
		}
	}

	@Test
	public void myPostsPageAndRefresh() throws Exception {
		// Eleven posts: the first page shows 10, and one tap on the footer brings the 11th. That
		// second page is short, so the footer hides. A pull then resets the list to 10 with the
		// footer back.
		for (int i = 1; i <= 11; i++)
			api("forum_article_add", "forum_id", "23", "title", "第" + i + "帖", "content", "正文", "uid", uid, "uname", "我");
		openFromMain();
		ListView posts = tab(0);
		// This list has two rows that are not posts: one before the first post at position 1, and
		// the footer.
		assertEquals(10, posts.getAdapter().getCount() - 2);
		ForumSteps.tapFooter(posts);
		Wait.until(() -> posts.getAdapter().getCount() - 2 == 11);
		assertFalse(footerShown(posts));
		ForumSteps.pullDown(posts);
		Wait.until(() -> posts.getAdapter().getCount() - 2 == 10 && footerShown(posts));
	}
}
