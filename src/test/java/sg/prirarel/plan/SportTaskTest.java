/*
 * Checks the sport countdown screen. Minutes count down from the duration for the plan and level.
 * Starting and pausing keep state in the "sport_info" preferences and mark today's sport record, 1
 * while started or paused and 2 once done. Returning after a long pause adds minutes or restarts.
 * Back while running asks before pausing, Home pauses, and destroying the screen stops its timer.
 * Tests send the minute ticks straight to the activity's handler instead of waiting on the timer
 * thread.
 */
package sg.prirarel.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.prirarel.plan.PlanSupport.*;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;

import sg.prirarel.R;
import sg.prirarel.SexAscensionActivity;
import sg.prirarel.SportTaskActivity;
import sg.prirarel.dao.DBHelper;
import sg.prirarel.dao.recordBean;

@RunWith(RobolectricTestRunner.class)
public class SportTaskTest {

	private static SportTaskActivity fromOverview() {
		// Opening through the overview gives the sport screen the same Intent extras it gets in
		// the app.
		return openFromOverview().get();
	}

	private static ActivityController<SportTaskActivity> openFromOverview() {
		SexAscensionActivity s = Robolectric.buildActivity(SexAscensionActivity.class).setup().get();
		click(s, R.id.sexasc_lin1);
		// For plan 2, the overview's first row is the sport.
		Intent i = started(s, SportTaskActivity.class);
		return Robolectric.buildActivity(SportTaskActivity.class, i).setup();
	}

	private static void home(SportTaskActivity a) {
		// This is the broadcast Android sends when Home is pressed, with reason "homekey".
		a.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
		idle();
	}

	/** The timer's minute ticks, sent to the screen's handler as its timer thread does. */
	private static void minutes(SportTaskActivity a, int n) throws Exception {
		// The handler is reached by reflection. Each what=1 message counts as one minute, and a
		// single idle afterwards handles all n of them.
		Field f = SportTaskActivity.class.getDeclaredField("handler");
		f.setAccessible(true);
		for (int k = 0; k < n; k++)
			((Handler) f.get(a)).sendEmptyMessage(1);
		idle();
	}

	private static int dosport() {
		// The result of today's sport record: 1 after starting or pausing, 2 once the countdown
		// has finished.
		return new recordBean().findOneDaySoprt(new DBHelper(app()), day(0)).getResults();
	}

	@Test
	public void countdownStartsPausesAndEndsDone() throws Exception {
		// Plan 2 at level 1 gives a 35-minute sport task.
		choosePlan(2, 1, 56);
		SportTaskActivity a = fromOverview();
		assertEquals("瑞士球俯卧撑", text(a, R.id.sportask_title));
		assertEquals(R.drawable.sport1, drawableId(a.findViewById(R.id.sportask_img)));
		assertTrue(text(a, R.id.sportask_tv1).startsWith("锻炼部位"));
		assertEquals("35分钟", text(a, R.id.sporttask_time));
		click(a, R.id.sporttask_btn);
		assertEquals("暂停任务", text(a, R.id.sporttask_btn));
		minutes(a, 1);
		// One tick takes 35 down to 34.
		assertEquals("34分钟", text(a, R.id.sporttask_time));
		click(a, R.id.sporttask_btn);
		assertEquals("继续任务", text(a, R.id.sporttask_btn));
		SharedPreferences p = prefs("sport_info");
		assertEquals(day(0), p.getString("pauseday", ""));
		// Pausing saves today as "pauseday", the 34 minutes left and the paused flag, and leaves
		// the record at 1.
		assertEquals(34, p.getInt("sporttime", 0));
		assertTrue(p.getBoolean("ispause", false));
		assertEquals(1, dosport());

		click(a, R.id.sporttask_btn);
		// The remaining 34 ticks reach 0, which switches the button to done and sets both the
		// record and "sportstate" to 2.
		minutes(a, 34);
		assertEquals("0分钟", text(a, R.id.sporttask_time));
		assertEquals("我已完成任务", text(a, R.id.sporttask_btn));
		assertEquals(2, dosport());
		assertEquals(2, p.getInt("sportstate", 0));
		home(a);
		// Home after finishing must not drop the record back to 1.
		assertEquals(2, dosport());

		a = fromOverview();
		// A reopened screen restores the finished state with 0 minutes.
		assertEquals("我已完成任务", text(a, R.id.sporttask_btn));
		assertEquals("0分钟", text(a, R.id.sporttask_time));
	}

