/*
 * Covers Login opened from Welcome. Entering without an account caches the POI type list and
 * starts MainTab. A good login stores the session and artist flag. Empty fields and a wrong
 * password are refused, and a connection cut short shows the network toast. Register is opened
 * from Login. As a guest, the button only goes back. A pending update from the last check is
 * offered in a dialog.
 */
package mobile.songzh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mobile.songzh.network.StaticInfo;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends ServerTest {

	@Test
	public void cachesTheTypeListAndEntersMainTab() throws Exception {
		Login login = loginFromWelcome();
		// The POI type list is written to a file while Login opens from Welcome.
		assertTrue(login.readFileData(StaticInfo.PoiTypeList).contains("\"poiTypeList\""));
		login.findViewById(R.id.button_login_into).performClick();
		started(login, MainTab.class);
		assertTrue(login.isFinishing());
	}

	@Test
	public void logsInAndStoresTheSession() throws Exception {
		final Login login = loginFromWelcome();
		enter(login, "13800138000", "123456");
		waitUntil(() -> login.isFinishing());
		started(login, MainTab.class);
		SharedPreferences share = login.getSharedPreferences("Localconfig", 0);
		// The session id and artist flag "1" are saved in "Localconfig" for later screens.
		assertFalse(share.getString("sessionId", "").isEmpty());
		assertEquals("1", share.getString("isartist", null));
	}

	@Test
	public void refusesAnEmptyPhoneOrAWrongPasswordAndSaysWhenTheAnswerBreaksOff() throws Exception {
		Login login = loginFromWelcome();
		// The phone number is checked before the password, and both checks happen before any
		// request.
		enter(login, "", "123456");
		assertEquals("手机号输入有误", ShadowToast.getTextOfLatestToast());
		enter(login, "13800138000", "");
		assertEquals("密码输入有误", ShadowToast.getTextOfLatestToast());

		enter(login, "13800138000", "wrong");
		waitUntil(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
		// A refused password stores no session.
		assertNull(login.getSharedPreferences("Localconfig", 0).getString("sessionId", null));

		// Changes the server address only around this click and restores it straight after, so the
		// cut-short answer affects only this login.
		System.setProperty("songzh.server", cutShort());
		enter(login, "13800138000", "123456");
		System.setProperty("songzh.server", server.getBaseUrl());
		waitUntil(() -> "请检查网络设置后再试～".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(login.isFinishing());
	}

	@Test
	public void registerOpensRegister() throws Exception {
		Login login = loginFromWelcome();
		login.findViewById(R.id.button_login_register).performClick();
		started(login, Register.class);
	}

	@Test
	public void asGuestTheEnterButtonGoesBack() {
		// Built without Welcome's intent, Login acts as a guest screen whose button reads 返回 and
		// just finishes.
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		TextView enter = (TextView) login.findViewById(R.id.button_login_into);
		assertEquals("返回", enter.getText().toString());
		enter.performClick();
		assertTrue(login.isFinishing());
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	@Test
	public void offersTheNewerVersionFromTheLastUpdateCheck() {
		// Stored update fields make Login show the update dialog with the changelog as it opens.
		RuntimeEnvironment.getApplication().getSharedPreferences("Localconfig", 0).edit()
				.putString("needupdate", "1").putString("version", "1.1")
				.putString("changelog", "修复了若干问题").commit();
		Robolectric.buildActivity(Login.class, fromWelcome()).setup();
		TextView message = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.updatedialog_message);
		assertEquals("修复了若干问题", message.getText().toString());
	}
}
