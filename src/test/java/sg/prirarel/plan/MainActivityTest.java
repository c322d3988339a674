/*
 * Checks how the main screen is driven by the saved plan and its day records: the two task labels,
 * the progress bar, where each view leads, the double-back exit that schedules reminder alarms,
 * the consultation link and the refresh on return. Each test seeds preferences and database rows
 * through PlanSupport before building the activity, because the screen reads them when it is
 * created or resumed. Tests that change the records afterwards open a new instance so that the new
 * state is read.
 */
package sg.prirarel.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.prirarel.plan.PlanSupport.*;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.widget.ProgressBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import sg.prirarel.CommuniListActivity;
import sg.prirarel.FoodTaskActivity;
import sg.prirarel.MainActivity;
import sg.prirarel.MyAccountActivity;
import sg.prirarel.MyPlanActivity;
import sg.prirarel.R;
import sg.prirarel.RegAndLoginActivity;
import sg.prirarel.ReviewPlanActivity;
import sg.prirarel.SexAscensionActivity;
import sg.prirarel.SportTaskActivity;
import sg.prirarel.WebViewActivity;
import sg.prirarel.dao.DBHelper;
import sg.prirarel.dao.recordBean;
import sg.prirarel.utility.Utility;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	private static MainActivity open() {
		// setup() runs the whole create/start/resume sequence, so the returned screen has already
		// read the preferences and the database.
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	private static int progress(MainActivity m) {
		// The expected values fit a percentage of day over totalday: 100 × 1 / 68 truncates to 1,
		// 100 × 1 / 49 truncates to 2, and a plan with no records left gives 100.
		return ((ProgressBar) m.findViewById(R.id.main_progressBar)).getProgress();
	}

	@Test
	public void todaysTasksAndWhereEveryTapLeads() {
		// Plan 1 at level 0 with 68 days and today as the first day, so today's food and sport
		// both show.
		choosePlan(1, 0, 68);
		MainActivity m = open();
		assertEquals("迅速持久型方案", text(m, R.id.main_tv1));
		assertEquals("沙锅泥鳅炖豆腐", text(m, R.id.main_tv2_1));
		assertEquals("瑞士球俯卧撑", text(m, R.id.main_tv2_2));
		assertEquals(1, progress(m));
		// Each started() call takes the next recorded Intent off the queue. The assertions must
		// therefore follow the clicks one for one, or a later check would read an earlier screen.
		click(m, R.id.main_tv2_1);
		assertEquals("沙锅泥鳅炖豆腐", started(m, FoodTaskActivity.class).getStringExtra("name"));
		click(m, R.id.main_tv2_2);
		assertEquals("瑞士球俯卧撑", started(m, SportTaskActivity.class).getStringExtra("name"));
		click(m, R.id.main_progressBar);
		Intent plan = started(m, MyPlanActivity.class);
		assertEquals(1, plan.getIntExtra("plan", -1));
		// "today" is the date that day(0) formats as yyyy-MM-dd, so the plan screen gets the
		// current day in the same form the records use.
		assertEquals(day(0), plan.getStringExtra("today"));
		click(m, R.id.main_btn1);
		started(m, SexAscensionActivity.class);
		click(m, R.id.main_btn2);
		started(m, CommuniListActivity.class);
		click(m, R.id.main_btn4);
		started(m, MyAccountActivity.class);
		// While "logmes"/"islog" is unset the avatar leads to login. After the flag is committed,
		// the same instance leads to the account screen, so the flag is read at click time rather
		// than at creation.
		click(m, R.id.main_img);
		started(m, RegAndLoginActivity.class);
		prefs("logmes").edit().putBoolean("islog", true).commit();
		click(m, R.id.main_img);
		started(m, MyAccountActivity.class);
	}

	@Test
	public void eatenFoodLeavesTheSportAndAnEndedPlanAsksForReview() {
		choosePlan(1, 0, 68);
		DBHelper db = new DBHelper(app());
		// Marking today's food with state 2 makes it count as done. The first row then moves up to
		// the sport, and tapping it opens the sport screen.
		new recordBean().updateFood(db, 2, day(0));
		MainActivity m = open();
		assertEquals("瑞士球俯卧撑", text(m, R.id.main_tv2_1));
		click(m, R.id.main_tv2_1);
		assertEquals("瑞士球俯卧撑", started(m, SportTaskActivity.class).getStringExtra("name"));

		// With every record removed, the screen treats the plan as finished: it shows the review
		// prompt, full progress, and a tap opens review with the plan name.
		new recordBean().removeAll(db);
		m = open();
		assertEquals("方案已完成,评价方案", text(m, R.id.main_tv2_1));
		assertEquals(100, progress(m));
		click(m, R.id.main_tv2_1);
		assertEquals("迅速持久型方案", started(m, ReviewPlanActivity.class).getStringExtra("name"));
	}

	@Test
	public void singleTaskPlanShowsTodayDone() {
		// Plan 3 with 49 days shows one task a day. Once that task is done, the first row reads as
		// finished, the second row is hidden and a tap starts nothing.
		choosePlan(3, 3, 49);
		new recordBean().updateFood(new DBHelper(app()), 2, day(0));
		MainActivity m = open();
		assertEquals("补充性体能方案", text(m, R.id.main_tv1));
		assertEquals("今天已完成任务", text(m, R.id.main_tv2_1));
		assertEquals(android.view.View.GONE, m.findViewById(R.id.main_tv2_2).getVisibility());
		assertEquals(2, progress(m));
		click(m, R.id.main_tv2_1);
		assertNull(shadowOf(m).getNextStartedActivity());
	}

	@Test
	public void doubleBackExitsAndSchedulesTheFourReminders() {
		// Reminders are switched on for 21:30. The alarms must appear only when the app exits, not
		// when the screen opens.
		prefs("setting").edit().putBoolean("isuse", true).putString("time", "21:30").commit();
		MainActivity m = open();
		// The first back press must only arm the exit, so any armed state left from earlier is
		// cleared first.
		resetExit();
		back(m);
		assertEquals("再按一次后退键退出应用程序", ShadowToast.getTextOfLatestToast());
		assertFalse(m.isFinishing());
		assertEquals(0, alarms().size());
		back(m);
		assertTrue(m.isFinishing());
		List<ShadowAlarmManager.ScheduledAlarm> alarms = alarms();
		assertEquals(4, alarms.size());
		// The four reminders fall 1, 6, 29 and 89 days out. alarms() sorts by trigger time, so
		// index k matches days[k]. Both sides are compared in whole minutes so that seconds
		// passing between scheduling and the check don't matter.
		int[] days = { 1, 6, 29, 89 };
		for (int k = 0; k < 4; k++)
			assertEquals(Utility.getBetweenTime("21:30", days[k]) / 60000, alarms.get(k).triggerAtTime / 60000);
	}

	@Test
	public void deviceIdEndingInALetterOpensAndPicksTheConsultation() {
		// The Robolectric telephony shadow supplies a device id that ends in a letter. The test
		// expects the consultation address picked for such an id.
		shadowOf((TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("A000002B3C4D5E");
		MainActivity m = open();
		click(m, R.id.main_btn3);
		assertTrue(started(m, WebViewActivity.class).getStringExtra("url").startsWith("http://www.partner-a.example/"));
	}

	@Test
	public void backOnTheMainPageShowsWhatIsLeftOfToday() {
		choosePlan(1, 0, 68);
		// The controller is kept so that this same instance can be stopped and brought back later,
		// rather than opening a new one.
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		MainActivity m = c.get();
		click(m, R.id.main_tv2_1);
		FoodTaskActivity f = Robolectric.buildActivity(FoodTaskActivity.class, started(m, FoodTaskActivity.class)).setup().get();
		// The main screen is stopped while the food screen is in front, just as it is on a device,
		// so the restart below runs the return path.
		c.pause().stop();
		// After this button on the food screen, the test expects today's food to count as done.
		click(f, R.id.sporttask_btn);
		click(f, R.id.title_back);
		// restart/start/resume on the same instance has to refresh the labels. The first row then
		// shows the sport, and the second row is empty.
		c.restart().start().resume();
		assertEquals("瑞士球俯卧撑", text(m, R.id.main_tv2_1));
		assertEquals("", text(m, R.id.main_tv2_2));
	}

	@Test
	public void volumeKeyIsLeftToTheSystem() {
		MainActivity m = open();
		// Returning false for a key other than back leaves the event to the system, for example
		// for volume control.
		assertFalse(m.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
	}
}
