/*
 * Shared steps for the forum tests. Some steps drive the app's screens: opening the next started
 * activity, registering, tapping rows and the footer, pulling to refresh, and resizing for the
 * keyboard. Others talk to the backend directly through api(): newPost and total are built on it
 * and let tests set up data as other users would. network() and answers() swap the JVM-wide
 * default ProxySelector, either onto a dead port or onto a local server with a fixed answer.
 * DIRECT holds the original selector so it can be put back. A test that calls either method must
 * call network(true) afterwards, or later tests inherit the broken network.
 */
package sg.prirarel.forum;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import sg.prirarel.R;
import sg.prirarel.RegisterActivity;
import sg.prirarel.Wait;

/** What a user (or the host) does on the forum screens, shared by the forum tests. */
final class ForumSteps {
	private ForumSteps() {
	}

	/** Builds the activity the given one started last, from the intent it started it with. */
	static <T extends Activity> T next(Activity from, Class<T> type) {
		// Consumes the next started intent, so a second call on the same activity sees the intent
		// fired after it.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), i.getComponent().getClassName());
		return Robolectric.buildActivity(type, i).setup().get();
	}

	/** Registers a new account through the app's register page; the app then counts as logged in. */
	static String register() {
		// "f" plus the first five characters of a random UUID, such as "f3fa85", so each test
		// registers a new user name.
		String name = "f" + UUID.randomUUID().toString().substring(0, 5);
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		((EditText) reg.findViewById(R.id.reg_edit_1)).setText(name);
		((EditText) reg.findViewById(R.id.reg_edit_2)).setText("123456");
		((EditText) reg.findViewById(R.id.reg_edit_3)).setText("123456");
		reg.findViewById(R.id.reg_btn1).performClick();
		// The app counts as logged in once it sets islog in logmes. The uid it stored there is
		// returned for use as the author in api() calls.
		Wait.until(() -> RuntimeEnvironment.getApplication().getSharedPreferences("logmes", 0)
				.getBoolean("islog", false));
		return RuntimeEnvironment.getApplication().getSharedPreferences("logmes", 0)
				.getString("uid", null);
	}

