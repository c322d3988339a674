/*
 * Checks login through LoginActivity against the backend. Correct credentials log in, store the
 * account in logmes and finish both the login screen and the choice screen that opened it. A wrong
 * password and empty fields each show a toast and leave the device logged out. Accounts are
 * registered directly through AccountBackend with fresh names, so tests do not collide.
 */
package sg.prirarel.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sg.prirarel.LoginActivity;
import sg.prirarel.R;
import sg.prirarel.RegAndLoginActivity;
import sg.prirarel.Wait;

/** LoginActivity logs in over https (its url); the stand-in's certificate is in the test trust store. */
@RunWith(RobolectricTestRunner.class)
public class AccountLoginTest {

	/**
	 * Fills both fields, taps login and drains the main looper, so validation toasts are already
	 * shown; backend replies may still need Wait.until.
	 */
	private void logIn(LoginActivity a, String user, String pwd) {
		((EditText) a.findViewById(R.id.log_edit_1)).setText(user);
		((EditText) a.findViewById(R.id.log_edit_2)).setText(pwd);
		a.findViewById(R.id.login_btn1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void rightPasswordLogsInAndClosesLoginScreens() throws Exception {
		String name = AccountBackend.newName();
		AccountBackend.register(name, "secret1");
		RegAndLoginActivity choice = Robolectric.buildActivity(RegAndLoginActivity.class).setup().get();
		// Login is opened from the choice screen because the test later expects that screen to
		// finish as well.
		choice.findViewById(R.id.reglogin_btn2).performClick();
		Intent next = shadowOf(choice).getNextStartedActivity();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();

		logIn(login, name, "secret1");
		// The screen finishes only after the backend reply has been handled, which takes real
		// time, hence the wait.
		Wait.until(login::isFinishing);

		SharedPreferences logmes = login.getSharedPreferences("logmes", 0);
		assertTrue(logmes.getBoolean("islog", false));
		assertEquals(name, logmes.getString("userid", null));
		assertEquals("secret1", logmes.getString("pwd", null));
		assertTrue(choice.isFinishing());
	}

	@Test
	public void wrongPasswordIsRefused() throws Exception {
		String name = AccountBackend.newName();
		AccountBackend.register(name, "secret1");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

		logIn(login, name, "secret2");
		Wait.until(() -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));

		assertFalse(login.isFinishing());
		assertFalse(login.getSharedPreferences("logmes", 0).getBoolean("islog", false));
	}

	@Test
	public void emptyFieldsAreRefused() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// The empty-field checks show their toasts without waiting for the network, so each toast
		// can be read right after logIn.
		logIn(login, "", "secret1");
		assertEquals("请输入您的账号", ShadowToast.getTextOfLatestToast());
		logIn(login, "someone", "");
		assertEquals("请输入您的密码", ShadowToast.getTextOfLatestToast());
		assertFalse(login.isFinishing());
	}
}
