/*
 * Checks the ten-question self-test. An answer is marked in the list and confirmed with the
 * button; the score and question number build up in the "self_test" preferences, so a new screen
 * resumes where the old one stopped. After the tenth answer the screen opens the result with the
 * total and finishes. Back starts the test over, and a finished test sends the user straight back
 * to the result.
 */
package sg.prirarel.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static sg.prirarel.plan.PlanSupport.*;

import android.content.Intent;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sg.prirarel.R;
import sg.prirarel.SelfTestActivity;
import sg.prirarel.SelfTestResultActivity;
import sg.prirarel.utility.Data;

@RunWith(RobolectricTestRunner.class)
public class SelfTestTest {

	private static void answer(SelfTestActivity t, int option) {
		ListView lv = t.findViewById(R.id.selftest_listview);
		// The option's position doubles as the row id. A later click on the button confirms the
		// choice.
		lv.performItemClick(lv.getChildAt(option), option, option);
		idle();
		click(t, R.id.selftest_btn);
	}

	@Test
	public void tenAnswersOpenTheResultWithTheScore() {
		SelfTestActivity t = Robolectric.buildActivity(SelfTestActivity.class).setup().get();
		ListView lv = t.findViewById(R.id.selftest_listview);
		// The first question offers three options.
		assertEquals(3, lv.getChildCount());
		lv.performItemClick(lv.getChildAt(1), 1, 1);
		idle();
		assertEquals(R.drawable.seltest_cb_true,
				drawableId(lv.getChildAt(1).findViewById(R.id.listone_selftest_cb)));
		assertEquals(R.drawable.seltest_cb_false,
				drawableId(lv.getChildAt(0).findViewById(R.id.listone_selftest_cb)));
		click(t, R.id.selftest_btn);
		assertEquals("2", text(t, R.id.selftest_tv));
		assertEquals(Data.getSelftestTitle(1), text(t, R.id.selftest_title));
		// the mark does not carry over to the next question
		assertEquals(R.drawable.seltest_cb_false,
				drawableId(lv.getChildAt(1).findViewById(R.id.listone_selftest_cb)));
		// B on question 1 (5), then A on the others: 10+15+15+5+7+8+2+5+10
		for (int q = 1; q < 10; q++)
			answer(t, 0);
		Intent i = started(t, SelfTestResultActivity.class);
		// The A answers sum to 77, and the 5 from question 1 makes 82.
		assertEquals(82, i.getIntExtra("score", -1));
		assertTrue(t.isFinishing());
	}

	@Test
	public void noChoiceIsRefusedProgressResumesAndBackStartsOver() {
		SelfTestActivity t = Robolectric.buildActivity(SelfTestActivity.class).setup().get();
		// With no option chosen the toast appears, and the counter stays at 1.
		click(t, R.id.selftest_btn);
		assertEquals("请选择测试选项！", ShadowToast.getTextOfLatestToast());
		assertEquals("1", text(t, R.id.selftest_tv));
		// Answers A, C and B on the first three questions are stored as they are confirmed.
		answer(t, 0);
		answer(t, 2);
		answer(t, 1);

		SelfTestActivity again = Robolectric.buildActivity(SelfTestActivity.class).setup().get();
		// A new screen resumes at question 4, which has five options.
		assertEquals("4", text(again, R.id.selftest_tv));
		assertEquals(Data.getSelftestTitle(3), text(again, R.id.selftest_title));
		assertEquals(5, ((ListView) again.findViewById(R.id.selftest_listview)).getAdapter().getCount());
		// The expected stored score is the sum 10 + 3 + 9 = 22 for the three answers.
		assertEquals(10 + 3 + 9, prefs("self_test").getInt("score", -1));

		click(again, R.id.title_back);
		// Back on the resumed screen returns it to question 1 and zeroes both stored values.
		assertEquals("1", text(again, R.id.selftest_tv));
		assertEquals(0, prefs("self_test").getInt("questionNo", -1));
		assertEquals(0, prefs("self_test").getInt("score", -1));
	}

	@Test
	public void finishedTestReopensTheResult() {
		// questionNo 10 means every answer is in. Opening the test then forwards the stored 64 to
		// the result and finishes.
		prefs("self_test").edit().putInt("questionNo", 10).putInt("score", 64).commit();
		SelfTestActivity t = Robolectric.buildActivity(SelfTestActivity.class).setup().get();
		assertEquals(64, started(t, SelfTestResultActivity.class).getIntExtra("score", -1));
		assertTrue(t.isFinishing());
	}
}
