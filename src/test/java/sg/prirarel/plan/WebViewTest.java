/*
 * Checks the consultation page: the main screen's third button opens the web screen with a "url"
 * extra, the WebView loads exactly that address, and back finishes the screen.
 */
package sg.prirarel.plan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static sg.prirarel.plan.PlanSupport.*;

import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import sg.prirarel.MainActivity;
import sg.prirarel.R;
import sg.prirarel.WebViewActivity;

@RunWith(RobolectricTestRunner.class)
public class WebViewTest {

	@Test
	public void consultationPageOpensItsAddressAndBackCloses() {
		MainActivity m = Robolectric.buildActivity(MainActivity.class).setup().get();
		click(m, R.id.main_btn3);
		Intent i = started(m, WebViewActivity.class);
		WebViewActivity w = Robolectric.buildActivity(WebViewActivity.class, i).setup().get();
		assertEquals("在线咨询", text(w, R.id.webview_title));
		WebView web = w.findViewById(R.id.onlcon_web);
		// The shadow records the last address given to loadUrl, so it must equal the extra
		// unchanged.
		assertEquals(i.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
		assertTrue(i.getStringExtra("url").startsWith("http://"));
		click(w, R.id.title_back);
		// Back on this page closes it instead of navigating inside the WebView.
		assertTrue(w.isFinishing());
	}
}
