/*
 * Static helpers shared by the plan tests: access to the Robolectric application and its
 * preferences, dates in the yyyy-MM-dd form the app stores, seeding a chosen plan, and wrappers
 * that click or press back and then drain the main looper so that posted work has run before the
 * assertions. started() both takes and checks the next started Intent, so every call uses up one.
 * Robolectric gives each test a fresh application, but static fields of app classes persist, which
 * is what resetExit deals with.
 */
package sg.prirarel.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Comparator;
import java.util.List;

import sg.prirarel.MainActivity;
import sg.prirarel.dao.DBHelper;
import sg.prirarel.dao.recordBean;

/** Shared steps of the plan tests: preferences, a saved plan, started screens, shown texts. */
final class PlanSupport {
	private PlanSupport() {
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static SharedPreferences prefs(String name) {
		return app().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Calendar.add rolls over month and year ends, so day(total - 1) stays valid for any plan
	 * length. day(0) is today in the default time zone.
	 */
	static String day(int add) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, add);
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	/** A chosen plan (1 to 3) as SelfTestResultActivity stores it, records included. */
	static void choosePlan(int plan, int level, int totalday) {
		// The record store gets plan + 1, so plan 1 is written as 2. Level and plan decide which
		// day records are created.
		new recordBean().saveRecord(new DBHelper(app()), level, plan + 1);
		// commit() writes synchronously, so an activity built right after this call already sees
		// the values.
		prefs("self_test").edit().putInt("plan", plan).putInt("level", level)
				.putInt("totalday", totalday).putString("firstday", day(0))
				.putBoolean("ismain", true).commit();
	}

	static void idle() {
		// idle() runs every task due now on the main looper. Delayed tasks wait for idleFor.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static Intent started(Activity a, Class<?> expected) {
		// The next recorded Intent is removed from the queue. A null fails with "nothing started",
		// and otherwise the target class is compared by name.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertNotNull("nothing started", i);
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Draining the looper after the click lets handlers and dialogs posted by the listener run
		// before the caller asserts.
		idle();
	}

	static int drawableId(View v) {
		Drawable d = v.getBackground();
		// A missing background gives 0. Otherwise the result is the resource id that Robolectric
		// recorded when loading the drawable, so callers compare it directly with R.drawable ids.
		return d == null ? 0 : shadowOf(d).getCreatedFromResId();
	}

	static void back(Activity a) {
		// onKeyDown is called directly, not dispatched through the window, so only the activity's
		// own key handling runs. Its return value is ignored here.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		idle();
	}

	/** Leaves the main screen with two back presses, as the user exits the app. */
	static void exitMain(MainActivity m) {
		// The armed state is cleared first, so the first press only arms and the second really
		// exits.
		resetExit();
		back(m);
		back(m);
	}

	static void resetExit() {
		try {
			// the armed state is static and a timer clears it 2 s after an earlier test's press
			Field f = MainActivity.class.getDeclaredField("isExit");
			f.setAccessible(true);
			f.set(null, false);
		} catch (ReflectiveOperationException e) {
			// A renamed or removed field fails the test instead of silently skipping the reset.
			throw new AssertionError(e);
		}
	}

	static ShadowAlarmManager alarmManager() {
		return shadowOf((AlarmManager) app().getSystemService(Context.ALARM_SERVICE));
	}

	/** The scheduled alarms, earliest first. */
	static List<ShadowAlarmManager.ScheduledAlarm> alarms() {
		// The list is copied and then sorted by trigger time, so index 0 is always the earliest
		// whatever order the alarms were set in. List.sort is stable, so equal times keep their
		// order.
		List<ShadowAlarmManager.ScheduledAlarm> l = new ArrayList<>(alarmManager().getScheduledAlarms());
		l.sort(Comparator.comparingLong(a -> a.triggerAtTime));
		return l;
	}
}
