/*
 * Tests the forum list of forum 23, opened from the main screen's second button. The adapter holds
 * three rows that are not posts: position 1 is the carousel, the first post is at position 2, and
 * the last row is the load-more footer. The tests cover paging to the end, pull to refresh,
 * retrying after no network or a status-0 answer, an empty answer, and the write button's login
 * check. Both ForumSteps.network and answers change the JVM-wide proxy selector, so @After always
 * restores it, even when a test fails.
 */
package sg.prirarel.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.prirarel.forum.ForumSteps.footerShown;
import static sg.prirarel.forum.ForumSteps.newPost;
import static sg.prirarel.forum.ForumSteps.next;
import static sg.prirarel.forum.ForumSteps.row;
import static sg.prirarel.forum.ForumSteps.tapFooter;
import static sg.prirarel.forum.ForumSteps.text;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import org.json.JSONArray;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import sg.prirarel.CommuniListActivity;
import sg.prirarel.MainActivity;
import sg.prirarel.PostActivity;
import sg.prirarel.R;
import sg.prirarel.RegAndLoginActivity;
import sg.prirarel.SendAPostActivity;
import sg.prirarel.Wait;

/** Job 1: the forum list of forum 23. */
@RunWith(RobolectricTestRunner.class)
public class CommuniListTest {
	private CommuniListActivity activity;
	private ListView list;

	/**
	 * Builds the list screen from the intent MainActivity fired, so the test sees the same extras
	 * the app passes.
	 */
	private void openFromMain() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_btn2).performClick();
		activity = next(main, CommuniListActivity.class);
		list = activity.findViewById(R.id.commdis_list);
	}

	private void waitLoaded() {
		// The loading view hides only after a successful first load. On failure it stays visible
		// with the retry text.
		Wait.until(() -> activity.findViewById(R.id.loading).getVisibility() == View.GONE);
	}

	/** Rows of posts shown: the adapter's rows less the carousel. */
	private int posts() {
		// For example, an adapter count of 13 means 10 posts.
		return list.getAdapter().getCount() - 3;
	}

	@After
	public void networkBack() {
		ForumSteps.network(true);
	}

	@Test
	public void listPagesToTheEndAndOpensPosts() throws Exception {
		// Tops the forum up to at least 13 posts so there is a second, short page: 10 posts on
		// page one, 3 on page two, and then the footer hides.
		while (ForumSteps.total("forum_article_list", "forum_id", "23") < 13)
			newPost("23", "凑数的帖子" + System.nanoTime());
		openFromMain();
		waitLoaded();
		assertEquals("健康饮食从早餐开始", text(row(list, 1), R.id.listviewone_toubu_tv));
		assertEquals(10, posts());
		// The backend's own first page (limit 10, page 0) is the reference for which post should
		// be the newest row.
		JSONArray newest = ForumSteps.api("forum_article_list", "forum_id", "23", "limit", "10", "page", "0")
				.getJSONArray("data");
		assertEquals(newest.getJSONObject(0).getString("title"), text(row(list, 2), R.id.title_listone_tv));

		// the footer loads page after page until a short one, then offers no more
		for (int i = 0; i < 20 && footerShown(list); i++) {
			int before = posts();
			tapFooter(list);
			Wait.until(() -> posts() > before || !footerShown(list));
		}
		assertFalse(footerShown(list));
		assertEquals(ForumSteps.total("forum_article_list", "forum_id", "23"), posts());

		// Row 2 is the newest post, so the intent must carry that post's id.
		ForumSteps.tapRow(list, 2);
		Intent open = shadowOf(activity).getNextStartedActivity();
		assertEquals(PostActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(newest.getJSONObject(0).getString("id"), open.getStringExtra("id"));

		// the carousel starts on its first item, which opens article 302
		ViewPager pager = row(list, 1).findViewById(R.id.listviewone_toubu_viewPager);
		// The carousel starts on item 1. The page is then picked by its tag, the image URL, rather
		// than by child index.
		assertEquals(1, pager.getCurrentItem());
		for (int i = 0; i < pager.getChildCount(); i++)
			if (String.valueOf(pager.getChildAt(i).getTag()).endsWith("/uploads/seed/top1.png"))
				pager.getChildAt(i).performClick();
		open = shadowOf(activity).getNextStartedActivity();
		assertEquals("302", open.getStringExtra("id"));
		assertEquals("健康饮食从早餐开始", open.getStringExtra("title"));
	}

	@Test
	public void pullingDownShowsANewPost() throws Exception {
		openFromMain();
		waitLoaded();
		String title = "刚发的帖子" + System.nanoTime();
		newPost("23", title);
		ForumSteps.pullDown(list);
		// Row 2 is the first post row, so the new post must be at the top once the refresh is in.
		Wait.until(() -> text(row(list, 2), R.id.title_listone_tv).equals(title));
		// a refresh replaces the rows by the first page
		assertEquals(Math.min(10, ForumSteps.total("forum_article_list", "forum_id", "23")), posts());
	}

	@Test
	public void failedLoadOffersRetry() {
		// Routes every request to a dead local port, so the first load fails.
		ForumSteps.network(false);
		openFromMain();
		Wait.until(() -> "网络不给力，请点击重新加载".equals(text(activity.getWindow().getDecorView(), R.id.loading_tv)));
		ForumSteps.network(true);
		// Tapping the loading view is the retry. The network comes back first, so the retry
		// succeeds.
		activity.findViewById(R.id.loading).performClick();
		waitLoaded();
		assertTrue(posts() > 0);
	}

	@Test
	public void refusedLoadOffersRetryAndALaterRefreshShowsTheList() throws Exception {
		// A local server answers every request with status 0, which the app must treat like a
		// failed load.
		ForumSteps.answers("{\"status\":0,\"msg\":\"忙\",\"data\":[]}");
		ActivityController<CommuniListActivity> forum = Robolectric.buildActivity(CommuniListActivity.class).setup();
		activity = forum.get();
		list = activity.findViewById(R.id.commdis_list);
		Wait.until(() -> "网络不给力，请点击重新加载".equals(text(activity.getWindow().getDecorView(), R.id.loading_tv)));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.loading).getVisibility());
		// back from writing a post, the list refreshes though its first load failed
		ForumSteps.network(true);
		// The static flag makes the screen reload when it resumes, as on return from writing a
		// post. pause().resume() produces that return.
		CommuniListActivity.issendapostupdate = true;
		forum.pause().resume();
		waitLoaded();
		assertTrue(posts() > 0);
	}

	@Test
	public void emptyListAndCarousel() throws Exception {
		// Status 1 with empty data counts as a successful load, so loading hides and there are no
		// posts and no carousel pages.
		ForumSteps.answers("{\"status\":1,\"data\":[]}");
		openFromMain();
		waitLoaded();
		assertEquals(0, posts());
		assertEquals(0, ((ViewPager) row(list, 1).findViewById(R.id.listviewone_toubu_viewPager)).getChildCount());
	}

	@Test
	public void writeButtonNeedsLogin() {
		openFromMain();
		// Without a login, the write button sends the user to sign in instead of to the post
		// editor.
		activity.findViewById(R.id.commdis_write).performClick();
		assertEquals(RegAndLoginActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

		// register() leaves islog set in logmes, so the next tap goes to the editor with the forum
		// id "23".
		ForumSteps.register();
		activity.findViewById(R.id.commdis_write).performClick();
		Intent write = shadowOf(activity).getNextStartedActivity();
		assertEquals(SendAPostActivity.class.getName(), write.getComponent().getClassName());
		assertEquals("23", write.getStringExtra("forum"));
	}
}
