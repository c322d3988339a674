/*
 * Checks the plan overview screen. It shows today's food and sport rows with done or not-done
 * marks drawn from the day records, opens a task when its row is tapped, and sends the bottom
 * button nowhere, to the main screen or to review, depending on whether today's tasks are done and
 * whether today is the plan's last day. The help icon opens a dialog with the plan's rules.
 */
package sg.prirarel.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;
import static sg.prirarel.plan.PlanSupport.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import sg.prirarel.FoodTaskActivity;
import sg.prirarel.MainActivity;
import sg.prirarel.R;
import sg.prirarel.ReviewPlanActivity;
import sg.prirarel.SexAscensionActivity;
import sg.prirarel.SportTaskActivity;
import sg.prirarel.dao.DBHelper;
import sg.prirarel.dao.recordBean;

@RunWith(RobolectricTestRunner.class)
public class SexAscensionTest {

	private static SexAscensionActivity open() {
		return Robolectric.buildActivity(SexAscensionActivity.class).setup().get();
	}

	@Test
	public void openDayKeepsTheButtonGreyAndRowsOpenTheTasks() {
		// On day one of plan 1 with nothing done, the mark is hidden and the button starts
		// nothing.
		choosePlan(1, 0, 68);
		SexAscensionActivity s = open();
		assertEquals("迅速持久型方案", text(s, R.id.sexasc_title_tv1));
		assertEquals("沙锅泥鳅炖豆腐", text(s, R.id.sexasc_rw1_tv));
		assertEquals("瑞士球俯卧撑", text(s, R.id.sexasc_rw2_tv));
		assertEquals(View.INVISIBLE, s.findViewById(R.id.sexasc_rw1_img).getVisibility());
		click(s, R.id.sexasc_btn);
		assertNull(shadowOf(s).getNextStartedActivity());

		click(s, R.id.title_gantan);
		// The help icon shows the plan's rule text in an alert.
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("运动法每天需要运动45分钟，连续4天；饮食法只需在运动中的4天饮食一次即可。",
				shadowOf(d).getMessage().toString());

		click(s, R.id.sexasc_lin1);
		Intent food = started(s, FoodTaskActivity.class);
		assertEquals("沙锅泥鳅炖豆腐", food.getStringExtra("name"));
		// A new instance is opened before the second row is tested.
		s = open();
		click(s, R.id.sexasc_lin2);
		assertEquals("瑞士球俯卧撑", started(s, SportTaskActivity.class).getStringExtra("name"));
	}

	@Test
	public void doneDayLeadsToMainAndTheLastDayToReview() {
		choosePlan(1, 0, 68);
		DBHelper db = new DBHelper(app());
		// food once in the four days of the first exercise is enough
		new recordBean().updateFood(db, 2, day(2));
		// Today's sport is marked done, so both rows show the check mark and the button goes to
		// the main screen.
		new recordBean().updateSport(db, 2, day(0));
		SexAscensionActivity s = open();
		assertEquals(R.drawable.gou, drawableId(s.findViewById(R.id.sexasc_rw1_img)));
		assertEquals(R.drawable.gou, drawableId(s.findViewById(R.id.sexasc_rw2_img)));
		click(s, R.id.sexasc_btn);
		started(s, MainActivity.class);

		new recordBean().removeAll(db);
		// Plan 2 at level 3 with 26 days writes a new set of records after the earlier rows are
		// cleared.
		choosePlan(2, 3, 26);
		db.open();
		// The raw delete needs an explicit open and close around it. It leaves only the row with
		// _id 1, so the test expects today to count as the plan's last day.
		db.execSQL("delete from recordinfo where _id>1");
		db.close();
		new recordBean().updateSport(db, 2, day(0));
		s = open();
		// With today's sport done on the last day, the button opens review with the plan name.
		click(s, R.id.sexasc_btn);
		assertEquals("活力性体能方案", started(s, ReviewPlanActivity.class).getStringExtra("name"));
	}

	@Test
	public void noTaskTodayAndTheFirstPlanLeadToReview() {
		// Plan 3 at level 1 is stored without records or a first day. No task row shows, and the
		// button goes straight to review.
		prefs("self_test").edit().putInt("plan", 3).putInt("level", 1).commit();
		SexAscensionActivity s = open();
		assertEquals(View.INVISIBLE, s.findViewById(R.id.sexasc_lin1).getVisibility());
		click(s, R.id.sexasc_btn);
		assertEquals("补充性体能方案", started(s, ReviewPlanActivity.class).getStringExtra("name"));

		prefs("self_test").edit().putInt("plan", 0).commit();
		s = open();
		// Plan 0 has no second row. Its first row opens the food screen with the check content as
		// its name, and the button leads to review.
		assertEquals(View.GONE, s.findViewById(R.id.sexasc_lin2).getVisibility());
		click(s, R.id.sexasc_lin1);
		assertEquals("性体能三步唤醒疗法医学检查内容", started(s, FoodTaskActivity.class).getStringExtra("name"));
		s = open();
		click(s, R.id.sexasc_btn);
		assertEquals("全面提升型方案", started(s, ReviewPlanActivity.class).getStringExtra("name"));
	}
}
