package sg.prirarel.planb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import sg.prirarel.MainActivity;
import sg.prirarel.MyPlanActivity;
import sg.prirarel.R;
import sg.prirarel.SelfTestActivity;
import sg.prirarel.SelfTestResultActivity;
import sg.prirarel.dao.DBHelper;
import sg.prirarel.dao.OneDayDateSAddf;
import sg.prirarel.dao.recordBean;

/** Job 7: my plan, reached from the main screen's progress bar after a plan was chosen. */
@RunWith(RobolectricTestRunner.class)
public class MyPlanCalendarTest {
	private static final SimpleDateFormat DAY = new SimpleDateFormat("yyyy-MM-dd");

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String day(int offset) {
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DATE, offset);
		return DAY.format(cal.getTime());
	}

	/** Self-test result with this score, plan row lin (selftestres_lin1..4) chosen, then the main screen. */
	private static MainActivity choosePlanAndOpenMain(int score, int lin) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), SelfTestResultActivity.class)
				.putExtra("score", score);
		Activity res = Robolectric.buildActivity(SelfTestResultActivity.class, i).setup().get();
		res.findViewById(lin).performClick();
		res.findViewById(R.id.selftestres_btn).performClick();
		idle();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static MyPlanActivity openMyPlan(MainActivity main) {
		main.findViewById(R.id.main_progressBar).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(MyPlanActivity.class.getName(), next.getComponent().getClassName());
		MyPlanActivity plan = Robolectric.buildActivity(MyPlanActivity.class, next).setup().get();
		idle();
		return plan;
	}

	private static void tapDate(Activity a, String date) {
		GridView grid = (GridView) a.findViewById(R.id.calendar_gridview);
		for (int p = 0; p < grid.getCount(); p++) {
			if (DAY.format((Date) grid.getAdapter().getItem(p)).equals(date)) {
				grid.performItemClick(grid.getChildAt(p - grid.getFirstVisiblePosition()), p, p);
				idle();
				return;
			}
		}
		// Not in this month's grid: turn to the month that holds it.
		a.findViewById(date.compareTo(day(0)) > 0 ? R.id.calendar_right_arrow : R.id.calendar_left_arrow)
				.performClick();
		idle();
		tapDate(a, date);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static int iconRes(Activity a, int id) {
		View v = a.findViewById(id);
		return v.getVisibility() == View.VISIBLE
				? shadowOf(v.getBackground()).getCreatedFromResId() : View.INVISIBLE;
	}

	@Test
	public void calendarShowsAndADateShowsItsTasksAndState() {
		// Score 55 gives level 1; the second row is the food and sport plan (plan 1).
		MainActivity main = choosePlanAndOpenMain(55, R.id.selftestres_lin2);
		DBHelper db = new DBHelper(main);
		recordBean rb = new recordBean();
		rb.updateSport(db, 2, day(1));
		MyPlanActivity a = openMyPlan(main);

		assertEquals("方案:迅速持久型方案", text(a, R.id.myplan_title));
		Calendar now = Calendar.getInstance();
		assertEquals(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月",
				text(a, R.id.calendar_month_year_textview));
		GridView grid = (GridView) a.findViewById(R.id.calendar_gridview);
		assertTrue(grid.getCount() >= 28 && grid.getCount() % 7 == 0 && grid.getHeight() > 0);
		// The height broadcast sized the container: 55dp of title and weekdays plus the grid.
		assertEquals(MyPlanActivity.dip2px(55) + grid.getHeight(),
				a.findViewById(R.id.calendar).getLayoutParams().height);

		OneDayDateSAddf today = rb.findOneDaySaddF(db, 1, day(0));
		assertEquals("饮食法：", text(a, R.id.sexasc_rw1_title));
		assertEquals(today.getFood(), text(a, R.id.sexasc_rw1_tv));
		assertEquals(today.getSport(), text(a, R.id.sexasc_rw2_tv));
		assertEquals(View.INVISIBLE, iconRes(a, R.id.sexasc_rw2_img));

		tapDate(a, day(1));
		OneDayDateSAddf tomorrow = rb.findOneDaySaddF(db, 1, day(1));
		assertEquals(tomorrow.getSport(), text(a, R.id.sexasc_rw2_tv));
		assertEquals(R.drawable.gou, iconRes(a, R.id.sexasc_rw2_img));

		// A day before the plan has no record: both rows go.
		tapDate(a, day(-1));
		assertEquals(View.GONE, a.findViewById(R.id.sexasc_lin1).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.sexasc_lin2).getVisibility());
		tapDate(a, day(0));
		assertEquals(View.VISIBLE, a.findViewById(R.id.sexasc_lin2).getVisibility());
	}

	@Test
	public void resetAsksFirstThenEmptiesThePlanAndReturnsToTheSelfTest() {
		// Score 75 gives level 2; the fourth row is the food plan (plan 3).
		MainActivity main = choosePlanAndOpenMain(75, R.id.selftestres_lin4);
		MyPlanActivity a = openMyPlan(main);
		assertEquals("饮食法：", text(a, R.id.sexasc_rw1_title));
		assertEquals(View.GONE, a.findViewById(R.id.sexasc_lin2).getVisibility());
		DBHelper db = new DBHelper(a);

		a.findViewById(R.id.sexasc_btn).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle();
		assertFalse(a.isFinishing());
		assertNotNull(new recordBean().findOneDayFood(db, day(0)));

		a.findViewById(R.id.sexasc_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertNull(new recordBean().findOneDayFood(db, day(0)));
		SharedPreferences p = a.getSharedPreferences("self_test", 0);
		assertEquals(0, p.getInt("plan", -1));
		assertFalse(p.getBoolean("ismain", true));
		assertEquals("", p.getString("firstday", null));
		assertEquals(SelfTestActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
		assertTrue(a.isFinishing());
		// The main screen behind it closes too.
		assertTrue(main.isFinishing());
	}

	@Test
	public void withoutADatedPlanRowsStayHiddenAndResetStillWorks() {
		// The first row is the three-step plan (plan 0): no records.
		MainActivity main = choosePlanAndOpenMain(30, R.id.selftestres_lin1);
		MyPlanActivity a = openMyPlan(main);
		assertEquals("方案:全面提升型方案", text(a, R.id.myplan_title));
		assertEquals(View.GONE, a.findViewById(R.id.sexasc_lin1).getVisibility());
		tapDate(a, day(0));
		assertEquals(View.GONE, a.findViewById(R.id.sexasc_lin1).getVisibility());

		a.findViewById(R.id.sexasc_btn).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals(SelfTestActivity.class.getName(),
				shadowOf(a).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void sportPlanShowsOneRowAndTheMonthTurnsByFlingAndArrows() {
		// Score 85 gives level 3; the third row is the sport plan (plan 2).
		MainActivity main = choosePlanAndOpenMain(85, R.id.selftestres_lin3);
		new recordBean().updateSport(new DBHelper(main), 1, day(0));
		MyPlanActivity a = openMyPlan(main);
		assertEquals("运动法：", text(a, R.id.sexasc_rw1_title));
		assertEquals(R.drawable.cha, iconRes(a, R.id.sexasc_rw1_img));
		assertEquals(View.GONE, a.findViewById(R.id.sexasc_lin2).getVisibility());

		String shown = text(a, R.id.calendar_month_year_textview);
		GridView grid = (GridView) a.findViewById(R.id.calendar_gridview);
		long t = SystemClock.uptimeMillis();
		float y = grid.getHeight() / 2f, w = grid.getWidth();
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, w * 0.5f, y, 0));
		grid.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		idle();
		Calendar next = Calendar.getInstance();
		next.set(Calendar.DAY_OF_MONTH, 1);
		next.add(Calendar.MONTH, 1);
		assertEquals(next.get(Calendar.YEAR) + "年" + (next.get(Calendar.MONTH) + 1) + "月",
				text(a, R.id.calendar_month_year_textview));
		a.findViewById(R.id.calendar_left_arrow).performClick();
		idle();
		assertEquals(shown, text(a, R.id.calendar_month_year_textview));
	}
}
