/*
 * Checks reminders end to end: the settings screen keeps its switch and time in the "setting"
 * preferences; exiting the main screen schedules the alarms and switching off cancels them; and a
 * fired alarm starts AlarmService, which posts a notification that opens the main screen.
 */
package sg.prirarel.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.prirarel.plan.PlanSupport.*;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.widget.CheckBox;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import sg.prirarel.MainActivity;
import sg.prirarel.MySetting;
import sg.prirarel.R;
import sg.prirarel.service.AlarmService;

@RunWith(RobolectricTestRunner.class)
public class ReminderTest {

	private static MainActivity main() {
		return Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@Test
	public void settingKeepsSwitchAndTimeAndOffCancelsTheAlarms() {
		// The main screen is built first, so the settings screen runs alongside it as it does in
		// the app.
		MainActivity m = main();
		MySetting s = Robolectric.buildActivity(MySetting.class).setup().get();
		CheckBox cb = s.findViewById(R.id.mysetting_cb_kaiguang);
		// Before anything is saved, the screen shows 15:00 with reminders off.
		assertEquals("15:00", text(s, R.id.mysetting_tv_time));
		assertFalse(cb.isChecked());
		click(s, R.id.mysetting_cb_kaiguang);
		assertTrue(cb.isChecked());
		assertTrue(prefs("setting").getBoolean("isuse", false));

		click(s, R.id.mysetting_rela2);
		TimePickerDialog d = (TimePickerDialog) ShadowDialog.getLatestDialog();
		// The picker is set to 9:05 and confirmed with the positive button. Both the label and the
		// stored "time" read "9:05": the hour is not zero-padded but the minutes are.
		d.updateTime(9, 5);
		d.getButton(Dialog.BUTTON_POSITIVE).performClick();
		idle();
		assertEquals("9:05", text(s, R.id.mysetting_tv_time));
		assertEquals("9:05", prefs("setting").getString("time", ""));

		// Exiting with the switch on schedules alarms, so the switch-off below has something to
		// cancel.
		exitMain(m);

		MainActivity open = main();
		click(s, R.id.mysetting_cb_kaiguang);
		assertFalse(cb.isChecked());
		assertFalse(prefs("setting").getBoolean("isuse", true));
		// Switching off must leave no scheduled alarm.
		assertEquals(0, alarms().size());
		// turning reminders off leaves the main screen open
		assertFalse(open.isFinishing());

		// A new settings screen has to restore both the switch and the time from the preferences,
		// not from the old views.
		s = Robolectric.buildActivity(MySetting.class).setup().get();
		assertFalse(((CheckBox) s.findViewById(R.id.mysetting_cb_kaiguang)).isChecked());
		assertEquals("9:05", text(s, R.id.mysetting_tv_time));
	}

	@Test
	public void firedAlarmPostsItsReminder() {
		// The same 21:30 setup as the exit test, giving four alarms.
		prefs("setting").edit().putBoolean("isuse", true).putString("time", "21:30").commit();
		exitMain(main());
		// Robolectric keeps a PendingIntent's Intent by reference, and removeReceive hands one
		// Intent to all four, so only the last alarm set keeps its own number here.
		alarmManager().fireAlarm(alarms().get(3));
		idle();
		// The alarm's PendingIntent starts a service, and Robolectric records that start on the
		// application shadow.
		Intent svc = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
		assertEquals(AlarmService.class.getName(), svc.getComponent().getClassName());
		// Id 4 belongs to the fourth and last alarm, the one fired above.
		assertEquals(4, svc.getIntExtra("id", 0));

		// The captured Intent is run through onStartCommand with flags 0 and start id 1, as the
		// system would deliver it.
		Robolectric.buildService(AlarmService.class, svc).create().startCommand(0, 1);
		NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> posted = shadowOf(nm).getAllNotifications();
		// The single delivered alarm must lead to exactly one notification.
		assertEquals(1, posted.size());
		Notification n = posted.get(0);
		assertEquals("男性性体能提醒", n.extras.getString(Notification.EXTRA_TITLE));
		assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("工作繁忙？没时间？"));
		// The content intent of the notification has to open the main screen.
		assertEquals(MainActivity.class.getName(),
				shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
	}
}
