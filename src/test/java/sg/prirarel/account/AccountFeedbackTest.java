/*
 * Opens the feedback screen from the account screen's item and checks its input rules. An empty
 * text and a four-character text are each refused with their own toast. A six-character text is
 * posted, and the field is cleared once the success toast shows.
 */
package sg.prirarel.account;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import sg.prirarel.EvaluationsuggestionActivity;
import sg.prirarel.MyAccountActivity;
import sg.prirarel.R;
import sg.prirarel.Wait;

@RunWith(RobolectricTestRunner.class)
public class AccountFeedbackTest {

	@Test
	public void shortInputIsRefusedAndLongerIsSent() {
		MyAccountActivity account = Robolectric.buildActivity(MyAccountActivity.class).setup().get();
		// The feedback item starts the feedback screen; its intent is taken from the shadow and
		// used to build a real activity.
		account.findViewById(R.id.myaccount_rela7).performClick();
		Intent next = shadowOf(account).getNextStartedActivity();
		EvaluationsuggestionActivity a = Robolectric.buildActivity(EvaluationsuggestionActivity.class, next).setup().get();
		EditText edit = a.findViewById(R.id.evaluations_edit);

		a.findViewById(R.id.evaluations_btn).performClick();
		assertEquals("请输入您的反馈意见", ShadowToast.getTextOfLatestToast());
		edit.setText("太好用了");
		a.findViewById(R.id.evaluations_btn).performClick();
		// Runs posted main-thread work, so the toast for the short text has been shown before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("请输入多于5个字的反馈意见", ShadowToast.getTextOfLatestToast());

		edit.setText("希望多些运动");
		a.findViewById(R.id.evaluations_btn).performClick();
		Wait.until(() -> "发帖成功".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("", edit.getText().toString());
	}
}
