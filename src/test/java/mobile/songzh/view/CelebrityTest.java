/*
 * Tests the celebrity screens against the test server, reaching them the way a user does: log in,
 * open the guide tab and pick grid item 2. Artists load in pages, 6 first and 2 more after a pull
 * up; a pull down at the top of the list reloads the first page. The grid and the list show the
 * same loaded items, and the subtype strip above them filters what is loaded. CelebrityInfo shows
 * one artist's details, calls and texts the artist, and opens a work in the image pager.
 */
package mobile.songzh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import mobile.songzh.widget.MyGallery;

@RunWith(RobolectricTestRunner.class)
public class CelebrityTest extends ServerTest {

	/** Celebrity as Guide's item 2 opens it, once Login from Welcome has cached the type list. */
	private Celebrity openCelebrity() throws Exception {
		loginFromWelcome();
		Guide guide = Robolectric.buildActivity(Guide.class, fromTab(MainTab.TAB_THREE)).setup().get();
		((GridView) guide.findViewById(R.id.gridView)).performItemClick(null, 2, 2);
		final Celebrity c = Robolectric.buildActivity(Celebrity.class, shadowOf(guide).getNextStartedActivity())
				.setup().get();
		// The first page holds six artists.
		waitUntil(() -> count(c, R.id.gridview_celebrity) == 6);
		return c;
	}

