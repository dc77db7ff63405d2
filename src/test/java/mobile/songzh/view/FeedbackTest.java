/*
 * Opens Feedback from Setting's link, checks that an empty email and then an empty suggestion are
 * refused with a toast each while the screen stays open, and checks that a full form is sent and
 * closes the screen with the success toast.
 */
package mobile.songzh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest extends ServerTest {

	/**
	 * Fills both fields and then taps send, so each call replaces the previous text.
	 */
	private static void send(Feedback feedback, String email, String text) {
		((EditText) feedback.findViewById(R.id.editview_feedback_01)).setText(email);
		((EditText) feedback.findViewById(R.id.editview_feedback_02)).setText(text);
		feedback.findViewById(R.id.button_feedback_ok).performClick();
	}

	@Test
	public void sendsTheSuggestionAndCloses() throws Exception {
		Intent intent = click(SettingTest.setting(), R.id.textview_setting_04);
		final Feedback feedback = Robolectric.buildActivity(Feedback.class, intent).setup().get();
		send(feedback, "", "很好");
		assertEquals("请输入您的邮箱", ShadowToast.getTextOfLatestToast());
		send(feedback, "me@example.com", "");
		assertEquals("请输入您的意见或建议", ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());

		send(feedback, "me@example.com", "希望加上英文语音导览");
		// Sending runs off the main thread, so the test waits for the screen to finish.
		waitUntil(() -> feedback.isFinishing());
		assertEquals("反馈成功！", ShadowToast.getTextOfLatestToast());
	}
}
