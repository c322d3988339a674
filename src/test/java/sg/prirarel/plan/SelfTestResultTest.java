/*
 * Checks the result screen. It takes the score as an extra and shows it with an advice text,
 * refuses to continue until a plan is picked, stores the picked plan in "self_test" (and, for
 * plans 1 to 3, writes one record for every plan day), then opens the plan overview. Back clears
 * the test progress and returns to the questions.
 */
package sg.prirarel.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.prirarel.plan.PlanSupport.*;

import android.content.Intent;
import android.content.SharedPreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sg.prirarel.R;
import sg.prirarel.SelfTestActivity;
import sg.prirarel.SelfTestResultActivity;
import sg.prirarel.SexAscensionActivity;
import sg.prirarel.dao.DBHelper;
import sg.prirarel.dao.recordBean;

@RunWith(RobolectricTestRunner.class)
public class SelfTestResultTest {

	private static SelfTestResultActivity result(int score) {
		// The score arrives only through the "score" extra, as the self-test screen sends it.
		Intent i = new Intent(app(), SelfTestResultActivity.class).putExtra("score", score);
		return Robolectric.buildActivity(SelfTestResultActivity.class, i).setup().get();
	}

	@Test
	public void noPlanIsRefusedAndTheFirstPlanIsStoredAlone() {
		SelfTestResultActivity r = result(75);
		assertEquals("本次测试分数为：75分", text(r, R.id.selftestres_tv));
		// Pressing the button with no plan picked must give the toast and start nothing.
		click(r, R.id.selftestres_btn);
		assertEquals("请选择提升方案!", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(r).getNextStartedActivity());

		click(r, R.id.selftestres_lin2);
		// Two rows are picked in turn. Only the last one is marked, so the rows act as a single
		// choice.
		click(r, R.id.selftestres_lin1);
		assertEquals(R.drawable.seltest_cb_true, drawableId(r.findViewById(R.id.selftestres_tvrb1)));
		assertEquals(R.drawable.seltest_cb_false, drawableId(r.findViewById(R.id.selftestres_tvrb2)));
		click(r, R.id.selftestres_btn);
		started(r, SexAscensionActivity.class);
		SharedPreferences p = prefs("self_test");
		assertEquals(0, p.getInt("plan", -1));
		assertTrue(p.getBoolean("ismain", false));
		// Plan 0 stores only "plan" and "ismain" and writes no records, so findlastDate returns
		// the empty string it gives for an empty table.
		assertFalse(p.contains("level") || p.contains("totalday") || p.contains("firstday"));
		assertEquals("", new recordBean().findlastDate(new DBHelper(app())));

		// questionNo 10 with a score stands for a finished test. Back must reset both values to 0
		// and reopen the questions.
		prefs("self_test").edit().putInt("questionNo", 10).putInt("score", 75).commit();
		r = result(75);
		click(r, R.id.title_back);
		started(r, SelfTestActivity.class);
		assertEquals(0, p.getInt("questionNo", -1));
		assertEquals(0, p.getInt("score", -1));
	}

	@Test
	public void otherPlansWriteOneRecordForEveryPlanDay() {
		int[] lins = { R.id.selftestres_lin2, R.id.selftestres_lin3, R.id.selftestres_lin4 };
		String[] names = { "迅速持久型方案", "活力性体能方案", "补充性体能方案" };
		DBHelper db = new DBHelper(app());
		for (int plan = 1; plan <= 3; plan++) {
			// Every choice writes records, so the table is cleared each round. Otherwise
			// findlastDate would see an earlier plan's rows.
			new recordBean().removeAll(db);
			SelfTestResultActivity r = result(85);
			click(r, lins[plan - 1]);
			click(r, R.id.selftestres_btn);
			Intent i = started(r, SexAscensionActivity.class);
			SharedPreferences p = prefs("self_test");
			assertEquals(plan, p.getInt("plan", -1));
			// A score of 85 gives level 3 for each of the three plans.
			assertEquals(3, p.getInt("level", -1));
			assertEquals(day(0), p.getString("firstday", ""));
			// the progress is day / totalday, so the last record falls on day totalday
			int total = p.getInt("totalday", -1);
			// For example, totalday 68 with today as the first day puts the last record on
			// day(67). The plan name is passed as the message so that a failure shows which round
			// broke.
			assertEquals(names[plan - 1], day(total - 1), new recordBean().findlastDate(db));
			SexAscensionActivity s = Robolectric.buildActivity(SexAscensionActivity.class, i).setup().get();
			assertEquals(names[plan - 1], text(s, R.id.sexasc_title_tv1));
		}
	}

	@Test
	public void scoreBoundsGiveTheAdvice() {
		// Each band edge is tested on both sides: 80 and up, 79 down to 70, 69 down to 50, and
		// below 50. Only the start of each advice text is compared.
		int[] scores = { 80, 79, 70, 69, 50, 49 };
		String[] advice = { "这个分值很好", "70-80分", "70-80分", "50-70分", "50-70分", "1-50分" };
		for (int k = 0; k < scores.length; k++)
			assertTrue(scores[k] + "", text(result(scores[k]), R.id.selftestres_tv1).startsWith(advice[k]));
	}
}
