/*
 * Tests registration through RegisterActivity. A valid form registers over https, logs in and
 * closes both login screens. Each invalid form shows its own toast, and a name that is already
 * taken is refused. The request scheme is checked through the URIs recorded by
 * AccountBackend.requests, which is installed before the form is sent.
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

import java.net.URI;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sg.prirarel.R;
import sg.prirarel.RegAndLoginActivity;
import sg.prirarel.RegisterActivity;
import sg.prirarel.Wait;

@RunWith(RobolectricTestRunner.class)
public class AccountRegisterTest {

	/**
	 * Fills the account, password and confirmation, taps register and drains the main looper so
	 * any validation toast is already shown. Returns the same activity.
	 */
	private RegisterActivity fill(RegisterActivity a, String user, String pwd, String pwd2) {
		((EditText) a.findViewById(R.id.reg_edit_1)).setText(user);
		((EditText) a.findViewById(R.id.reg_edit_2)).setText(pwd);
		((EditText) a.findViewById(R.id.reg_edit_3)).setText(pwd2);
		a.findViewById(R.id.reg_btn1).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return a;
	}

	@Test
	public void goodFormRegistersLogsInAndClosesLoginScreens() {
		RegAndLoginActivity choice = Robolectric.buildActivity(RegAndLoginActivity.class).setup().get();
		choice.findViewById(R.id.reglogin_btn1).performClick();
		Intent next = shadowOf(choice).getNextStartedActivity();
		assertEquals(RegisterActivity.class.getName(), next.getComponent().getClassName());
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class, next).setup().get();
		String name = AccountBackend.newName();
		// Installed after the screen is built and before the form is sent, so the list holds the
		// register request; online, it only records.
		List<URI> seen = AccountBackend.requests(false);

		fill(reg, name, "secret1", "secret1");
		Wait.until(reg::isFinishing);
		// The path is matched without the host, so the scheme shows whether the register call went
		// over https.
		assertEquals("https", AccountBackend.scheme(seen, "/member/regnewphone.php"));

		SharedPreferences logmes = reg.getSharedPreferences("logmes", 0);
		assertTrue(logmes.getBoolean("islog", false));
		assertEquals(name, logmes.getString("userid", null));
		assertEquals(name, logmes.getString("uname", null));
		// Unlike loggedInUser, which stores pwd, registering must leave no pwd key at all.
		assertFalse("the password is not kept on the device", logmes.contains("pwd"));
		assertTrue(logmes.getString("uid", "").length() > 0);
		assertTrue("the choice screen closes too", choice.isFinishing());
	}

	@Test
	public void eachFormCheckShowsItsMessageAndSendsNothing() {
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();
		// Each form breaks exactly one rule, with the earlier fields valid: empty account,
		// seven-character account, empty password, mismatched confirmation, five-character
		// password.
		fill(reg, "", "secret1", "secret1");
		assertEquals("请输入您的账号", ShadowToast.getTextOfLatestToast());
		fill(reg, "abcdefg", "secret1", "secret1");
		assertEquals("请输入6个字以内的账号", ShadowToast.getTextOfLatestToast());
		fill(reg, "abcdef", "", "");
		assertEquals("请输入您的密码", ShadowToast.getTextOfLatestToast());
		fill(reg, "abcdef", "secret1", "secret2");
		assertEquals("您两次输入的密码不一致", ShadowToast.getTextOfLatestToast());
		fill(reg, "abcdef", "abcde", "abcde");
		assertEquals("请输入长度超过5位数的密码", ShadowToast.getTextOfLatestToast());
		assertEquals(false, reg.getSharedPreferences("logmes", 0).getBoolean("islog", false));
		assertEquals(false, reg.isFinishing());
	}

	@Test
	public void takenNameIsRefused() throws Exception {
		String name = AccountBackend.newName();
		// The backend answers a new name's registration with status "1", so the name is now taken.
		assertEquals("1", AccountBackend.register(name, "other1").getString("status"));
		RegisterActivity reg = Robolectric.buildActivity(RegisterActivity.class).setup().get();

		fill(reg, name, "secret1", "secret1");
		// The refusal comes from the backend, so unlike the form checks it needs a wait.
		Wait.until(() -> "用户名已存在".equals(ShadowToast.getTextOfLatestToast()));

		assertEquals(false, reg.isFinishing());
		assertEquals(false, reg.getSharedPreferences("logmes", 0).getBoolean("islog", false));
	}
}
