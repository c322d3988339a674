package sg.prirarel.planb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.prirarel.MainActivity;
import sg.prirarel.PlanIntroduceActivity;
import sg.prirarel.R;
import sg.prirarel.SelfTestResultActivity;

/** Job 8: the plan introduction, opened from the plan name on the main screen. */
@RunWith(RobolectricTestRunner.class)
public class PlanIntroduceTabsTest {
	private static final int[] LINS = { R.id.introduce1_lin1, R.id.introduce1_lin2,
			R.id.introduce1_lin3, R.id.introduce1_lin4 };

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static PlanIntroduceActivity open(String name) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), PlanIntroduceActivity.class)
				.putExtra("name", name);
		PlanIntroduceActivity a = Robolectric.buildActivity(PlanIntroduceActivity.class, i).setup().get();
		idle();
		return a;
	}

	/** Only block n of the first tab is shown. */
	private static void assertBlock(Activity a, int n) {
		for (int k = 0; k < LINS.length; k++) {
			assertEquals("block " + k, k == n ? View.VISIBLE : View.GONE,
					a.findViewById(LINS[k]).getVisibility());
		}
	}

	@Test
	public void firstTabShowsThePlanAndTabsSwitchFragments() {
		Intent r = new Intent(RuntimeEnvironment.getApplication(), SelfTestResultActivity.class)
				.putExtra("score", 55);
		Activity res = Robolectric.buildActivity(SelfTestResultActivity.class, r).setup().get();
		res.findViewById(R.id.selftestres_lin2).performClick();
		res.findViewById(R.id.selftestres_btn).performClick();
		idle();
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.main_tv1).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(PlanIntroduceActivity.class.getName(), next.getComponent().getClassName());
		PlanIntroduceActivity a = Robolectric.buildActivity(PlanIntroduceActivity.class, next).setup().get();
		idle();

		assertEquals("迅速持久型方案", text(a, R.id.planintroduce_name));
		assertEquals("方案核心:运动法+饮食法", text(a, R.id.planintroduce_hexin));
		assertEquals(4f, ((RatingBar) a.findViewById(R.id.planintroduce_rating)).getRating(), 0f);
		assertEquals("使用人数:5112人\n点评人数:4890人", text(a, R.id.planintroduce_mancount));
		assertTrue(text(a, R.id.introduce1_tv).startsWith("能改善身体柔韧性"));
		assertBlock(a, 1);

		View first = a.fragments.get(0).getView();
		a.findViewById(R.id.planintroduce_rb2).performClick();
		idle();
		assertEquals(View.GONE, first.getVisibility());
		assertTrue(a.fragments.get(1).isAdded());
		assertEquals(View.VISIBLE, a.fragments.get(1).getView().getVisibility());

		a.findViewById(R.id.planintroduce_rb1).performClick();
		idle();
		assertEquals(View.VISIBLE, first.getVisibility());
		assertEquals(View.GONE, a.fragments.get(1).getView().getVisibility());
	}

	@Test
	public void eachPlanNameGetsItsCoreAndBlock() {
		String[][] plans = { { "全面提升型方案", "方案核心:性体能三步唤醒法" },
				{ "迅速持久型方案", "方案核心:运动法+饮食法" }, { "活力性体能方案", "方案核心:运动法" },
				{ "补充性体能方案", "方案核心:饮食法" } };
		for (int n = 0; n < plans.length; n++) {
			PlanIntroduceActivity a = open(plans[n][0]);
			assertEquals(plans[n][1], text(a, R.id.planintroduce_hexin));
			assertEquals(5f - n, ((RatingBar) a.findViewById(R.id.planintroduce_rating)).getRating(), 0f);
			assertBlock(a, n);
		}
	}
}
