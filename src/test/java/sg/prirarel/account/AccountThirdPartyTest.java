/*
 * Signs in through WeChat, Sina and QQ, from both the choice screen and the login screen. The app
 * writes its login state to the "logmes" preferences: userid, uid and islog. The tests check those
 * values against the platform's token, or against QQ's openid. AccountBackend records request URIs
 * from the moment requests(false) is called, so scheme() can confirm that the login and register
 * endpoints were reached over https. Signing in a second time after clearing logmes must return
 * the same uid. That shows the first pass registered the account and the second pass only logged
 * in.
 */
package sg.prirarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.net.URI;
import java.util.List;

import cn.sharesdk.framework.ShareSDK;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sg.prirarel.LoginActivity;
import sg.prirarel.R;
import sg.prirarel.RegAndLoginActivity;
import sg.prirarel.Wait;

/**
 * WeChat and Sina sign in through the ShareSDK stand-in, QQ through the Tencent stand-in; the app's
 * SinaLogin/TengxunLogin then log in with the token (QQ: the openid), or register it on first use.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountThirdPartyTest {
	/**
	 * The application context, whose preferences the app under test reads and writes.
	 */
	private Application app;

	@Before
	public void startSdk() {
		app = RuntimeEnvironment.getApplication();
		// Must run before any sign-in row is tapped, because getPlatform and the sign-in flow use
		// the started SDK.
		ShareSDK.initSDK(app); // MainActivity does this at the app's start
	}

	private SharedPreferences logmes() {
		// These are the preferences the tests read the app's login result from, and clear to make
		// the app count as logged out.
		return app.getSharedPreferences("logmes", Context.MODE_PRIVATE);
	}

	private LoginActivity openLoginScreen(RegAndLoginActivity choice) {
		// Opens the login screen from the choice screen. The LoginActivity is built from the
		// intent the choice screen fired, so it gets the same extras, and both screens stay alive
		// so a test can check that both finish.
		choice.findViewById(R.id.reglogin_btn2).performClick();
		Intent next = shadowOf(choice).getNextStartedActivity();
		return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
	}

	@Test
	public void wechatRegistersOnFirstUseThenLogsInToTheSameAccount() {
		// Taken before the activity is built, so every request made during the sign-in is recorded
		// in seen.
		List<URI> seen = AccountBackend.requests(false);
		RegAndLoginActivity first = Robolectric.buildActivity(RegAndLoginActivity.class).setup().get();
		first.findViewById(R.id.reglogin_lin1).performClick();
		Wait.until(first::isFinishing);
		String token = ShareSDK.getPlatform("Wechat").getDb().getToken();
		// The app keeps only the last ten characters of the token as the userid. For example, a
		// 32-character token gives substring(22).
		assertEquals(token.substring(token.length() - 10), logmes().getString("userid", null));
		assertEquals("https", AccountBackend.scheme(seen, "/member/phonelogin.php"));
		// On first use both endpoints are hit: the login attempt and then the registration of the
		// new token.
		assertEquals("https", AccountBackend.scheme(seen, "/member/regnewphone.php"));
		String uid = logmes().getString("uid", null);

		// commit() writes at once, so the next activity sees a logged-out app and runs the sign-in
		// flow again.
		logmes().edit().clear().commit();
		RegAndLoginActivity again = Robolectric.buildActivity(RegAndLoginActivity.class).setup().get();
		again.findViewById(R.id.reglogin_lin1).performClick();
		Wait.until(again::isFinishing);
		// The same uid on the second pass means the token was found and logged in, not registered
		// again.
		assertEquals(uid, logmes().getString("uid", null));
	}

	@Test
	public void sinaFromLoginScreenClosesBothScreens() {
		RegAndLoginActivity choice = Robolectric.buildActivity(RegAndLoginActivity.class).setup().get();
		LoginActivity login = openLoginScreen(choice);

		login.findViewById(R.id.login_lin1).performClick();
		// Signing in from the login screen must close both the login screen and the choice screen
		// beneath it.
		Wait.until(() -> login.isFinishing() && choice.isFinishing());

		String token = ShareSDK.getPlatform("SinaWeibo").getDb().getToken();
		assertEquals(token.substring(token.length() - 10), logmes().getString("userid", null));
		assertTrue(logmes().getBoolean("islog", false));
	}

	/** The first QQ sign-in registers (TengxunLogin.RegPostdate) and must close both screens. */
	@Test
	public void qqFirstSignInFromLoginScreenClosesBothScreens() {
		RegAndLoginActivity choice = Robolectric.buildActivity(RegAndLoginActivity.class).setup().get();
		LoginActivity login = openLoginScreen(choice);

		login.findViewById(R.id.login_lin2).performClick();
		// The login flag is awaited first, so a timeout on the next wait points at the screens not
		// closing rather than at the sign-in failing.
		Wait.until(() -> logmes().getBoolean("islog", false));
		Wait.until(() -> login.isFinishing() && choice.isFinishing());

		String openid = app.getSharedPreferences("tencent", 0).getString("openid", null);
		// For QQ the userid is the first ten characters of the stored openid, unlike the token
		// tail used for WeChat and Sina.
		assertEquals(openid.substring(0, 10), logmes().getString("userid", null));
	}

	@Test
	public void qqFromChoiceScreenRegistersOnFirstUseThenLogsIn() {
		List<URI> seen = AccountBackend.requests(false);
		RegAndLoginActivity first = Robolectric.buildActivity(RegAndLoginActivity.class).setup().get();
		first.findViewById(R.id.reglogin_lin2).performClick();
		Wait.until(first::isFinishing);
		assertEquals("https", AccountBackend.scheme(seen, "/member/phonelogin.php"));
		assertEquals("https", AccountBackend.scheme(seen, "/member/regnewphone.php"));
		String uid = logmes().getString("uid", null);

		logmes().edit().clear().commit();
		// QQ hands out a new access token at each sign-in; the user stays the same
		app.getSharedPreferences("tencent", 0).edit().putString("access_token", "fresh" + System.nanoTime()).commit();
		// The access token has changed but the openid has not, so getting the same uid shows that
		// QQ accounts are matched by openid.
		RegAndLoginActivity again = Robolectric.buildActivity(RegAndLoginActivity.class).setup().get();
		again.findViewById(R.id.reglogin_lin2).performClick();
		Wait.until(again::isFinishing);
		assertEquals(uid, logmes().getString("uid", null));
	}
}