	@Test
	public void showsSubTypesPagesTheGridSwitchesToTheListAndOpensArtists() throws Exception {
		final Celebrity c = openCelebrity();
		assertEquals("宋庄名人", text(c, R.id.textview_celebirty_title));
		LinearLayout strip = (LinearLayout) c.findViewById(R.id.showpic_linearLayout);
		// The strip starts with the all entry, followed by four subtypes.
		assertTexts(strip, "全部", "油画", "雕塑", "国画", "当代艺术");

		View gridPull = c.findViewById(R.id.grid_pull_refresh_view);
		// A pull of −300 moves the finger up through the middle of the view and loads the next
		// page: 6 + 2 = 8 items.
		pullFromTheMiddle(gridPull, -300);
		waitUntil(() -> count(c, R.id.gridview_celebrity) == 8);
		pullFromTheMiddle(gridPull, -300);
		// A further pull finds nothing more to load, and the count stays at 8.
		waitUntil(() -> "没有更多啦！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(8, count(c, R.id.gridview_celebrity));

		GridView grid = (GridView) c.findViewById(R.id.gridview_celebrity);
		View cell = grid.getChildAt(0);
		assertEquals("方明", text(cell, R.id.textview_celebrity_name));
		cell.findViewById(R.id.imageview_celebeity).performClick();
		cell.findViewById(R.id.button_more).performClick();
		// The intent for the info screen carries the first artist's id and name.
		assertIdAndName(started(c, CelebrityInfo.class), "3001", "方明");

		c.findViewById(R.id.button_celebrate_list).performClick();
		assertEquals(View.GONE, gridPull.getVisibility());
		// The list replaces the grid and shows the same 8 items without reloading.
		assertEquals(View.VISIBLE, c.findViewById(R.id.list_pull_refresh_view).getVisibility());
		ListView list = (ListView) c.findViewById(R.id.listview_celebrity);
		assertEquals(8, list.getAdapter().getCount());
		waitUntil(() -> list.getChildCount() > 1);
		View row = list.getChildAt(1);
		assertEquals("岳刚", text(row, R.id.textview_celebritelist_01));
		assertEquals("当代艺术家", text(row, R.id.textview_celebritelist_02));
		list.performItemClick(row, 1, 1);
		assertIdAndName(started(c, CelebrityInfo.class), "3002", "岳刚");

		row.findViewById(R.id.button_celebritelist_03).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.linearLayout_celebritelist).getVisibility());
		// The expanded row shows two share buttons, which assertShares checks.
		assertShares(c, row, R.id.button_celebritelist_01, R.id.button_celebritelist_02);
		// 展开另一行，先前展开的一行收起
		list.getChildAt(0).findViewById(R.id.button_celebritelist_03).performClick();
		waitUntil(() -> list.getChildAt(1).findViewById(R.id.linearLayout_celebritelist).getVisibility() == View.GONE);
		assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.linearLayout_celebritelist).getVisibility());

		// Child 2 of the strip is its third entry. Filtering by it reloads the view with the 2
		// artists whose subtypeid is 0702.
		strip.getChildAt(2).performClick();
		waitUntil(() -> count(c, R.id.listview_celebrity) == 2);
		for (int i = 0; i < 2; i++) {
			Map<?, ?> artist = (Map<?, ?>) list.getAdapter().getItem(i);
			assertEquals("0702", artist.get("subtypeid"));
		}
	}

	@Test
	public void listPagesAtItsEndAndPullingDownGoesBackToTheFirstPage() throws Exception {
		final Celebrity c = openCelebrity();
		c.findViewById(R.id.button_celebrate_list).performClick();
		final ListView list = (ListView) c.findViewById(R.id.listview_celebrity);
		View listPull = c.findViewById(R.id.list_pull_refresh_view);
		// Scrolling until the sixth item, the last one on the first page, is the last visible row
		// lets the pull up load the next page.
		list.setSelection(5);
		waitUntil(() -> list.getLastVisiblePosition() == 5);
		pullFromTheMiddle(listPull, -300);
		waitUntil(() -> count(c, R.id.listview_celebrity) == 8);

		list.setSelection(0);
		waitUntil(() -> list.getFirstVisiblePosition() == 0);
		// At the top of the list, a downward pull reloads the first page, back to 6 items, and
		// stamps the update time.
		pullFromTheMiddle(listPull, 300);
		waitUntil(() -> count(c, R.id.listview_celebrity) == 6);
		assertTrue(text(listPull, R.id.pull_to_refresh_updated_at).startsWith("最近更新:"));
	}

	@Test
	public void infoShowsTheArtistCallsTextsAndOpensAWork() throws Exception {
		Celebrity c = openCelebrity();
		((GridView) c.findViewById(R.id.gridview_celebrity)).getChildAt(0).findViewById(R.id.button_more).performClick();
		final CelebrityInfo info = next(c, CelebrityInfo.class);
		final MyGallery gallery = (MyGallery) info.findViewById(R.id.cele_gallery);
		waitUntil(() -> gallery.getAdapter() != null);
		assertEquals("方明", text(info, R.id.textview_celebriteinfo_00));
		assertEquals("油画家", text(info, R.id.textview_celebriteinfo_01));
		assertEquals("电话：13610000001", text(info, R.id.textview_celebriteinfo_02));
		assertEquals("地址：宋庄小堡村3号", text(info, R.id.textview_celebriteinfo_03));
		assertEquals("方明，长居宋庄，作品多次参加国内外展览。", text(info, R.id.textview_celebriteinfo_06));
		final ImageView head = (ImageView) info.findViewById(R.id.imageview_head);
		// the server's 64 px picture replaces the 96 px loading stub
		waitUntil(() -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 64);
		// The gallery holds two works and starts on the second.
		assertEquals(2, gallery.getAdapter().getCount());
		assertEquals(1, gallery.getSelectedItemPosition());

		// Both buttons use the artist's phone number, one to dial and one to send an SMS.
		assertAction(click(info, R.id.button_celebriteinfo_01), Intent.ACTION_DIAL, "tel:13610000001");
		assertAction(click(info, R.id.button_celebriteinfo_02), Intent.ACTION_SENDTO, "smsto:13610000001");

		gallery.performItemClick(gallery.getSelectedView(), 1, 1);
		Intent work = started(info, TravesImagePager.class);
		assertEquals(1, work.getIntExtra("Position", -1));
		// The pager receives the same raw answer the info screen holds, along with the tapped
		// position and a type tag.
		assertEquals(info.getResult(), work.getStringExtra("result"));
		assertEquals("Celebrity", work.getStringExtra("type"));
	}

	@Test
	public void aFailedAnswerShowsTheServersMessage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CelebrityInfo.class);
		intent.putExtra("id", "9999");
		intent.putExtra("name", "无此人");
		// Opened directly with an id the server does not know; only the resulting toast is
		// checked.
		Robolectric.buildActivity(CelebrityInfo.class, intent).setup();
		waitUntil(() -> "艺术家不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
