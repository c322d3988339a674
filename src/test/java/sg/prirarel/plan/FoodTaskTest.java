/*
 * Robolectric tests of the daily food task page, opened the way the plan overview's first row
 * opens it. One test chooses a plan and checks today's dish, and that its button marks the day
 * done in the database and stays grey on reopening. The other chooses no plan and checks that the
 * page switches to a consultation variant whose button opens a web page. PlanSupport supplies plan
 * setup, clicks, started intents and text lookups.
 */
package sg.prirarel.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static sg.prirarel.plan.PlanSupport.*;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sg.prirarel.FoodTaskActivity;
import sg.prirarel.MainActivity;
import sg.prirarel.R;
import sg.prirarel.SexAscensionActivity;
import sg.prirarel.WebViewActivity;
import sg.prirarel.dao.DBHelper;
import sg.prirarel.dao.recordBean;

@RunWith(RobolectricTestRunner.class)
public class FoodTaskTest {

	/** Opens the food task the way the plan overview's first row does. */
	private static FoodTaskActivity fromOverview() {
		SexAscensionActivity s = Robolectric.buildActivity(SexAscensionActivity.class).setup().get();
		click(s, R.id.sexasc_lin1);
		Intent i = started(s, FoodTaskActivity.class);
		return Robolectric.buildActivity(FoodTaskActivity.class, i).setup().get();
	}

	/**
	 * Background colour of a finished button, compared against the button's ColorDrawable.
	 */
	private final int grey = app().getResources().getColor(R.color.blue_btn_gray);

	@Test
	public void dishOfTheDayAndItsButtonMarksTodayDone() {
		choosePlan(3, 2, 65);
		FoodTaskActivity f = fromOverview();
		assertEquals("韭菜炒鸡蛋", text(f, R.id.foodtask_title));
		assertEquals(R.drawable.s_food13, drawableId(f.findViewById(R.id.foodtask_img)));
		assertTrue(text(f, R.id.foodtask_tv2).startsWith("原料：韭菜"));
		View btn = f.findViewById(R.id.sporttask_btn);
		// The click records today's food result in the database and disables the button.
		click(f, R.id.sporttask_btn);
		assertFalse(btn.isClickable());
		assertEquals(grey, ((ColorDrawable) btn.getBackground()).getColor());
		assertEquals(2, new recordBean().findOneDayFood(new DBHelper(app()), day(0)).getResults());

		// Reopening must show the button already grey, which is read back from the stored record
		// for today.
		f = fromOverview();
		assertEquals(grey, ((ColorDrawable) f.findViewById(R.id.sporttask_btn).getBackground()).getColor());
		click(f, R.id.title_back);
		assertTrue(f.isFinishing());
		// Going back finishes the page and starts MainActivity with exactly
		// FLAG_ACTIVITY_CLEAR_TOP.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP, started(f, MainActivity.class).getFlags());
	}

	@Test
	public void wakeUpCheckOpensTheOnlineConsultation() {
		// With no plan chosen, the page shows the consultation variant: no dish image, and a
		// button that opens a WebViewActivity with a title and an http url.
		FoodTaskActivity f = fromOverview();
		assertEquals("唤醒法服务", text(f, R.id.foodtask_titlebar));
		assertEquals(View.GONE, f.findViewById(R.id.foodtask_img).getVisibility());
		assertEquals("了解更多专业知识", text(f, R.id.sporttask_btn));
		click(f, R.id.sporttask_btn);
		Intent w = started(f, WebViewActivity.class);
		assertEquals("在线咨询", w.getStringExtra("title"));
		assertTrue(w.getStringExtra("url").startsWith("http://"));
	}
}
