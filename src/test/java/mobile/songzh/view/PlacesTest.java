/*
 * Robolectric tests of the place screens that Guide's grid items 5, 10, 8 and 7 open, run against
 * the server ServerTest starts. open first runs Login the way Welcome does, so the place-type list
 * is cached before Guide opens the screen. row scrolls a ListView until a position is laid out and
 * returns that row's view. px tells a loaded server picture, 64 px wide, from anything else. The
 * ShowPic tests cover picture rows, the card flip, list mode and subtype filters. Shopping and
 * IifePic are checked for paging, pull-to-refresh, details and sharing.
 */
package mobile.songzh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/**
 * 宋庄场馆、食尚、客栈 (ShowPic), 宋庄乐购 (Shopping → ShoppingDetails) and 宋庄生活 (IifePic), opened from Guide.
 */
@RunWith(RobolectricTestRunner.class)
public class PlacesTest extends ServerTest {

	/** The screen Guide's item opens, once Login from Welcome has cached the type list. */
	private static <T extends Activity> T open(Class<T> screen, int item) throws Exception {
		// Without this step the type list is not cached;
		// withoutTheStoredTypeListShowPicStillShowsItsPlaces covers that case.
		loginFromWelcome();
		return openFromGuide(screen, item);
	}

	/** The list's row at position, laid out. */
	private static View row(ListView list, int position) throws Exception {
		list.setSelection(position);
		// setSelection only takes effect after layout, so the loop idles until the position is
		// visible. Children hold only the visible rows, so the index is relative: if the first
		// visible row is 2, position 3 is child 1.
		waitUntil(() -> list.getFirstVisiblePosition() <= position && list.getLastVisiblePosition() >= position);
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** The width of the bitmap an image view shows: 64 once the server's picture has come, else the stub's. */
	private static int px(ListView pics, int position, int id) {
		Drawable d = ((ImageView) pics.getChildAt(position).findViewById(id)).getDrawable();
		// A null drawable also fails instanceof, so both "no picture" and a non-bitmap drawable
		// give −1, never 64.
		return d instanceof BitmapDrawable ? ((BitmapDrawable) d).getBitmap().getWidth() : -1;
	}

	@Test
	public void showPicGroupsPaidPlacesSwitchesToTheListFiltersAndOpensPlaces() throws Exception {
		// Grid item 5 opens ShowPic, whose picture list must settle at three rows.
		final ShowPic s = open(ShowPic.class, 5);
		final ListView pics = (ListView) s.findViewById(R.id.listview_cate);
		waitUntil(() -> count(s, R.id.listview_cate) == 3);
		assertEquals("艺术场馆", text(s, R.id.textview_showpic_title));
		LinearLayout strip = (LinearLayout) s.findViewById(R.id.showpic_linearLayout);
		// The strip holds "全部" followed by the type's three subtypes, in order.
		assertTexts(strip, "全部", "美术馆", "艺术区", "画廊");

		// 收费地点每行一张大图，其余地点每行两张小图：6 个地点里 3 个收费，排成 3 行
		String[] paid = { "宋庄美术馆", "上上国际美术馆", "树美术馆" };
		for (int i = 0; i < 3; i++) {
			assertEquals(paid[i], text(row(pics, i), R.id.textview_catelist_01));
		}
		// Three free places fill the small slots in order: both slots of row 0 and the first slot
		// of row 1. The next two assertions show that the slots after them get no server picture.
		waitUntil(() -> px(pics, 0, R.id.imageview_catelist_02) == 64 && px(pics, 0, R.id.imageview_catelist_03) == 64
				&& px(pics, 1, R.id.imageview_catelist_02) == 64);
		assertTrue(px(pics, 1, R.id.imageview_catelist_03) != 64);
		assertTrue(px(pics, 2, R.id.imageview_catelist_02) != 64);

		// 点大图翻到背面，再点背面翻回
		View r0 = row(pics, 0);
		assertEquals("美术馆", text(r0, R.id.textview_catelist_02));
		assertEquals("评论(17)", text(r0, R.id.textview_catelist_03));
		ViewGroup back = (ViewGroup) r0.findViewById(R.id.relativeLayout_catelist);
		assertEquals(View.GONE, back.getVisibility());
		r0.findViewById(R.id.imageview_catelist_01).performClick();
		// Advances the looper 2 s so that the delayed flip finishes before visibilities are read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.VISIBLE, back.getVisibility());
		assertEquals(View.GONE, r0.findViewById(R.id.imageview_catelist_01).getVisibility());
		back.getChildAt(0).performClick(); // “详情”：它的 id 已换成行号
		assertIdAndName(started(s, Details.class), "2001", "宋庄美术馆");
		// Clicking the back face flips the card back to the big picture.
		back.performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(View.GONE, back.getVisibility());
		assertEquals(View.VISIBLE, r0.findViewById(R.id.imageview_catelist_01).getVisibility());

		// 列表模式
		s.findViewById(R.id.button_list).performClick();
		// List mode hides the picture list's pull view and shows the flat list of all six places.
		assertEquals(View.GONE, s.findViewById(R.id.showpic_pull_refresh_view).getVisibility());
		ListView list = (ListView) s.findViewById(R.id.listview_showlist);
		assertEquals(6, list.getAdapter().getCount());
		View r1 = row(list, 1);
		assertEquals("宋庄文化艺术节主会场（艺术节）", text(r1, R.id.textview_listview_01));
		assertEquals("艺术区", text(r1, R.id.textview_listview_02));
		// Clicking row 1 must open Details with that place's id and name.
		list.performItemClick(r1, 1, 1);
		assertIdAndName(started(s, Details.class), "2002", "宋庄文化艺术节主会场（艺术节）");
		// button_showlist_03 reveals the row's share panel, whose two buttons assertShares then
		// checks.
		r1.findViewById(R.id.button_showlist_03).performClick();
		assertEquals(View.VISIBLE, r1.findViewById(R.id.linearLayout_showlist).getVisibility());
		assertShares(s, r1, R.id.button_showlist_01, R.id.button_showlist_02);

		// 子类别“美术馆”：两个收费地点，回到图片模式是两行
		strip.getChildAt(1).performClick();
		waitUntil(() -> count(s, R.id.listview_showlist) == 2);
		for (int i = 0; i < 2; i++) {
			// Every remaining row carries subtypeid "0201", the subtype behind the strip's second
			// button.
			assertEquals("0201", ((Map<?, ?>) list.getAdapter().getItem(i)).get("subtypeid"));
		}
		s.findViewById(R.id.button_list).performClick();
		// Returning to picture mode must keep the subtype filter, which leaves two rows.
		assertEquals(View.GONE, s.findViewById(R.id.showlist_pull_refresh_view).getVisibility());
		assertEquals(2, count(s, R.id.listview_cate));
		strip.getChildAt(0).performClick();
		// "全部" drops the filter and brings back three rows.
		waitUntil(() -> count(s, R.id.listview_cate) == 3);
	}

	@Test
	public void withoutTheStoredTypeListShowPicStillShowsItsPlaces() throws Exception {
		// Opens from Guide without the login step, so no type list is cached.
		final ShowPic s = openFromGuide(ShowPic.class, 5); // 没登录过，类别列表还没存下
		final ListView list = (ListView) s.findViewById(R.id.listview_showlist);
		waitUntil(() -> count(s, R.id.listview_cate) == 3);
		s.findViewById(R.id.button_list).performClick();
		waitUntil(() -> list.getChildCount() > 1);
		// Without the cached types, a row's type label is empty but the places still load.
		assertEquals("", text(list.getChildAt(0), R.id.textview_listview_02));
	}

	@Test
	public void innsGiveEveryFreePlaceItsSlotAndTheEmptyBigPictureOpensNothing() throws Exception {
		// Grid item 10 opens ShowPic for inns.
		final ShowPic s = open(ShowPic.class, 10);
		final ListView pics = (ListView) s.findViewById(R.id.listview_cate);
		// 1 个收费、3 个免费地点：免费的要两行
		waitUntil(() -> count(s, R.id.listview_cate) == 2);
		// 标题先取 Guide 给的“宋庄客栈 ”，再换成类别列表里的名字
		assertEquals("宋庄客栈", text(s, R.id.textview_showpic_title));
		waitUntil(() -> px(pics, 0, R.id.imageview_catelist_02) == 64 && px(pics, 0, R.id.imageview_catelist_03) == 64
				&& px(pics, 1, R.id.imageview_catelist_02) == 64);
		assertTrue(px(pics, 1, R.id.imageview_catelist_03) != 64);
		// The one paid place takes row 0's big picture.
		assertEquals("宋庄艺术会馆", text(row(pics, 0), R.id.textview_catelist_01));

		View r1 = row(pics, 1);
		// Row 1 has no paid place, so its title is empty.
		assertEquals("", text(r1, R.id.textview_catelist_01));
		ViewGroup container = (ViewGroup) r1.findViewById(R.id.container);
		ViewGroup back = (ViewGroup) r1.findViewById(R.id.relativeLayout_catelist);
		// Clicking the empty big picture must not flip the card, and the hidden "详情" must start
		// nothing.
		container.getChildAt(0).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertEquals(View.GONE, back.getVisibility());
		back.getChildAt(0).performClick();
		assertNull(shadowOf(s).getNextStartedActivity());
	}

	@Test
	public void shoppingPagesAndOpensDetailsWhichShowThePictureAndDial() throws Exception {
		// Grid item 8 opens Shopping, whose first page holds 15 rows.
		final Shopping shop = open(Shopping.class, 8);
		final ListView list = (ListView) shop.findViewById(R.id.listview_showlist);
		View pull = shop.findViewById(R.id.showlist_pull_refresh_view);
		waitUntil(() -> count(shop, R.id.listview_showlist) == 15);
		assertEquals("宋庄乐购", text(shop, R.id.textview_showlist_title));
		assertEquals(View.VISIBLE, shop.findViewById(R.id.scrollView).getVisibility());
		assertTexts((LinearLayout) shop.findViewById(R.id.showpic_linearLayout), "全部", "画材", "工艺品", "书店");

		// The pull-up only pages when the list is at its last row, so the list is scrolled there
		// first.
		row(list, 14);
		pullFromTheMiddle(pull, -300);
		waitUntil(() -> count(shop, R.id.listview_showlist) == 16);
		row(list, 15);
		// A second page of one row ends the data, so a further pull toasts and the count stays at
		// 16.
		pullFromTheMiddle(pull, -300);
		assertEquals("没有更多啦！", ShadowToast.getTextOfLatestToast());
		assertEquals(16, count(shop, R.id.listview_showlist));

		View r0 = row(list, 0);
		assertEquals("宋庄画材店1号", text(r0, R.id.textview_travelnotes_name));
		list.performItemClick(r0, 0, 0);
		// next starts ShoppingDetails with the intent the row click produced.
		final ShoppingDetails d = next(shop, ShoppingDetails.class);
		// The details arrive from the server, so the test waits for the name before checking the
		// fields.
		waitUntil(() -> text(d, R.id.textview_shoppingdetails_00).length() > 0);
		assertEquals("宋庄画材店1号", text(d, R.id.textview_shoppingdetails_00));
		// Field 01 is expected with one leading space.
		assertEquals(" 宋庄画材店1号", text(d, R.id.textview_shoppingdetails_01));
		assertEquals("￥25.00", text(d, R.id.textview_shoppingdetails_02));
		assertEquals("画材店，货品齐全。", text(d, R.id.textview_shoppingdetails_03));

		d.findViewById(R.id.imageview_head).performClick();
		// Clicking the header picture opens ImageViewShow with the picture's full server address.
		assertEquals(server.getBaseUrl() + "/img/poi.png", started(d, ImageViewShow.class).getStringExtra("url"));
		// The phone button must start a dial intent with the shop's number.
		assertAction(click(d, R.id.button_detail_phone), Intent.ACTION_DIAL, "tel:010-69598301");
	}

	@Test
	public void iifePicShowsPicturesAndTheListFiltersPagesAndOpensPlaces() throws Exception {
		// Grid item 7 opens IifePic, which shows four places.
		final IifePic life = open(IifePic.class, 7);
		final ListView pics = (ListView) life.findViewById(R.id.listview_cate);
		waitUntil(() -> count(life, R.id.listview_cate) == 4);
		assertEquals("宋庄生活", text(life, R.id.textview_showpic_title));
		LinearLayout strip = (LinearLayout) life.findViewById(R.id.showpic_linearLayout);
		assertTexts(strip, "全部", "银行", "医院", "交通");

		View r0 = row(pics, 0);
		assertEquals("宋庄镇银行", text(r0, R.id.textview_lifepic_name));
		assertEquals("可办理存取款业务。", text(r0, R.id.textview_lifepic_msg));
		pics.performItemClick(r0, 0, 0);
		assertIdAndName(started(life, Details.class), "6101", "宋庄镇银行");
		// The share buttons sit in the picture row itself.
		assertShares(life, r0, R.id.button_lifepic_01, R.id.button_lifepic_02);

		// 四个地点一页就够：上拉没有更多，下拉重新加载
		View picPull = life.findViewById(R.id.showpic_pull_refresh_view);
		row(pics, 3);
		pullFromTheMiddle(picPull, -300);
		assertEquals("没有更多啦！", ShadowToast.getTextOfLatestToast());
		row(pics, 0);
		// Keeps the old adapter, because a reload is only visible as a new adapter being set.
		final Adapter before = pics.getAdapter();
		pullFromTheMiddle(picPull, 300);
		waitUntil(() -> pics.getAdapter() != before && count(life, R.id.listview_cate) == 4);
		// After a pull-down, the header's updated-at label carries the "最近更新:" prefix.
		assertTrue(text(picPull, R.id.pull_to_refresh_updated_at).startsWith("最近更新:"));

		life.findViewById(R.id.button_list).performClick();
		assertEquals(View.GONE, picPull.getVisibility());
		final ListView list = (ListView) life.findViewById(R.id.listview_showlist);
		assertEquals(4, list.getAdapter().getCount());
		View r1 = row(list, 1);
		assertEquals("宋庄镇医院", text(r1, R.id.textview_listview_01));
		assertEquals("医院", text(r1, R.id.textview_listview_02));
		// A place with no comments shows 评论(0).
		assertEquals("评论(0)", text(r1, R.id.textview_listview_03));
		list.performItemClick(r1, 1, 1);
		assertIdAndName(started(life, Details.class), "6102", "宋庄镇医院");

		// The strip's fourth button, 交通, filters the list to two places, and pulling up from that
		// list reports no more.
		strip.getChildAt(3).performClick();
		waitUntil(() -> count(life, R.id.listview_showlist) == 2);
		assertEquals("小堡公交站", text(row(list, 0), R.id.textview_listview_01));
		pullFromTheMiddle(life.findViewById(R.id.showlist_pull_refresh_view), -300);
		assertEquals("没有更多啦！", ShadowToast.getTextOfLatestToast());
	}
}
