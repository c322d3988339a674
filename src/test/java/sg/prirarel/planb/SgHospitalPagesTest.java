package sg.prirarel.planb;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.widget.Gallery;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sg.prirarel.MainActivity;
import sg.prirarel.R;
import sg.prirarel.SgHospitalActivity;
import sg.prirarel.WebViewActivity;

/** Job 11: the hospital pages, as the account screen opens them (no extras). */
@RunWith(RobolectricTestRunner.class)
public class SgHospitalPagesTest {
	private static final int[] BARS = { R.id.sghospital_rb1_titleck1, R.id.sghospital_rb2_titleck2,
			R.id.sghospital_rb3_titleck3 };

	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Page n is shown and only its title bar is blue. */
	private static void assertPage(Activity a, int n) {
		ViewPager vp = (ViewPager) a.findViewById(R.id.sghospital_viewpager);
		assertEquals(n, vp.getCurrentItem());
		int blue = a.getResources().getColor(R.color.blue);
		for (int k = 0; k < BARS.length; k++) {
			int color = ((ColorDrawable) a.findViewById(BARS[k]).getBackground()).getColor();
			assertEquals("bar " + k, k == n, color == blue);
		}
	}

	/** A finger drags the pager from right to left. */
	private static void swipeLeft(ViewPager vp) {
		int w = vp.getWidth(), y = vp.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		vp.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * 0.9f, y, 0));
		for (int s = 1; s <= 8; s++) {
			vp.dispatchTouchEvent(MotionEvent.obtain(t, t + s * 10, MotionEvent.ACTION_MOVE, w * (0.9f - s * 0.1f), y, 0));
		}
		vp.dispatchTouchEvent(MotionEvent.obtain(t, t + 90, MotionEvent.ACTION_UP, w * 0.1f, y, 0));
		idle();
	}

	@Test
	public void tabsAndSwipeTurnPagesWithTheTitleBarAndConsultOpensTheWebPage() {
		Activity a = Robolectric.buildActivity(SgHospitalActivity.class).setup().get();
		idle();
		assertPage(a, 0);

		a.findViewById(R.id.sghospital_rb2).performClick();
		idle();
		assertPage(a, 1);
		TextView caption = (TextView) a.findViewById(R.id.sghospital_tv);
		assertEquals("关爱两性健康阳光工程\n广东地区成员单位", caption.getText().toString());
		Gallery gallery = (Gallery) a.findViewById(R.id.sghospital_gallery);
		assertEquals(7, gallery.getCount());
		gallery.setSelection(3);
		idle();
		assertEquals("中国中医科学院\n不孕不育临床诊疗协作医院", caption.getText().toString());

		ViewPager vp = (ViewPager) a.findViewById(R.id.sghospital_viewpager);
		swipeLeft(vp);
		assertPage(a, 2);

		// the swipe checked the third tab, so the second can be tapped again
		a.findViewById(R.id.sghospital_rb2).performClick();
		idle();
		assertPage(a, 1);

		a.findViewById(R.id.sghospital_btn).performClick();
		Intent web = shadowOf(a).getNextStartedActivity();
		assertEquals(WebViewActivity.class.getName(), web.getComponent().getClassName());
		assertEquals("在线咨询", web.getStringExtra("title"));
		assertEquals(MainActivity.b_DeviceID
				? "http://www.hospital-a.example/plus/appswt/?fr=appentry&url=app"
				: "http://www.clinic-b.example/plus/appswt/?fr=appentry&url=http://www.clinic-b.example/appswt/",
				web.getStringExtra("url"));
	}
}
