/*
 * Opens Introduce from the Guide's first two items. For 宋庄简介, it checks the two pages' texts and
 * pictures, the page dots following the current page, and that the language button toggles between
 * the Chinese and English texts and backgrounds. For 艺术节, it checks three dots and that a page
 * without a description shows "无".
 */
package mobile.songzh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class IntroduceTest extends ServerTest {
	private static final String ZH1 = "宋庄位于北京通州区，是中国最大的原创艺术家聚集区之一。";
	private static final String ZH2 = "小堡村聚集了数千名艺术家、上百家美术馆与画廊。";
	private static final String EN1 = "Songzhuang, in Tongzhou District of Beijing, is one of the largest artist communities in China.";
	private static final String EN2 = "Xiaopu Village hosts thousands of artists and over a hundred museums and galleries.";

	/** The descriptions on the pages the pager holds now. */
	private static Set<String> pages(ViewPager pager) {
		Set<String> texts = new HashSet<String>();
		for (int i = 0; i < pager.getChildCount(); i++) {
			texts.add(text(pager.getChildAt(i), R.id.textview_info));
		}
		return texts;
	}

	private static Set<String> set(String... texts) {
		return new HashSet<String>(Arrays.asList(texts));
	}

	private static boolean checked(RadioGroup dots, int i) {
		return ((RadioButton) dots.getChildAt(i)).isChecked();
	}

	@Test
	public void showsTheIntroductionPagesAndSwitchesLanguage() throws Exception {
		Introduce a = openFromGuide(Introduce.class, 0);
		final ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		RadioGroup dots = (RadioGroup) a.findViewById(R.id.radiogroup_introduce);
		assertEquals("宋庄简介", text(a, R.id.textvire_introduce_title));
		// Pages load from the server, so the test waits until both Chinese texts are shown.
		waitUntil(() -> pages(pager).equals(set(ZH1, ZH2)));
		for (int i = 0; i < 2; i++) {
			final ImageView image = (ImageView) pager.getChildAt(i).findViewById(R.id.image);
			waitUntil(() -> showsPicture(image, "/img/intro.png"));
		}
		assertEquals(2, dots.getChildCount());
		assertTrue(checked(dots, 0));
		// Jumps without smooth scrolling; the dot group must follow the new page.
		pager.setCurrentItem(1, false);
		assertTrue(checked(dots, 1));
		assertFalse(checked(dots, 0));

		View language = a.findViewById(R.id.button_introduce_language);
		language.performClick();
		// After the first tap, the English texts load and the button shows translation_cn. The
		// second tap brings the Chinese texts back with the translation background.
		waitUntil(() -> pages(pager).equals(set(EN1, EN2)));
		assertEquals(R.drawable.translation_cn, background(language));
		assertEquals(2, dots.getChildCount());
		language.performClick();
		waitUntil(() -> pages(pager).equals(set(ZH1, ZH2)));
		assertEquals(R.drawable.translation, background(language));

		a.findViewById(R.id.button_introduce_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void festivalPagesShowNoneWhereThereIsNoDescription() throws Exception {
		Introduce a = openFromGuide(Introduce.class, 1);
		final ViewPager pager = (ViewPager) a.findViewById(R.id.pager);
		RadioGroup dots = (RadioGroup) a.findViewById(R.id.radiogroup_introduce);
		assertEquals("艺术节", text(a, R.id.textvire_introduce_title));
		waitUntil(() -> pager.getAdapter() != null);
		// 艺术节 has three pages, so there are three dots.
		assertEquals(3, dots.getChildCount());
		pager.setCurrentItem(2, false);
		// On the last page, the pager holds pages 1 and 2. One of them has no description and
		// shows "无".
		waitUntil(() -> pages(pager).equals(set("周末艺术市集：原创作品与手工艺品展卖。", "无")));
		assertTrue(checked(dots, 2));
	}
}
