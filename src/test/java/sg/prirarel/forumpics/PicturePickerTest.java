/*
 * Tests the two-step picture picker: PicbookActivity lists albums and PicMoreGridActivity selects
 * pictures within one album. It checks the "allphoto" limit and that a second tap unselects. Three
 * pictures are filed in two albums before each test, and the chosen paths come back in the
 * "morepath" extra.
 */
package sg.prirarel.forumpics;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sg.prirarel.R;
import sg.prirarel.communication.PicMoreGridActivity;
import sg.prirarel.communication.PicbookActivity;

@RunWith(RobolectricTestRunner.class)
public class PicturePickerTest {
	/**
	 * Path of a1, the expected picker result.
	 */
	private String a1;

	@Before
	public void fillMediaStore() throws Exception {
		// Filing order sets date_added: d1, then a1, then a2, which makes a2 the newest.
		HostMediaStore.install();
		HostMediaStore.addPicture("Download", "d1.png", 10, 10);
		a1 = HostMediaStore.addPicture("Camera", "a1.png", 30, 20);
		HostMediaStore.addPicture("Camera", "a2.png", 20, 30);
	}

	private static void click(GridView grid, int position) {
		// The position is passed as the item id too, and idling lets posted handlers and toasts
		// run.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** No more than "allphoto" pictures; a second tap unselects. */
	@Test
	public void keepsToTheLimit() {
		Intent start = new Intent().putExtra("allphoto", 1);
		start.setClassName("sg.prirarel", PicbookActivity.class.getName());
		PicbookActivity book = Robolectric.buildActivity(PicbookActivity.class, start).setup().get();
		// Album cell 0 has to be the Camera album, since the pictures that follow include a1.
		click(book.findViewById(R.id.picbook_gridview), 0);
		Intent next = shadowOf(book).getNextStartedActivityForResult().intent;
		PicMoreGridActivity more = Robolectric.buildActivity(PicMoreGridActivity.class, next).setup().get();
		GridView pics = more.findViewById(R.id.picmoregrid_gridview);

		click(pics, 0);
		assertEquals(android.view.View.VISIBLE, pics.getAdapter().getView(0, null, pics)
				.findViewById(R.id.gridview_one_picmore_isselected).getVisibility());
		// With the limit of 1 already taken, a second picture is refused with a toast and stays
		// unselected.
		click(pics, 1);
		assertEquals("最多选择1张图片", ShadowToast.getTextOfLatestToast());
		click(pics, 0); // unselect
		// After unselecting cell 0 the slot is free, so cell 1 (a1) is taken.
		click(pics, 1);
		more.findViewById(R.id.picmoregrid_lin).performClick();
		assertEquals(Arrays.asList(a1), // the older one, shown second
				shadowOf(more).getResultIntent().getStringArrayListExtra("morepath"));
	}
}
