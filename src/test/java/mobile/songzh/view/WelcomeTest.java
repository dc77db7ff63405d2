/*
 * Checks that the welcome screen stores the server's update check in the "Localconfig"
 * preferences. It also checks that Login is started with type "Welcome" exactly at the
 * three-second mark, and that the screen then finishes.
 */
package mobile.songzh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WelcomeTest extends ServerTest {

	@Test
	public void storesTheUpdateCheckAndOpensLoginAfterThreeSeconds() throws Exception {
		Welcome welcome = Robolectric.buildActivity(Welcome.class).setup().get();
		final SharedPreferences share = welcome.getSharedPreferences("Localconfig", 0);
		// The other keys are read only once "version" has appeared.
		waitUntil(() -> share.contains("version"));
		// the app is 1.0, the server holds 1.1
		assertEquals("1", share.getString("needupdate", null));
		assertEquals("1.1", share.getString("version", null));
		// The download URL must point at the test server.
		assertTrue(share.getString("url", "").startsWith(server.getBaseUrl()));
		assertTrue(share.getString("changelog", "").length() > 0);

		// After 2900 ms of main-looper time nothing may have started yet; the next 100 ms reaches
		// 3000 ms, when Login must start.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
		assertEquals(null, shadowOf(welcome).getNextStartedActivity());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		Intent login = started(welcome, Login.class);
		assertEquals("Welcome", login.getStringExtra("type"));
		assertTrue(welcome.isFinishing());
	}
}