	/**
	 * Data set-up straight against the backend stand-in, as another user's phone would send it. A
	 * field whose value is a File is sent as that file (multipart).
	 */
	static JSONObject api(String dopost, Object... fields) throws Exception {
		// The fields come as name, value pairs at even and odd indexes. An odd count makes
		// fields[i + 1] go past the end on the last pair.
		String b = "forumtestboundary";
		java.io.ByteArrayOutputStream body = new java.io.ByteArrayOutputStream();
		for (int i = 0; i < fields.length; i += 2) {
			// A File value is sent as a file part always named p.png with type image/png, whatever
			// the file holds.
			boolean file = fields[i + 1] instanceof java.io.File;
			body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"" + fields[i] + "\""
					+ (file ? "; filename=\"p.png\"\r\nContent-Type: image/png" : "") + "\r\n\r\n")
					.getBytes(StandardCharsets.UTF_8));
			body.write(file ? java.nio.file.Files.readAllBytes(((java.io.File) fields[i + 1]).toPath())
					: fields[i + 1].toString().getBytes(StandardCharsets.UTF_8));
			body.write("\r\n".getBytes(StandardCharsets.UTF_8));
		}
		// The closing boundary carries the trailing "--" that ends the multipart body.
		body.write(("--" + b + "--\r\n").getBytes(StandardCharsets.UTF_8));
		// The API action goes in the dopost query parameter, not in the body.
		HttpURLConnection c = (HttpURLConnection) new URL(
				"http://backend.example/plus/api/api.php?dopost=" + dopost).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + b);
		try (OutputStream out = c.getOutputStream()) {
			body.writeTo(out);
		}
		// HttpURLConnection throws on an error status here, so a failed set-up call fails the test
		// instead of returning JSON.
		try (InputStream in = c.getInputStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	/** Adds a post to a forum as another user and gives its id. */
	static String newPost(String forum, String title) throws Exception {
		// Posted as uid 4242, so the post belongs to a different user from the one a test may have
		// logged in.
		api("forum_article_add", "forum_id", forum, "title", title, "content", title + "的正文",
				"uid", "4242", "uname", "路人", "upic", "");
		// The id is found by listing up to 1000 rows and matching the title. Callers append
		// System.nanoTime() to titles so the match is unique. A forum with more than 1000 rows
		// could miss it and throw.
		JSONArray rows = api("forum_article_list", "forum_id", forum, "limit", "1000", "page", "0")
				.getJSONArray("data");
		for (int i = 0; i < rows.length(); i++)
			if (rows.getJSONObject(i).getString("title").equals(title))
				return rows.getJSONObject(i).getString("id");
		throw new AssertionError("post not stored: " + title);
	}

	/** How many rows the backend has in all for a paged list. */
	static int total(String dopost, String... fields) throws Exception {
		// Copies the fields into an Object array four slots longer and appends the paging. For
		// example, ("forum_id", "23") becomes ("forum_id", "23", "limit", "1000", "page", "0").
		Object[] all = java.util.Arrays.copyOf(fields, fields.length + 4, Object[].class);
		all[fields.length] = "limit";
		all[fields.length + 1] = "1000";
		all[fields.length + 2] = "page";
		all[fields.length + 3] = "0";
		Object data = api(dopost, all).get("data");
		// List actions return data as an array. Article detail returns an object whose "reply"
		// array holds the comments. Either count tops out at 1000.
		return data instanceof JSONArray ? ((JSONArray) data).length()
				: ((JSONObject) data).getJSONArray("reply").length();
	}

	/** The phone has no network while down: every connection fails. */
	static void network(boolean up) {
		// Stops any server started by answers(), so network(true) also ends a fixed-answer
		// backend.
		if (refusing != null)
			refusing.stop(0);
		refusing = null;
		// When down, every request goes through a proxy at local port 9, which the tests count on
		// nothing answering.
		ProxySelector.setDefault(up ? DIRECT : via(new InetSocketAddress("127.0.0.1", 9)));
	}

	/**
	 * Non-null only between answers() and the next network() call.
	 */
	private static com.sun.net.httpserver.HttpServer refusing;

	/** Every request gets this answer until network(true), as from a backend that refuses. */
	static void answers(String json) throws IOException {
		// Port 0 lets the system pick a free port. getAddress() below gives the one actually
		// bound.
		refusing = com.sun.net.httpserver.HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		refusing.createContext("/", x -> {
			byte[] body = json.getBytes(StandardCharsets.UTF_8);
			// Always status 200 with the exact body length, so only the JSON status tells the app
			// that the request was refused.
			x.sendResponseHeaders(200, body.length);
			x.getResponseBody().write(body);
			x.close();
		});
		refusing.start();
		ProxySelector.setDefault(via(refusing.getAddress()));
	}

	private static ProxySelector via(SocketAddress proxy) {
		return new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				// Every URI goes through the one HTTP proxy, so the app cannot reach the backend
				// directly while this selector is set.
				return List.of(new Proxy(Proxy.Type.HTTP, proxy));
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
			}
		};
	}

	/**
	 * Static fields are set in order when the class first loads, before any of its methods run, so
	 * this captures the selector that was in place before network() or answers() changed it.
	 */
	private static final ProxySelector DIRECT = ProxySelector.getDefault();

	/** The text of a view inside a list row or page. */
	static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The view the list shows at a list position (header and footer included). */
	static View row(ListView list, int position) {
		// Passes no view to reuse, so the adapter builds the row from its current data. That row
		// is not necessarily the view on screen.
		return list.getAdapter().getView(position, null, list);
	}

	static void tapRow(ListView list, int position) {
		list.performItemClick(row(list, position), position, list.getAdapter().getItemId(position));
		// Runs the work the click posted to the main looper, such as starting an activity, before
		// the caller checks the result.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the list's load-more footer, its last row. */
	static void tapFooter(ListView list) {
		// The footer is always the adapter's last row, so the position is count - 1.
		row(list, list.getAdapter().getCount() - 1).performClick();
	}

	/** Whether the footer still offers to load more. */
	static boolean footerShown(ListView list) {
		View footer = row(list, list.getAdapter().getCount() - 1);
		return footer.findViewById(R.id.load_more).getVisibility() == View.VISIBLE;
	}

	/** Drags the list down from its top and lets go, as a user pulls to refresh. */
	static void pullDown(ListView list) {
		// One gesture: down at y 20, moves every 20 pixels from 40 to 700, and up at 700 after 800
		// ms. That is far and slow enough to count as a pull, and the idle then runs the refresh
		// it starts.
		long t = SystemClock.uptimeMillis();
		float x = list.getWidth() / 2f;
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 20, 0));
		for (int y = 40; y <= 700; y += 20)
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 800, MotionEvent.ACTION_UP, x, 700, 0));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Resizes a page's root as the window does when the soft keyboard comes up or goes away. */
	static void keyboard(ViewGroup root, boolean shown) {
		ViewGroup.LayoutParams lp = root.getLayoutParams();
		// When shown, the root is made 300 pixels shorter than its parent. When hidden,
		// MATCH_PARENT gives the full height back.
		lp.height = shown ? ((View) root.getParent()).getHeight() - 300 : ViewGroup.LayoutParams.MATCH_PARENT;
		root.setLayoutParams(lp);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
