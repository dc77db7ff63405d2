/*
 * Robolectric tests of MainTab's five-tab bar: it opens on the Guide tab, each tab's content
 * intent names its screen class, and each bottom button selects its own tab. When a tab is
 * selected, that tab's button shows its hover icon and every other button shows its plain icon.
 * The back key raises a confirm dialog. Its negative button keeps the activity and the
 * "Localconfig" session keys. Its positive button finishes the activity and removes "sessionId"
 * and "isartist".
 */
package mobile.songzh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.widget.ImageButton;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class MainTabTest {
	/**
	 * BUTTONS, PLAIN, HOVER, TAGS and SCREENS are parallel arrays: index i describes one tab, so
	 * all five must keep the same order and length.
	 */
	private static final int[] BUTTONS = { R.id.button0, R.id.button1, R.id.button2, R.id.button3,
			R.id.button4 };
	private static final int[] PLAIN = { R.drawable.bottom_icon1, R.drawable.bottom_icon2,
			R.drawable.bottom_icon3, R.drawable.bottom_icon4, R.drawable.bottom_icon5 };
	private static final int[] HOVER = { R.drawable.bottom_icon1_hover, R.drawable.bottom_icon2_hover,
			R.drawable.bottom_icon3_hover, R.drawable.bottom_icon4_hover, R.drawable.bottom_icon5_hover };
	private static final String[] TAGS = { "扫码", "地图", "导游", "评论广场", "设置" };
	private static final Class<?>[] SCREENS = { BarCodeTestActivity.class, MyMap.class, Guide.class,
			Comment.class, Setting.class };

	/**
	 * Checks both the tab host's current tag and every button's icon resource. For example,
	 * selected = 2 expects tag "导游", bottom_icon3_hover on button2 and the plain icon on buttons
	 * 0, 1, 3 and 4.
	 */
	private static void assertSelected(MainTab tab, int selected) {
		assertEquals(TAGS[selected], tab.mth.getCurrentTabTag());
		for (int i = 0; i < BUTTONS.length; i++) {
			ImageButton button = (ImageButton) tab.findViewById(BUTTONS[i]);
			assertEquals(i == selected ? HOVER[i] : PLAIN[i],
					shadowOf(button.getDrawable()).getCreatedFromResId());
		}
	}

	@Test
	public void opensOnGuideAndEachButtonSelectsItsTab() {
		MainTab tab = Robolectric.buildActivity(MainTab.class).setup().get();
		assertSelected(tab, 2);
		for (int i = 0; i < TAGS.length; i++) {
			// Reads the intent each tab spec was built with and compares its component class with
			// SCREENS at the same index.
			assertEquals(SCREENS[i].getName(), shadowOf(shadowOf(tab.mth).getSpecByTag(TAGS[i]))
					.getContentAsIntent().getComponent().getClassName());
		}
		// The order visits every other tab before returning to tab 2, so the last step proves that
		// reselecting the start tab restores its hover icon.
		for (int i : new int[] { 0, 1, 3, 4, 2 }) {
			tab.findViewById(BUTTONS[i]).performClick();
			assertSelected(tab, i);
		}
	}

	@Test
	public void backAsksAndLogsOut() {
		MainTab tab = Robolectric.buildActivity(MainTab.class).setup().get();
		SharedPreferences share = tab.getSharedPreferences("Localconfig", 0);
		// Seeds both keys, so that their removal on logout can be observed later.
		share.edit().putString("sessionId", "s").putString("isartist", "1").commit();

		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定退出吗?", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		// Lets the handlers posted by the dialog click run before the activity state is checked.
		ShadowLooper.idleMainLooper();
		assertFalse(tab.isFinishing());
		assertTrue(share.contains("sessionId"));

		// A second back press builds a new dialog, and getLatestAlertDialog returns that new one.
		tab.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(tab.isFinishing());
		assertFalse(share.contains("sessionId"));
		assertFalse(share.contains("isartist"));
	}
}
