/*
 * Tests the comments tab of a plan page. comments() switches to the second tab, runs the posted
 * work, and waits for the loading view that shares a parent with the list to hide. The list holds
 * two rows that are not comments, so rows() subtracts 2. The tests check the first comment and its
 * tags on the default plan, the retry text after a refused load, and paging plus refresh on a plan
 * with at least 11 comments.
 */
package sg.prirarel.forum;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.prirarel.forum.ForumSteps.api;
import static sg.prirarel.forum.ForumSteps.footerShown;
import static sg.prirarel.forum.ForumSteps.row;
import static sg.prirarel.forum.ForumSteps.text;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sg.prirarel.MainActivity;
import sg.prirarel.PlanIntroduceActivity;
import sg.prirarel.R;
import sg.prirarel.Wait;

/** Job 6: the plan's comments on the second tab of the plan page. */
@RunWith(RobolectricTestRunner.class)
public class PlanCommentTest {

	/** The comments tab of a plan page, once its first page is in. */
	private static ListView comments(Activity plan) {
		plan.findViewById(R.id.planintroduce_rb2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = plan.findViewById(R.id.introduce2_listview);
		// The loading view is a sibling of the list under the same parent, so it is looked up from
		// the parent and not from the activity.
		View loading = ((View) list.getParent()).findViewById(R.id.loading);
		Wait.until(() -> loading.getVisibility() == View.GONE);
		return list;
	}

	private static int rows(ListView list) {
		return list.getAdapter().getCount() - 2;
	}

	@Test
	public void showsThePlansCommentsWithTags() throws Exception {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tv1).performClick(); // no plan chosen yet: 全面提升型方案, article 222
		Intent i = shadowOf(main).getNextStartedActivity();
		ListView list = comments(Robolectric.buildActivity(PlanIntroduceActivity.class, i).setup().get());
		// The first page holds at most 10 comments, so a plan with fewer shows all of them.
		assertEquals(Math.min(10, ForumSteps.total("forum_article_detail", "id", "222")), rows(list));
		View first = row(list, 1);
		assertEquals("老张", text(first, R.id.listone_introduce_username));
		assertEquals("按计划做了一个月，感觉精神好多了。", text(first, R.id.listone_introduce_text));
		assertEquals("省心", text(first, R.id.listone_introduce_tv1));
		assertEquals("效果不错", text(first, R.id.listone_introduce_tv2));
		// Two tags fill the first two labels and hide the third.
		assertEquals(View.GONE, first.findViewById(R.id.listone_introduce_tv3).getVisibility());
	}

	@After
	public void networkBack() {
		ForumSteps.network(true);
	}

	@Test
	public void refusedFirstLoadOffersRetry() throws Exception {
		ForumSteps.answers("{\"status\":0,\"msg\":\"忙\"}");
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tv1).performClick();
		Activity plan = Robolectric.buildActivity(PlanIntroduceActivity.class, shadowOf(main).getNextStartedActivity())
				.setup().get();
		plan.findViewById(R.id.planintroduce_rb2).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// The same sibling lookup as comments(), done by hand, because comments() would wait for a
		// loading view that stays visible here.
		View loading = ((View) plan.findViewById(R.id.introduce2_listview).getParent()).findViewById(R.id.loading);
		Wait.until(() -> "网络不给力，请点击重新加载".equals(text(loading, R.id.loading_tv)));
		assertEquals(View.VISIBLE, loading.getVisibility());
	}

	/** A load-more or refresh that succeeds is shown (it used to be dropped). */
	@Test
	public void loadMoreAndRefreshAreShown() throws Exception {
		// Adds comments until plan article 225 has at least 11, so a second page exists.
		while (ForumSteps.total("forum_article_detail", "id", "225") < 11)
			api("forum_reply", "forum_id", "27", "article_id", "225", "content", "评论", "uid", "4242", "uname", "路人",
					"tags", "省心");
		// The plan is chosen by the "name" extra. The test counts comments on article 225 as this
		// plan's comments.
		Intent i = new Intent(Robolectric.buildActivity(MainActivity.class).setup().get(), PlanIntroduceActivity.class)
				.putExtra("name", "补充性体能方案");
		ListView list = comments(Robolectric.buildActivity(PlanIntroduceActivity.class, i).setup().get());
		assertEquals(10, rows(list));
		ForumSteps.tapFooter(list);
		int all = ForumSteps.total("forum_article_detail", "id", "225");
		// The footer loads one more page of up to 10, so the rows reach 20, or every comment if
		// there are fewer. For example, 11 comments give 11 rows.
		Wait.until(() -> rows(list) == Math.min(20, all));
		// Only a page shorter than 10 proves that paging has ended. With 20 or more comments the
		// footer may still be shown.
		if (all < 20)
			assertFalse(footerShown(list)); // a short page ends paging

		ForumSteps.pullDown(list);
		// A refresh replaces the rows with the first page, so the list drops back to 10 and the
		// footer offers more again.
		Wait.until(() -> rows(list) == 10);
		assertTrue(footerShown(list));
	}
}
