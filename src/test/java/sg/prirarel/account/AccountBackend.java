/*
 * Helpers through which tests talk to the backend directly. post sends a form-encoded POST and
 * parses the JSON reply, register and login are built on it, and loggedInUser also writes a device
 * login into the logmes preferences. requests installs a process-wide ProxySelector that records
 * every URI the JDK routes and can make every connection fail. The selector stays in place until
 * it is replaced, so tests that go offline reset it afterwards.
 */
package sg.prirarel.account;

import java.io.ByteArrayOutputStream;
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
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import android.content.Context;

import org.json.JSONObject;

/** The tests' own view of the backend stand-in: sets up accounts and reads back what the app sent. */
final class AccountBackend {
	private AccountBackend() {
	}

	/** A fresh account name of at most 6 characters, as RegisterActivity allows. */
	static String newName() {
		// 2176782336 is 36 to the sixth power, so the remainder prints as at most six base-36
		// digits; for example, 36 prints as "10".
		return Long.toString(System.nanoTime() % 2176782336L, 36);
	}

	static JSONObject register(String userid, String pwd) throws Exception {
		return post("http://www.fitplan.example/member/regnewphone.php", "userid", userid, "userpwd", pwd);
	}

	static JSONObject login(String userid, String pwd) throws Exception {
		return post("http://www.memberhost.example/member/phonelogin.php?dopost=login", "userid", userid, "pwd", pwd);
	}

	/** A new account, logged in on the device as LoginActivity leaves it; returns the login answer. */
	static JSONObject loggedInUser(Context context) throws Exception {
		String name = newName();
		register(name, "secret1");
		JSONObject u = login(name, "secret1");
		// commit writes synchronously, so an activity built right after this call sees the login.
		context.getSharedPreferences("logmes", Context.MODE_PRIVATE).edit().putBoolean("islog", true)
				.putString("uid", u.getString("uid")).putString("userid", name).putString("pwd", "secret1")
				.putString("uname", u.getString("uname")).putString("face", u.getString("face")).commit();
		return u;
	}

	/**
	 * From here on notes the addresses the app's requests open, as the JDK's proxy selector sees them;
	 * offline, every request fails as with no network (its proxy's name does not resolve).
	 */
	static List<URI> requests(boolean offline) {
		List<URI> seen = new CopyOnWriteArrayList<>();
		// Replaces the JVM-wide default selector; HttpURLConnection consults it both for the app's
		// requests and for post.
		ProxySelector.setDefault(new ProxySelector() {
			@Override
			public List<Proxy> select(URI uri) {
				seen.add(uri);
				// Offline, the HTTP proxy's host name is unresolved, so the connection fails as it
				// would with no network; online, NO_PROXY connects directly.
				return List.of(offline ? new Proxy(Proxy.Type.HTTP, InetSocketAddress.createUnresolved("offline.invalid", 80))
						: Proxy.NO_PROXY);
			}

			@Override
			public void connectFailed(URI uri, SocketAddress sa, IOException e) {
			}
		});
		return seen;
	}

	/** The scheme ("http", "https") of the first request noted for the path. */
	static String scheme(List<URI> seen, String path) {
		// Matches on the path only, ignoring host and query; returns null when no such request was
		// seen.
		for (URI u : seen)
			if (u.getPath().equals(path))
				return u.getScheme();
		return null;
	}

	/**
	 * fields alternate name and value, and an odd count throws on the missing value. Example:
	 * ("a", "x y", "b", "1") gives the body a=x+y&b=1.
	 */
	static JSONObject post(String url, String... fields) throws Exception {
		StringBuilder body = new StringBuilder();
		for (int i = 0; i < fields.length; i += 2)
			body.append(i == 0 ? "" : "&").append(fields[i]).append('=')
					.append(URLEncoder.encode(fields[i + 1], "UTF-8"));
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
		try (OutputStream os = c.getOutputStream()) {
			os.write(body.toString().getBytes(StandardCharsets.UTF_8));
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// getInputStream throws IOException on an HTTP error status, so only successful replies
		// reach the JSON parse.
		try (InputStream in = c.getInputStream()) {
			in.transferTo(out);
		}
		// The reply must be a single JSON object; anything else makes JSONObject throw.
		return new JSONObject(out.toString("UTF-8"));
	}
}
