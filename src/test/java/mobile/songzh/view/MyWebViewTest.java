/*
 * Robolectric tests of MyWebView. With "url" and "title" extras, it loads that page, shows the
 * title and hides the language button. Links clicked in the page load inside the same WebView. The
 * back key and the back button step back through the WebView history, and the activity finishes
 * only once no history is left. With no extras, it loads the server's Chinese event page, and the
 * language button switches between event-zh-CN and event-en.
 */
package mobile.songzh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class MyWebViewTest extends ServerTest {

	@Test
	public void loadsTheGivenPageAndGoesBackThroughItsHistory() {
		// 如宋庄大事记点一行：url 是 introurl，title 是 name
		String page = server.getBaseUrl() + "/page/article.html?id=diary1";
		String link = server.getBaseUrl() + "/page/article.html?id=diary2";
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebView.class);
		intent.putExtra("url", page);
		intent.putExtra("title", "宋庄大事记");
		MyWebView a = Robolectric.buildActivity(MyWebView.class, intent).setup().get();
		WebView web = (WebView) a.findViewById(R.id.webView_all);
		ShadowWebView shadow = shadowOf(web);
		// The shadow records the last URL passed to loadUrl, which proves the extra was used
		// unchanged.
		assertEquals(page, shadow.getLastLoadedUrl());
		assertEquals("宋庄大事记", text(a, R.id.mywebview_title));
		// The language switch only appears when no url extra is given.
		assertEquals(View.GONE, a.findViewById(R.id.button_mywebview_language).getVisibility());

		// 点网页里的链接：留在本页面里打开
		assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, link));
		assertEquals(link, shadow.getLastLoadedUrl());
		// Builds the history page, link, page with the current entry last, so back steps to link,
		// then to page, and a third back has nothing left to go to.
		shadow.pushEntryToHistory(page);
		shadow.pushEntryToHistory(link);
		shadow.pushEntryToHistory(page);

		// onKeyDown returns true when it handles the back key by going back instead of letting the
		// activity close.
		assertTrue(a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(link, web.getOriginalUrl());
		a.findViewById(R.id.button_mywebview_back).performClick();
		assertEquals(page, web.getOriginalUrl());
		assertFalse(a.isFinishing());
		// With no history left, the back button finishes the activity.
		a.findViewById(R.id.button_mywebview_back).performClick();
		assertTrue(a.isFinishing());
	}

	@Test
	public void backKeyClosesWhenThereIsNoHistoryAndOtherKeysDoNot() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MyWebView.class);
		intent.putExtra("url", server.getBaseUrl() + "/page/article.html?id=diary1");
		MyWebView a = Robolectric.buildActivity(MyWebView.class, intent).setup().get();
		// A key other than back must leave the activity open.
		a.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		assertFalse(a.isFinishing());
		// A fresh page has no history, so back closes the activity at once.
		a.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(a.isFinishing());
	}

	@Test
	public void withoutExtrasShowsTheEventPageInEitherLanguage() {
		MyWebView a = Robolectric.buildActivity(MyWebView.class).setup().get();
		ShadowWebView shadow = shadowOf((WebView) a.findViewById(R.id.webView_all));
		View language = a.findViewById(R.id.button_mywebview_language);
		assertEquals(server.getBaseUrl() + "/event-zh-CN.html", shadow.getLastLoadedUrl());
		assertEquals(View.VISIBLE, language.getVisibility());
		language.performClick();
		assertEquals(server.getBaseUrl() + "/event-en.html", shadow.getLastLoadedUrl());
		// While the English page shows, the button shows translation_cn, and it returns to
		// translation after switching back.
		assertEquals(R.drawable.translation_cn, background(language));
		language.performClick();
		assertEquals(server.getBaseUrl() + "/event-zh-CN.html", shadow.getLastLoadedUrl());
		assertEquals(R.drawable.translation, background(language));
	}
}
