/*
 * Tests reviewing a finished plan on ReviewPlanActivity. Tag selection in the grid is capped at
 * four, a send while logged out goes to the login choice, and an empty comment is refused. A sent
 * review stores its tags on the plan's article on the backend and resets the self-test
 * preferences. Failures, whether offline or refused by the backend, show the failure toast and
 * keep the screen open. The After method resets the proxy selector that the offline test changes.
 */
package sg.prirarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import sg.prirarel.R;
import sg.prirarel.RegAndLoginActivity;
import sg.prirarel.ReviewPlanActivity;
import sg.prirarel.SelfTestActivity;
import sg.prirarel.Wait;

/** Reviewing a finished plan, opened as MainActivity opens it (extra "name", the plan's name). */
@RunWith(RobolectricTestRunner.class)
public class AccountReviewPlanTest {
	private final Context app = RuntimeEnvironment.getApplication();

	private ReviewPlanActivity open() {
		Intent i = new Intent(app, ReviewPlanActivity.class).putExtra("name", "迅速持久型方案");
		return Robolectric.buildActivity(ReviewPlanActivity.class, i).setup().get();
	}

	private static void tap(ReviewPlanActivity a, int position) {
		GridView grid = a.findViewById(R.id.reviewplan_gridview);
		// Builds a fresh item view from the adapter and reports a click on it, then drains the
		// looper so any toast is shown; the position also serves as the row id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static boolean marked(ReviewPlanActivity a, int position) {
		GridView grid = a.findViewById(R.id.reviewplan_gridview);
		// Reads the selection from a newly made view, so it reflects the adapter's state rather
		// than a view on screen.
		return grid.getAdapter().getView(position, null, grid).findViewById(R.id.gridview_one_reviewplan_tv).isSelected();
	}

	@Test
	public void atMostFourTagsAndAMarkedOneCanBeCleared() {
		ReviewPlanActivity a = open();
		for (int p = 0; p < 4; p++)
			tap(a, p);
		// A fifth tap is refused with a toast and leaves the first four tags selected.
		tap(a, 4);
		assertEquals("最多选择4个标签！", ShadowToast.getTextOfLatestToast());
		assertTrue(marked(a, 3));
		assertFalse(marked(a, 4));

		// Tapping a selected tag clears it, which frees a slot for tag 4.
		tap(a, 3);
		tap(a, 4);
		assertFalse(marked(a, 3));
		assertTrue(marked(a, 4));
	}

	@Test
	public void loggedOutAsksForLoginAndEmptyCommentIsRefused() throws Exception {
		ReviewPlanActivity a = open();
		((EditText) a.findViewById(R.id.reviewplan_edit)).setText("很好");
		a.findViewById(R.id.reviewplan_btn).performClick();
		assertEquals(RegAndLoginActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());

		// The login happens after the screen is built, so the screen must read login state at the
		// moment of sending.
		AccountBackend.loggedInUser(app);
		((EditText) a.findViewById(R.id.reviewplan_edit)).setText("");
		a.findViewById(R.id.reviewplan_btn).performClick();
		assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
		// null shows that the refused send started nothing, not even the login choice again.
		assertEquals(null, shadowOf(a).getNextStartedActivity());
	}

	@Test
	public void reviewGoesToThePlanArticleWithTagsAndRestartsTheSelfTest() throws Exception {
		AccountBackend.loggedInUser(app);
		SharedPreferences selfTest = app.getSharedPreferences("self_test", 0);
		// Non-default values, so the reset to 0 and false can be observed.
		selfTest.edit().putInt("plan", 2).putInt("level", 3).putBoolean("ismain", true).commit();
		ReviewPlanActivity a = open();
		// The nanoTime suffix makes the comment unique, so it can be found among the article's
		// existing replies.
		String comment = "坚持下来了 " + System.nanoTime();
		tap(a, 0);
		// Tags 0 and 2 are expected to arrive as one comma-joined tagsgroup string.
		tap(a, 2);
		((EditText) a.findViewById(R.id.reviewplan_edit)).setText(comment);

		a.findViewById(R.id.reviewplan_btn).performClick();
		Wait.until(a::isFinishing);

		assertEquals(SelfTestActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertEquals(0, selfTest.getInt("plan", -1));
		assertEquals(0, selfTest.getInt("level", -1));
		assertFalse(selfTest.getBoolean("ismain", true));
		// Reads back article 223 with a limit large enough to return every reply on page 0.
		JSONArray replies = AccountBackend.post("http://api.example/plus/api/api.php?dopost=forum_article_detail",
				"id", "223", "limit", "100000", "page", "0").getJSONObject("data").getJSONArray("reply");
		JSONObject mine = null;
		for (int i = 0; i < replies.length(); i++)
			if (comment.equals(replies.getJSONObject(i).getString("content")))
				mine = replies.getJSONObject(i);
		// mine stays null if the comment is missing, and this line then throws
		// NullPointerException.
		assertEquals("省心,见效快", mine.getString("tagsgroup"));
	}

	/** Sends a comment and waits until the screen says it failed. */
	private ReviewPlanActivity sendFails() {
		ReviewPlanActivity a = open();
		((EditText) a.findViewById(R.id.reviewplan_edit)).setText("很好");
		a.findViewById(R.id.reviewplan_btn).performClick();
		Wait.until(() -> "评价失败".equals(ShadowToast.getTextOfLatestToast()));
		return a;
	}

	@Test
	public void reviewWithoutNetworkSaysItFailed() throws Exception {
		AccountBackend.loggedInUser(app);
		AccountBackend.requests(true);
		assertFalse(sendFails().isFinishing());
	}

	@Test
	public void refusedReviewSaysItFailed() throws Exception {
		AccountBackend.loggedInUser(app);
		// a login kept without its uid: the stand-in refuses the reply with status 0
		app.getSharedPreferences("logmes", 0).edit().remove("uid").commit();
		assertFalse(sendFails().isFinishing());
	}

	@After
	public void online() {
		AccountBackend.requests(false);
	}
}
