/*
 * Drives the pull-to-refresh lists of two screens opened from Guide with synthesized touches,
 * checking paging results and the header and footer labels through each stage of a pull. Loading
 * the next page needs the list scrolled to its end and a pull up; reloading the first page needs
 * it at the top and a pull down far enough. Labels are compared with string resources, and the
 * main looper is advanced after release so the refreshing state settles back to the idle label.
 */
package mobile.songzh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import mobile.songzh.widget.MyGallery;
import mobile.songzh.widget.PullToRefreshView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 宋庄大事记 (TravelNotes) and 宋庄快讯 (NewsFlash), opened from Guide, with real pull gestures.
 */
@RunWith(RobolectricTestRunner.class)
public class TravelNotesNewsFlashTest extends ServerTest {

	@Test
	public void travelNotesPagesRefreshesAndOpensTheDiary() throws Exception {
		TravelNotes notes = openFromGuide(TravelNotes.class, 3);
		ListView list = (ListView) notes.findViewById(R.id.listview_showlist);
		View pull = notes.findViewById(R.id.showlist_pull_refresh_view);
		waitUntil(() -> count(list) == 15);
		assertEquals("宋庄大事记", text(notes, R.id.textview_showlist_title));

		// 拉到底再上拉：加载第二页
		scrollTo(list, 14);
		// drag leaves the finger down and returns its down time, which the later ACTION_UP must
		// reuse to belong to the same gesture.
		long downTime = drag(pull, 300, -250);
		assertEquals(notes.getString(R.string.pull_to_refresh_footer_release_label), text(notes, R.id.pull_to_load_text));
		// Before release the footer shows the release label, while loading the refreshing label,
		// and a second later the pull label again.
		touch(pull, downTime, MotionEvent.ACTION_UP, 50);
		assertEquals(notes.getString(R.string.pull_to_refresh_footer_refreshing_label), text(notes, R.id.pull_to_load_text));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(notes.getString(R.string.pull_to_refresh_footer_pull_label), text(notes, R.id.pull_to_load_text));
		// The second page adds one note, 15 to 16.
		waitUntil(() -> count(list) == 16);

		// 回到顶部下拉：重新加载第一页，并显示更新时间
		scrollTo(list, 0);
		downTime = drag(pull, 50, 250);
		assertEquals(notes.getString(R.string.pull_to_refresh_release_label), text(notes, R.id.pull_to_refresh_text));
		// A pull past the threshold also turns the header arrow 180 degrees.
		assertEquals(180f, notes.findViewById(R.id.pull_to_refresh_image).getRotation(), 0);
		touch(pull, downTime, MotionEvent.ACTION_UP, 300);
		assertEquals(notes.getString(R.string.pull_to_refresh_refreshing_label), text(notes, R.id.pull_to_refresh_text));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(notes.getString(R.string.pull_to_refresh_pull_label), text(notes, R.id.pull_to_refresh_text));
		// A header refresh stamps the time of the last update.
		assertTrue(text(notes, R.id.pull_to_refresh_updated_at).startsWith("最近更新:"));
		// The reload replaces the list with the first page, back to 15.
		waitUntil(() -> count(list) == 15);

		// Notes open in MyWebView by article id, 5001 for the first.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent web = started(notes, MyWebView.class);
		assertEquals(server.getBaseUrl() + "/page/article.html?id=5001", web.getStringExtra("url"));
		assertEquals("宋庄游记1：艺术区一日", web.getStringExtra("title"));
	}

	@Test
	public void pullsOnlyAtTheEdgesAndFarEnough() throws Exception {
		TravelNotes notes = openFromGuide(TravelNotes.class, 3);
		ListView list = (ListView) notes.findViewById(R.id.listview_showlist);
		PullToRefreshView pull = (PullToRefreshView) notes.findViewById(R.id.showlist_pull_refresh_view);
		waitUntil(() -> count(list) == 15);
		// Counters replace both listeners so any refresh callback is caught; their sum must stay 0
		// across all three pulls.
		int[] calls = new int[2];
		pull.setOnHeaderRefreshListener(v -> calls[0]++);
		pull.setOnFooterRefreshListener(v -> calls[1]++);

		// 不在底部时上拉只滚动列表
		pull(pull, 300, -250);
		// The list scrolled instead, which shows as the first visible position moving off 0.
		assertTrue(list.getFirstVisiblePosition() > 0);
		// 不在顶部时下拉只滚动列表
		scrollTo(list, 14);
		pull(pull, 50, 250);
		assertTrue(list.getLastVisiblePosition() < 14);
		// 在顶部轻拉一下：头部收回
		scrollTo(list, 0);
		// This short pull stays under the release threshold, so the header keeps the pull label
		// and neither listener fires.
		pull(pull, 50, 60);
		assertEquals(notes.getString(R.string.pull_to_refresh_pull_label), text(notes, R.id.pull_to_refresh_text));
		assertEquals(0, calls[0] + calls[1]);
	}

	@Test
	public void newsFlashPagesRefreshesAndOpensNewsAndPictures() throws Exception {
		NewsFlash news = openFromGuide(NewsFlash.class, 4);
		ListView list = (ListView) news.findViewById(R.id.listview_newsflash);
		MyGallery gallery = (MyGallery) news.findViewById(R.id.newsflash_gallery);
		View pull = news.findViewById(R.id.newflash_pull_refresh_view);
		waitUntil(() -> count(list) == 15);
		// The gallery above the list holds 3 items.
		assertEquals(3, gallery.getAdapter().getCount());

		// The news run to 17: a page of 15, then 2 more after one pull-up; a further pull adds
		// nothing and toasts.
		pullUp(list, pull);
		waitUntil(() -> count(list) == 17);
		pullUp(list, pull);
		assertEquals("没有更多啦！", ShadowToast.getTextOfLatestToast());
		assertEquals(17, count(list));

		pullDown(list, pull);
		waitUntil(() -> count(list) == 15);

		// The second row opens article 6002, titled with the screen's name rather than the item's.
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent web = started(news, MyWebView.class);
		assertEquals(server.getBaseUrl() + "/page/article.html?id=6002", web.getStringExtra("url"));
		assertEquals("宋庄快讯", web.getStringExtra("title"));

		// Gallery position 2 opens article 6003.
		gallery.performItemClick(gallery.getSelectedView(), 2, 2);
		web = started(news, MyWebView.class);
		assertEquals(server.getBaseUrl() + "/page/article.html?id=6003", web.getStringExtra("url"));
	}
}
