/*
 * Robolectric tests of Register in both of its modes, run against the server ServerTest starts.
 * register opens Register with the intent from Login's 注册 button. submit types values into the
 * edit fields in FIELDS order and presses 提交. Registration is tested end to end: the new account
 * must be able to log in, and the 否 choice is stored as isartist "0". The tests also cover
 * client-side validation toasts, the server refusing a registered phone, and the password-change
 * mode that Setting opens.
 */
package mobile.songzh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest extends ServerTest {
	/**
	 * In register mode the fields are phone, password, repeated password and email. In password
	 * mode, field 02 takes the new password and field 03 the old one, as the labels checked below
	 * show.
	 */
	private static final int[] FIELDS = { R.id.edittext_register_01, R.id.edittext_register_02,
			R.id.edittext_register_03, R.id.edittext_register_04 };

	/** Register as Login's 注册 opens it. */
	private static Register register() {
		Login login = Robolectric.buildActivity(Login.class).setup().get();
		Intent intent = click(login, R.id.button_login_register);
		return Robolectric.buildActivity(Register.class, intent).setup().get();
	}

	/** Fills the fields in order and presses 提交. */
	private static void submit(Register register, String... values) {
		// Only values.length fields are set, so a call with three values leaves the email field as
		// it was.
		for (int i = 0; i < values.length; i++) {
			((EditText) register.findViewById(FIELDS[i])).setText(values[i]);
		}
		register.findViewById(R.id.button_register_ok).performClick();
	}

	@Test
	public void registersAnAccountThatCanLogIn() throws Exception {
		final Register register = register();
		// The checkbox starts checked and mirrors its state into field 05 as 是 or 否.
		assertEquals("是", text(register, R.id.edittext_register_05));
		((CheckBox) register.findViewById(R.id.checkBox_register)).setChecked(false);
		assertEquals("否", text(register, R.id.edittext_register_05));
		submit(register, "13700137000", "pass01", "pass01", "new@example.com");
		// Registration goes through the server, so the activity finishes only after the reply
		// arrives.
		waitUntil(() -> register.isFinishing());
		assertEquals("注册成功！", ShadowToast.getTextOfLatestToast());

		assertTrue(logIn("13700137000", "pass01"));
		SharedPreferences share = RuntimeEnvironment.getApplication().getSharedPreferences("Localconfig", 0);
		// Logging in stores the account's artist flag, and the unchecked box gives "0".
		assertEquals("0", share.getString("isartist", null));
	}

	@Test
	public void eachBadFieldToastsItsMessage() throws Exception {
		final Register register = register();
		// Each case breaks one field while the fields before it are valid. This pins the check
		// order: phone, password, repeat, match, then email. "xy" fails the email check.
		String[][] cases = { { "", "a", "a", "x@y", "手机号输入有误" }, { "13700137001", "", "a", "x@y", "密码输入有误" },
				{ "13700137001", "a", "", "x@y", "请再次输入密码" }, { "13700137001", "a", "b", "x@y", "俩次输入密码不一致" },
				{ "13700137001", "a", "a", "xy", "邮箱输入有误" } };
		for (String[] c : cases) {
			submit(register, c[0], c[1], c[2], c[3]);
			assertEquals(c[4], ShadowToast.getTextOfLatestToast());
		}
		// a phone already registered is refused by the server
		submit(register, "13800138000", "a", "a", "x@y");
		// The refusal comes from the server, so the test waits for its toast, and the screen must
		// stay open.
		waitUntil(() -> "该手机号已注册".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
	}

	@Test
	public void changesThePasswordOnceTheServerAcceptsTheOldOne() throws Exception {
		// Setting's first entry opens Register in password mode, which hides the rows for email
		// and the artist choice.
		Intent intent = click(SettingTest.setting(), R.id.textview_setting_01);
		final Register register = Robolectric.buildActivity(Register.class, intent).setup().get();
		assertEquals("修改密码", text(register, R.id.textview_register_title));
		assertEquals(View.GONE, register.findViewById(R.id.relativelayout4).getVisibility());
		assertEquals(View.GONE, register.findViewById(R.id.relativelayout5).getVisibility());
		assertEquals("新密码：", text(register, R.id.textview_pwd));
		assertEquals("旧密码：", text(register, R.id.textview_oldpwd));

		// new password, then the old one; each empty field is named by its label
		submit(register, "13900139000", "", "654321");
		assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
		submit(register, "13900139000", "newpw9", "");
		assertEquals("请输入旧密码", ShadowToast.getTextOfLatestToast());
		// The server judges the old password. A wrong one toasts 原密码错误 and leaves the screen open.
		submit(register, "13900139000", "newpw9", "wrong");
		waitUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(register.isFinishing());
		submit(register, "13900139000", "newpw9", "654321");
		waitUntil(() -> register.isFinishing());
		assertEquals("修改密码成功！", ShadowToast.getTextOfLatestToast());
		// After the change only the new password is accepted.
		assertFalse(logIn("13900139000", "654321"));
		assertTrue(logIn("13900139000", "newpw9"));
	}
}
