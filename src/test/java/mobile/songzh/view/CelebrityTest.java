package mobile.songzh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.time.Duration;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import mobile.songzh.network.StaticInfo;
import mobile.songzh.widget.MyGallery;

@RunWith(RobolectricTestRunner.class)
public class CelebrityTest extends ServerTest {

	/** Celebrity as Guide's item 2 opens it, once Login from Welcome has cached the type list. */
	private Celebrity openCelebrity() throws Exception {
		Intent toLogin = new Intent(RuntimeEnvironment.getApplication(), Login.class);
		toLogin.putExtra("type", "Welcome");
		final Login login = Robolectric.buildActivity(Login.class, toLogin).setup().get();
		waitUntil(() -> !login.readFileData(StaticInfo.PoiTypeList).equals(""));
		MainTab tab = Robolectric.buildActivity(MainTab.class).setup().get();
		Intent toGuide = shadowOf(shadowOf(tab.mth).getSpecByTag(MainTab.TAB_SHREE)).getContentAsIntent();
		Guide guide = Robolectric.buildActivity(Guide.class, toGuide).setup().get();
		GridView items = (GridView) guide.findViewById(R.id.gridView);
		items.performItemClick(null, 2, 2);
		final Celebrity c = Robolectric.buildActivity(Celebrity.class, shadowOf(guide).getNextStartedActivity())
				.setup().get();
		waitUntil(() -> count(c, R.id.gridview_celebrity) == 6);
		return c;
	}

	private static int count(Celebrity c, int id) {
		AdapterView<?> v = (AdapterView<?>) c.findViewById(id);
		return v.getAdapter() == null ? 0 : v.getAdapter().getCount();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/** Drags a finger by dy pixels over the view, then lets its delayed refresh run. */
	private static void pull(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		int x = v.getWidth() / 2, y = v.getHeight() / 2;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 6; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 6, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, x, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	private static Intent started(Activity a, Class<?> cls) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	private static void assertArtist(Intent i, String id, String name) {
		assertEquals(id, i.getStringExtra("id"));
		assertEquals(name, i.getStringExtra("name"));
	}

	@Test
	public void showsSubTypesPagesTheGridSwitchesToTheListAndOpensArtists() throws Exception {
		final Celebrity c = openCelebrity();
		assertEquals("宋庄名人", text(c.getWindow().getDecorView(), R.id.textview_celebirty_title));
		LinearLayout strip = (LinearLayout) c.findViewById(R.id.showpic_linearLayout);
		String[] buttons = { "全部", "油画", "雕塑", "国画", "当代艺术" };
		assertEquals(buttons.length, strip.getChildCount());
		for (int i = 0; i < buttons.length; i++) {
			assertEquals(buttons[i], ((TextView) strip.getChildAt(i)).getText().toString());
		}

		View gridPull = c.findViewById(R.id.grid_pull_refresh_view);
		pull(gridPull, -300);
		waitUntil(() -> count(c, R.id.gridview_celebrity) == 8);
		pull(gridPull, -300);
		waitUntil(() -> "没有更多啦！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(8, count(c, R.id.gridview_celebrity));

		GridView grid = (GridView) c.findViewById(R.id.gridview_celebrity);
		View cell = grid.getChildAt(0);
		assertEquals("方明", text(cell, R.id.textview_celebrity_name));
		cell.findViewById(R.id.imageview_celebeity).performClick();
		cell.findViewById(R.id.button_more).performClick();
		assertArtist(started(c, CelebrityInfo.class), "3001", "方明");

		c.findViewById(R.id.button_celebrate_list).performClick();
		assertEquals(View.GONE, gridPull.getVisibility());
		assertEquals(View.VISIBLE, c.findViewById(R.id.list_pull_refresh_view).getVisibility());
		ListView list = (ListView) c.findViewById(R.id.listview_celebrity);
		assertEquals(8, list.getAdapter().getCount());
		waitUntil(() -> list.getChildCount() > 1);
		View row = list.getChildAt(1);
		assertEquals("岳刚", text(row, R.id.textview_celebritelist_01));
		assertEquals("当代艺术家", text(row, R.id.textview_celebritelist_02));
		list.performItemClick(row, 1, 1);
		assertArtist(started(c, CelebrityInfo.class), "3002", "岳刚");

		row.findViewById(R.id.button_celebritelist_03).performClick();
		assertEquals(View.VISIBLE, row.findViewById(R.id.linearLayout_celebritelist).getVisibility());
		row.findViewById(R.id.button_celebritelist_01).performClick();
		assertEquals("sina", started(c, Share.class).getStringExtra("share"));
		row.findViewById(R.id.button_celebritelist_02).performClick();
		assertEquals("tx", started(c, Share.class).getStringExtra("share"));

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
		list.setSelection(5);
		waitUntil(() -> list.getLastVisiblePosition() == 5);
		pull(listPull, -300);
		waitUntil(() -> count(c, R.id.listview_celebrity) == 8);

		list.setSelection(0);
		waitUntil(() -> list.getFirstVisiblePosition() == 0);
		pull(listPull, 300);
		waitUntil(() -> count(c, R.id.listview_celebrity) == 6);
		assertTrue(text(listPull, R.id.pull_to_refresh_updated_at).startsWith("最近更新:"));
	}

	@Test
	public void infoShowsTheArtistCallsTextsAndOpensAWork() throws Exception {
		Celebrity c = openCelebrity();
		((GridView) c.findViewById(R.id.gridview_celebrity)).getChildAt(0).findViewById(R.id.button_more).performClick();
		final CelebrityInfo info = Robolectric.buildActivity(CelebrityInfo.class, started(c, CelebrityInfo.class))
				.setup().get();
		final MyGallery gallery = (MyGallery) info.findViewById(R.id.cele_gallery);
		waitUntil(() -> gallery.getAdapter() != null);
		View v = info.getWindow().getDecorView();
		assertEquals("方明", text(v, R.id.textview_celebriteinfo_00));
		assertEquals("油画家", text(v, R.id.textview_celebriteinfo_01));
		assertEquals("电话：13610000001", text(v, R.id.textview_celebriteinfo_02));
		assertEquals("地址：宋庄小堡村3号", text(v, R.id.textview_celebriteinfo_03));
		assertEquals("方明，长居宋庄，作品多次参加国内外展览。", text(v, R.id.textview_celebriteinfo_06));
		final ImageView head = (ImageView) info.findViewById(R.id.imageview_head);
		// the server's 64 px picture replaces the 96 px loading stub
		waitUntil(() -> head.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 64);
		assertEquals(2, gallery.getAdapter().getCount());
		assertEquals(1, gallery.getSelectedItemPosition());

		info.findViewById(R.id.button_celebriteinfo_01).performClick();
		Intent dial = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:13610000001", dial.getDataString());
		info.findViewById(R.id.button_celebriteinfo_02).performClick();
		Intent sms = shadowOf(info).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13610000001", sms.getDataString());

		gallery.performItemClick(gallery.getSelectedView(), 1, 1);
		Intent work = started(info, TravesImagePager.class);
		assertEquals(1, work.getIntExtra("Position", -1));
		assertEquals(info.getResult(), work.getStringExtra("result"));
		assertEquals("Celebrity", work.getStringExtra("type"));
	}

	@Test
	public void aFailedAnswerShowsTheServersMessage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), CelebrityInfo.class);
		intent.putExtra("id", "9999");
		intent.putExtra("name", "无此人");
		Robolectric.buildActivity(CelebrityInfo.class, intent).setup();
		waitUntil(() -> "艺术家不存在".equals(ShadowToast.getTextOfLatestToast()));
	}
}