	private static SportTaskActivity pausedAgo(int minutesAgo, int left) {
		// The pause time is written in the "yyyy-MM-dd HH:mm" form, minutesAgo before now, with
		// state 1 and the paused flag, so opening the screen reads it as an earlier pause.
		String at = new SimpleDateFormat("yyyy-MM-dd HH:mm")
				.format(new Date(System.currentTimeMillis() - minutesAgo * 60000L));
		prefs("sport_info").edit().putString("pauseday", day(0)).putString("pausetime", at)
				.putInt("sporttime", left).putInt("sportstate", 1).putBoolean("ispause", true).commit();
		return fromOverview();
	}

	@Test
	public void longPauseAddsMinutesOrRestarts() {
		choosePlan(2, 1, 56);
		// After a 45-minute pause with 10 minutes left, the test expects 20 minutes added, giving
		// 30, and the screen still paused.
		SportTaskActivity a = pausedAgo(45, 10);
		assertEquals("运动时间加20分钟！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("30分钟", text(a, R.id.sporttask_time));
		assertEquals("继续任务", text(a, R.id.sporttask_btn));

		// A 200-minute pause instead restarts at the full 35 minutes.
		a = pausedAgo(200, 10);
		assertEquals("重新开始！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertEquals("35分钟", text(a, R.id.sporttask_time));
	}

	@Test
	public void backWhileRunningAsksAndPauses() {
		choosePlan(2, 1, 56);
		SportTaskActivity a = fromOverview();
		click(a, R.id.sporttask_btn);
		// Back while counting asks for confirmation. Confirming pauses, keeps the record at 1 and
		// finishes the screen, and the overview then shows the cross mark.
		click(a, R.id.title_back);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定要暂停训练吗？", shadowOf(d).getTitle().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle();
		assertTrue(a.isFinishing());
		assertTrue(prefs("sport_info").getBoolean("ispause", false));
		assertEquals(1, dosport());
		SexAscensionActivity s = Robolectric.buildActivity(SexAscensionActivity.class).setup().get();
		assertEquals(R.drawable.cha, drawableId(s.findViewById(R.id.sexasc_rw1_img)));
	}

	@Test
	public void coveringARunningCountdownKeepsItRunning() throws Exception {
		choosePlan(2, 1, 56);
		// The state is not paused and has 10 minutes left, so starting counts down from 10.
		prefs("sport_info").edit().putString("pauseday", day(0)).putInt("sporttime", 10).putInt("sportstate", 1).commit();
		ActivityController<SportTaskActivity> c = openFromOverview();
		SportTaskActivity a = c.get();
		click(a, R.id.sporttask_btn);
		minutes(a, 1);
		// A pause/resume without Home, such as a dialog covering the screen, keeps the countdown
		// running at 9.
		c.pause().resume();
		assertEquals("9分钟", text(a, R.id.sporttask_time));
		assertEquals("暂停任务", text(a, R.id.sporttask_btn));
		// Home still pauses it, and the return offers to continue.
		home(a);
		// After Home, a full stop and return offers to continue instead of running on.
		c.pause().stop().restart().start().resume();
		assertEquals("继续任务", text(a, R.id.sporttask_btn));
	}

	@Test
	public void leavingTheScreenStopsItsTimer() throws Exception {
		choosePlan(2, 1, 56);
		ActivityController<SportTaskActivity> c = openFromOverview();
		click(c.get(), R.id.sporttask_btn);
		Field f = SportTaskActivity.class.getDeclaredField("timer");
		f.setAccessible(true);
		// The running Timer is captured before the screen is destroyed.
		Timer t = (Timer) f.get(c.get());
		c.pause().stop().destroy();
		// java.util.Timer throws IllegalStateException on schedule once it has been cancelled, so
		// this proves destroy cancelled it.
		assertThrows(IllegalStateException.class, () -> t.schedule(new TimerTask() {
			public void run() {
			}
		}, 60000));
	}
}
