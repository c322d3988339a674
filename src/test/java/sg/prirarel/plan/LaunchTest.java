/*
 * Checks the launch path: the splash screen hands over to the self-test after a delay, and the
 * self-test sends the user straight to the main screen once a plan has been marked chosen. Each
 * step builds the next activity from the Intent that the previous one started, so the chain
 * follows real navigation.
 */
package sg.prirarel.plan;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.prirarel.plan.PlanSupport.*;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sg.prirarel.MainActivity;
import sg.prirarel.R;
import sg.prirarel.SelfTestActivity;
import sg.prirarel.Welcome;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

	@Test
	public void splashOpensSelfTestAfterTwoSeconds() {
		Welcome w = Robolectric.buildActivity(Welcome.class).setup().get();
		// Waiting 1900 ms must start nothing. The extra 100 ms below then reaches exactly 2000 ms,
		// so the hand-over is pinned to the two-second mark from both sides.
		shadowOf(Looper.getMainLooper()).idleFor(1900, MILLISECONDS);
		assertNull(shadowOf(w).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(100, MILLISECONDS);
		Intent i = started(w, SelfTestActivity.class);
		assertTrue(w.isFinishing());
		// The test screen is built from the captured Intent, so it gets whatever extras the splash
		// screen put on it.
		SelfTestActivity t = Robolectric.buildActivity(SelfTestActivity.class, i).setup().get();
		// A fresh test starts at question index 0, and the counter shows it as "1".
		assertEquals(sg.prirarel.utility.Data.getSelftestTitle(0), text(t, R.id.selftest_title));
		assertEquals("1", text(t, R.id.selftest_tv));
	}

	@Test
	public void chosenPlanSkipsTheTest() {
		// Only "ismain" is stored, with no "plan". The main screen still shows the same name that
		// SexAscensionTest expects for plan 0.
		prefs("self_test").edit().putBoolean("ismain", true).commit();
		SelfTestActivity t = Robolectric.buildActivity(SelfTestActivity.class).setup().get();
		Intent i = started(t, MainActivity.class);
		assertTrue(t.isFinishing());
		MainActivity m = Robolectric.buildActivity(MainActivity.class, i).setup().get();
		assertEquals("全面提升型方案", text(m, R.id.main_tv1));
		assertEquals("性体能三步唤醒疗法", text(m, R.id.main_tv2_1));
	}
}
