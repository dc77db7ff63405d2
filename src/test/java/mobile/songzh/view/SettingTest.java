/*
 * Robolectric tests for the Setting activity, run against the server that ServerTest supplies.
 * Each test builds Setting through setting(), then clicks its rows and checks what follows: the
 * Intent a row started, or the toast and DownloadDialog the upgrade row brings up. Values in the
 * "Localconfig" preferences are written before the activity is built, so what Setting shows on
 * setup matches them. Network steps finish asynchronously, so results are polled with waitUntil
 * rather than asserted straight after a click.
 */
package mobile.songzh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import mobile.songzh.network.DownloadDialog;
import mobile.songzh.network.FileUtil;

@RunWith(RobolectricTestRunner.class)
public class SettingTest extends ServerTest {

	/** Setting as MainTab's 设置 tab opens it. */
	static Setting setting() {
		// setup() takes the activity through create, start and resume, so its views exist before a
		// test looks them up; the launch Intent is the one fromTab builds for the named tab.
		return Robolectric.buildActivity(Setting.class, fromTab("设置")).setup().get();
	}

	/**
	 * Dialog views are looked up on the dialog, since its layout is not part of the activity's
	 * view tree.
	 */
	private static TextView text(Dialog dialog, int id) {
		return (TextView) dialog.findViewById(id);
	}

	@Test
	public void eachItemOpensItsScreen() {
		// isartist has to be "1" before setup, otherwise the profile row is GONE, as the next test
		// checks.
		RuntimeEnvironment.getApplication().getSharedPreferences("Localconfig", 0).edit()
				.putString("isartist", "1").commit();
		Setting setting = setting();
		// Row 01 opens Register rather than a screen of its own; the title extra is what sets this
		// use apart.
		Intent register = click(setting, R.id.textview_setting_01);
		assertEquals(Register.class.getName(), register.getComponent().getClassName());
		assertEquals("修改密码", register.getStringExtra("title"));
		assertEquals(View.VISIBLE, setting.findViewById(R.id.textview_setting_02).getVisibility());
		assertEquals(ChangepersonInfo.class.getName(),
				click(setting, R.id.textview_setting_02).getComponent().getClassName());
		assertEquals(Feedback.class.getName(), click(setting, R.id.textview_setting_04).getComponent().getClassName());
		assertEquals(Help.class.getName(), click(setting, R.id.textview_setting_08).getComponent().getClassName());
	}

	@Test
	public void profileEditingIsHiddenFromNonArtists() {
		RuntimeEnvironment.getApplication().getSharedPreferences("Localconfig", 0).edit()
				.putString("isartist", "0").commit();
		assertEquals(View.GONE, setting().findViewById(R.id.textview_setting_02).getVisibility());
	}

	@Test
	public void upgradeSaysWhenThereIsNothingNewer() throws Exception {
		// the server holds 1.1
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.1";
		// The installed versionName is forced to 1.1 before Setting is built, so the check finds
		// equal versions and answers with a toast only.
		Setting setting = setting();
		setting.findViewById(R.id.textview_setting_05).performClick();
		// The check runs off the main thread, so the toast is polled for; after it, no dialog may
		// have been opened.
		waitUntil(() -> "您已经是最新版本".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(null, ShadowDialog.getLatestDialog());
	}

	@Test
	public void upgradeDownloadsTheNewVersionAndOffersToInstallIt() throws Exception {
		// The app's own version is left untouched here, and the same click is expected to offer
		// the download dialog with the server's changelog.
		Setting setting = setting();
		setting.findViewById(R.id.textview_setting_05).performClick();
		waitUntil(() -> ShadowDialog.getLatestDialog() instanceof DownloadDialog);
		final DownloadDialog dialog = (DownloadDialog) ShadowDialog.getLatestDialog();
		assertEquals("1.1：新增宋庄地图导航，修复若干问题。", text(dialog, R.id.updatedialog_message).getText().toString());

		// The first press of the ok button starts the download; once it finishes, the same button
		// is relabelled for installing and the second press uses it.
		dialog.findViewById(R.id.dialog_search_okbut).performClick();
		waitUntil(() -> "下载完成".equals(text(dialog, R.id.dialog_update_title).getText().toString()));
		assertEquals("已下载：100%", text(dialog, R.id.down_tv).getText().toString());
		// Progress reads downloaded/total bytes; the served file is 65 bytes, so both sides read
		// 65B and the saved file must be 65 bytes long.
		assertEquals("65B/65B", text(dialog, R.id.dialog_textView).getText().toString());
		// FileUtil.getPath maps the download URL to a local path, and the dialog must have saved
		// to exactly that path.
		String path = FileUtil.getPath(setting, server.getBaseUrl() + "/apk/songzhuang.apk");
		assertEquals(path, dialog.getFilePath());
		assertEquals(65, new File(path).length());

		assertEquals("安 装", text(dialog, R.id.dialog_search_okbut).getText().toString());
		dialog.findViewById(R.id.dialog_search_okbut).performClick();
		// Installing is an ACTION_VIEW on a file: Uri with the package-archive MIME type, and the
		// dialog closes as it launches it.
		Intent install = shadowOf(setting).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals("application/vnd.android.package-archive", install.getType());
		assertEquals(Uri.fromFile(new File(path)), install.getData());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void aFailedDownloadToastsAndCloses() throws Exception {
		// Login at start offers the version of the last update check
		RuntimeEnvironment.getApplication().getSharedPreferences("Localconfig", 0).edit()
				.putString("needupdate", "1").putString("version", "1.1").putString("changelog", "…")
				.putString("url", server.getBaseUrl() + "/apk/missing.apk").commit();
		// Login, opened as from the welcome screen, offers the DownloadDialog from the stored
		// values alone; the url names an apk the download is expected to fail on.
		Robolectric.buildActivity(Login.class, fromWelcome()).setup();
		final DownloadDialog dialog = (DownloadDialog) ShadowDialog.getLatestDialog();
		dialog.findViewById(R.id.dialog_search_okbut).performClick();
		waitUntil(() -> "下载失败，请检查网络设置～".equals(ShadowToast.getTextOfLatestToast()));
		// A failed download both toasts and dismisses the dialog.
		assertFalse(dialog.isShowing());
	}

	@Test
	public void helpOpensAndGoesBack() {
		Intent intent = click(setting(), R.id.textview_setting_08);
		Help help = Robolectric.buildActivity(Help.class, intent).setup().get();
		help.findViewById(R.id.button_help_back).performClick();
		// Help's back button finishes the activity instead of starting another one.
		assertTrue(help.isFinishing());
	}
}
