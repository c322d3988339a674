package sg.prirarel.forumpics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.TextView;

import java.util.ArrayList;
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
	private String a1, a2;

	@Before
	public void fillMediaStore() throws Exception {
		HostMediaStore.install();
		HostMediaStore.addPicture("Download", "d1.png", 10, 10);
		a1 = HostMediaStore.addPicture("Camera", "a1.png", 30, 20);
		a2 = HostMediaStore.addPicture("Camera", "a2.png", 20, 30);
	}

	private static void click(GridView grid, int position) {
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Albums, then two pictures of one album, come back to the caller as morepath. */
	@Test
	public void picksPicturesOfAnAlbum() {
		Intent start = new Intent().putExtra("allphoto", 2);
		start.setClassName("sg.prirarel", PicbookActivity.class.getName());
		PicbookActivity book = Robolectric.buildActivity(PicbookActivity.class, start).setup().get();
		GridView albums = book.findViewById(R.id.picbook_gridview);
		assertEquals(2, albums.getAdapter().getCount());
		TextView name = albums.getAdapter().getView(0, null, albums).findViewById(R.id.gridview_one_picbook_name);
		TextView count = albums.getAdapter().getView(0, null, albums).findViewById(R.id.gridview_one_picbook_count);
		assertEquals("Camera", name.getText().toString());
		assertEquals("(2)", count.getText().toString());

		click(albums, 0);
		Intent next = shadowOf(book).getNextStartedActivityForResult().intent;
		assertEquals(PicMoreGridActivity.class.getName(), next.getComponent().getClassName());
		PicMoreGridActivity more = Robolectric.buildActivity(PicMoreGridActivity.class, next).setup().get();
		GridView pics = more.findViewById(R.id.picmoregrid_gridview);
		assertEquals(2, pics.getAdapter().getCount());
		click(pics, 0);
		click(pics, 1);
		more.findViewById(R.id.picmoregrid_lin).performClick();
		assertTrue(more.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(more).getResultCode());
		Intent picked = shadowOf(more).getResultIntent();

		shadowOf(book).receiveResult(next, Activity.RESULT_OK, picked);
		assertTrue(book.isFinishing());
		ArrayList<String> morepath = shadowOf(book).getResultIntent().getStringArrayListExtra("morepath");
		assertEquals(Arrays.asList(a2, a1), morepath); // newest first, both chosen
	}

	/** No more than "allphoto" pictures; a second tap unselects; done with none chosen is refused. */
	@Test
	public void keepsToTheLimit() {
		Intent start = new Intent().putExtra("allphoto", 1);
		start.setClassName("sg.prirarel", PicbookActivity.class.getName());
		PicbookActivity book = Robolectric.buildActivity(PicbookActivity.class, start).setup().get();
		click(book.findViewById(R.id.picbook_gridview), 0);
		Intent next = shadowOf(book).getNextStartedActivityForResult().intent;
		PicMoreGridActivity more = Robolectric.buildActivity(PicMoreGridActivity.class, next).setup().get();
		GridView pics = more.findViewById(R.id.picmoregrid_gridview);

		more.findViewById(R.id.picmoregrid_lin).performClick();
		assertEquals("请选择图片", ShadowToast.getTextOfLatestToast());
		click(pics, 0);
		assertEquals(android.view.View.VISIBLE, pics.getAdapter().getView(0, null, pics)
				.findViewById(R.id.gridview_one_picmore_isselected).getVisibility());
		click(pics, 1);
		assertEquals("最多选择1张图片", ShadowToast.getTextOfLatestToast());
		click(pics, 0); // unselect
		click(pics, 1);
		more.findViewById(R.id.picmoregrid_lin).performClick();
		assertEquals(Arrays.asList(a1), // the older one, shown second
				shadowOf(more).getResultIntent().getStringArrayListExtra("morepath"));
	}
}
