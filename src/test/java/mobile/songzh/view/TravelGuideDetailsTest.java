package mobile.songzh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.time.Duration;

import mobile.songzh.network.StaticInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * 出行指南 (TravelGuide) → TravelGuide2 → Details, and from Details EvaluatePOI and CommentListAll.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h1000dp")
public class TravelGuideDetailsTest extends ServerTest {

	/** Starts the screen the activity started last, checking its class. */
	private static <T extends Activity> T next(Activity from, Class<T> screen) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	private static int count(ListView list) {
		return list.getAdapter() == null ? 0 : list.getAdapter().getCount();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** A pull gesture on the view, then the screen's one-second delay. */
	private static void pull(View v, float y, float dy) {
		long down = SystemClock.uptimeMillis();
		for (int i = 0; i <= 11; i++) {
			int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			MotionEvent e = MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, v.getWidth() / 2f,
					y + dy * Math.min(i, 10) / 10, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	private static void pullUp(ListView list, View pull) {
		list.setSelection(list.getAdapter().getCount() - 1);
		ShadowLooper.idleMainLooper();
		pull(pull, 300, -250);
	}

	private static void tap(View v, int x, int y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}

	/** The place-type list cached the way the app does it: Login, opened by Welcome. */
	private static void cacheTypes() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Login.class).putExtra("type", "Welcome");
		Login login = Robolectric.buildActivity(Login.class, intent).setup().get();
		waitUntil(() -> login.getFileStreamPath(StaticInfo.PoiTypeList).exists());
	}

	/** Logs in with the seeded user in the Login screen the activity has just opened. */
	private static void logIn(Activity from) throws Exception {
		Login login = next(from, Login.class);
		((EditText) login.findViewById(R.id.editText1)).setText("13800138000");
		((EditText) login.findViewById(R.id.editText2)).setText("123456");
		login.findViewById(R.id.button_login_ok).performClick();
		waitUntil(() -> login.isFinishing());
	}

	/** TravelGuide as Guide's 出行指南 opens it, with its first page loaded. */
	private static TravelGuide travelGuide() throws Exception {
		Guide guide = Robolectric.buildActivity(Guide.class).setup().get();
		((GridView) guide.findViewById(R.id.gridView)).performItemClick(null, 9, 9);
		TravelGuide guides = next(guide, TravelGuide.class);
		waitUntil(() -> count((ListView) guides.findViewById(R.id.listview_showlist)) == 15);
		return guides;
	}

	/** TravelGuide2 for the first guide (一日艺术之旅: 2001, 2005, 3102, 2002, 2003), opened from TravelGuide. */
	private static TravelGuide2 guide2() throws Exception {
		cacheTypes();
		TravelGuide guides = travelGuide();
		ListView list = (ListView) guides.findViewById(R.id.listview_showlist);
		list.performItemClick(list.getChildAt(0), 0, 0);
		TravelGuide2 places = next(guides, TravelGuide2.class);
		waitUntil(() -> count((ListView) places.findViewById(R.id.listview_traveguide)) == 6); // with the header
		return places;
	}

	/** Details of the guide's place in this row (1 is the first place), opened from TravelGuide2's list. */
	private static Details details(int row) throws Exception {
		TravelGuide2 places = guide2();
		ListView list = (ListView) places.findViewById(R.id.listview_traveguide);
		list.performItemClick(list.getChildAt(row), row, row);
		Details details = next(places, Details.class);
		waitUntil(() -> !text(details, R.id.textview_details_02).isEmpty());
		return details;
	}

	@Test
	public void travelGuidePagesAndOpensAGuide() throws Exception {
		TravelGuide guides = travelGuide();
		ListView list = (ListView) guides.findViewById(R.id.listview_showlist);
		View pull = guides.findViewById(R.id.showlist_pull_refresh_view);
		assertEquals("出行指南", text(guides, R.id.textview_showlist_title));
		assertEquals("一日艺术之旅", text(list.getChildAt(0), R.id.textview_listview_01));
		assertEquals("美术馆、艺术区、艺术节主会场一日游。", text(list.getChildAt(0), R.id.textview_listview_02));
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ratingbar_traveguide).getVisibility());

		pullUp(list, pull);
		waitUntil(() -> count(list) == 16);
		pullUp(list, pull);
		assertEquals("没有更多啦！", ShadowToast.getTextOfLatestToast());
		list.setSelection(0);
		ShadowLooper.idleMainLooper();
		pull(pull, 50, 250);
		waitUntil(() -> count(list) == 15);

		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent intent = shadowOf(guides).getNextStartedActivity();
		assertEquals(TravelGuide2.class.getName(), intent.getComponent().getClassName());
		assertEquals("7003", intent.getStringExtra("id"));
		assertEquals("美术馆巡礼", intent.getStringExtra("name"));
		assertEquals("宋庄主要美术馆一览。", intent.getStringExtra("shortcontent"));

		guides.findViewById(R.id.button_list_language).performClick();
		waitUntil(() -> "One-day Art Tour".equals(text(list.getChildAt(0), R.id.textview_listview_01)));
	}

	@Test
	public void guidesPlacesAsAListAndOnTheMap() throws Exception {
		TravelGuide2 places = guide2();
		ListView list = (ListView) places.findViewById(R.id.listview_traveguide);
		assertEquals("一日艺术之旅", text(places, R.id.textview_traveguide_title));
		assertEquals("美术馆、艺术区、艺术节主会场一日游。", text(list.getChildAt(0), R.id.textview_header));
		View row = list.getChildAt(3); // 3102 画家西餐厅
		assertEquals("画家西餐厅", text(row, R.id.textview_listview_01));
		assertEquals("西餐", text(row, R.id.textview_listview_02));
		RatingBar stars = (RatingBar) row.findViewById(R.id.ratingbar_traveguide);
		assertEquals(View.VISIBLE, stars.getVisibility());
		assertEquals(4.5f, stars.getRating(), 0);
		list.performItemClick(list.getChildAt(1), 1, 1);
		Intent details = shadowOf(places).getNextStartedActivity();
		assertEquals(Details.class.getName(), details.getComponent().getClassName());
		assertEquals("2001", details.getStringExtra("id"));
		assertEquals("宋庄美术馆", details.getStringExtra("name"));

		// 地图：每个地点一个标注，气泡打开详情
		View pull = places.findViewById(R.id.traveguide_pull_refresh_view);
		MapView map = (MapView) places.findViewById(R.id.bmapView);
		places.findViewById(R.id.button_traveguide_map).performClick();
		assertEquals(View.GONE, pull.getVisibility());
		waitUntil(() -> map.getWidth() > 0);
		ItemizedOverlay<?> overlay = map.getOverlays().get(0);
		assertEquals(5, overlay.size());
		assertEquals(R.drawable.map_click3, shadowOf(overlay.getItem(2).getMarker()).getCreatedFromResId());
		assertEquals("2002=" + server.getBaseUrl() + "/img/poi.png=1", overlay.getItem(3).getSnippet());
		View bubble = places.findViewById(R.id.relativeLayout_popview);
		Point p = map.toPixels(overlay.getItem(3).getPoint());
		tap(map, p.x, p.y - 10);
		assertEquals(View.VISIBLE, bubble.getVisibility());
		assertEquals("宋庄文化艺术节主会场（艺术节）", text(bubble, R.id.textview_mappop_01));
		assertEquals("1", text(bubble, R.id.textview_mappop_02));
		waitUntil(() -> !bubble.isLayoutRequested());
		tap(map, (bubble.getLeft() + bubble.getRight()) / 2, (bubble.getTop() + bubble.getBottom()) / 2);
		details = shadowOf(places).getNextStartedActivity();
		assertEquals(Details.class.getName(), details.getComponent().getClassName());
		assertEquals("2002", details.getStringExtra("id"));
		assertEquals("宋庄文化艺术节主会场（艺术节）", details.getStringExtra("name"));
		tap(map, 5, 5);
		assertEquals(View.GONE, bubble.getVisibility());

		places.findViewById(R.id.button_traveguide_map).performClick();
		assertEquals(View.GONE, map.getVisibility());
		assertEquals(View.VISIBLE, pull.getVisibility());
	}

	@Test
	public void detailsShowsThePlaceAndItsButtonsWork() throws Exception {
		Details details = details(1); // 2001 宋庄美术馆
		assertEquals("宋庄美术馆", text(details, R.id.textview_details_00));
		assertEquals("宋庄美术馆", text(details, R.id.textview_details_01));
		assertEquals("宋庄最早的民营美术馆。", text(details, R.id.textview_details_02));
		assertEquals("09:00-17:00", text(details, R.id.textview_details_03));
		assertEquals("小堡村北", text(details, R.id.textview_details_04));
		assertEquals("评论（17）", text(details, R.id.textview_details_05));
		assertEquals("20.00", text(details, R.id.textview_details_06));
		assertEquals(4.5f, ((RatingBar) details.findViewById(R.id.ratingbar_details)).getRating(), 0);
		ImageView picture = (ImageView) details.findViewById(R.id.imageview_head);
		waitUntil(() -> picture.getDrawable() != null
				&& shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.bg_pic_loading);
		ItemizedOverlay<?> marker = ((MapView) details.findViewById(R.id.detail_mapview)).getOverlays().get(0);
		assertEquals(1, marker.size());
		GeoPoint at = marker.getItem(0).getPoint();
		assertEquals(39954000, at.getLatitudeE6());
		assertEquals(116723000, at.getLongitudeE6());

		details.findViewById(R.id.button_details_01).performClick();
		Intent intent = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals("tel:010-69598001", intent.getDataString());
		details.findViewById(R.id.button_details_02).performClick();
		intent = shadowOf(details).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, intent.getAction());
		assertEquals("smsto:010-69598001", intent.getDataString());
		int[] shares = { R.id.button_details_03, R.id.button_details_04 };
		String[] kinds = { "sina", "tx" };
		for (int i = 0; i < 2; i++) {
			details.findViewById(shares[i]).performClick();
			intent = shadowOf(details).getNextStartedActivity();
			assertEquals(Share.class.getName(), intent.getComponent().getClassName());
			assertEquals(kinds[i], intent.getStringExtra("share"));
		}
		details.findViewById(R.id.button_details_05).performClick();
		intent = shadowOf(details).getNextStartedActivity();
		assertEquals(MyWebView.class.getName(), intent.getComponent().getClassName());
		assertEquals(server.getBaseUrl() + "/page/article.html?id=2001", intent.getStringExtra("url"));
		assertEquals("宋庄美术馆", intent.getStringExtra("title"));
		details.findViewById(R.id.textview_details_05).performClick();
		intent = shadowOf(details).getNextStartedActivity();
		assertEquals(CommentListAll.class.getName(), intent.getComponent().getClassName());
		assertEquals("2001", intent.getStringExtra("id"));

		details.findViewById(R.id.button_info_language).performClick();
		waitUntil(() -> "Songzhuang Art Museum".equals(text(details, R.id.textview_details_01)));
		assertEquals("The first private art museum in Songzhuang.", text(details, R.id.textview_details_02));
		details.findViewById(R.id.button_info_language).performClick();
		waitUntil(() -> "宋庄美术馆".equals(text(details, R.id.textview_details_01)));
	}

	@Test
	public void reviewNeedsALoginIsPostedWithItsStarsAndRaisesTheCount() throws Exception {
		Details details = details(2); // 2005 小堡艺术区, no reviews yet
		assertEquals("评论（0）", text(details, R.id.textview_details_05));
		assertEquals("0.00", text(details, R.id.textview_details_06));
		View write = details.findViewById(R.id.linearlayout5);
		write.performClick();
		logIn(details);
		write.performClick();
		IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
		assertEquals(EvaluatePOI.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("2005", started.intent.getStringExtra("id"));
		EvaluatePOI evaluate = Robolectric.buildActivity(EvaluatePOI.class, started.intent).setup().get();

		evaluate.findViewById(R.id.button_reply_ok).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertFalse(evaluate.isFinishing());
		((EditText) evaluate.findViewById(R.id.editview_reply)).setText("艺术区很大，值得慢慢逛。");
		((RatingBar) evaluate.findViewById(R.id.ratingbar_evaluatepoi)).setRating(3.5f);
		evaluate.findViewById(R.id.button_reply_ok).performClick();
		waitUntil(() -> evaluate.isFinishing());
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(20, shadowOf(evaluate).getResultCode());
		shadowOf(details).receiveResult(started.intent, shadowOf(evaluate).getResultCode(),
				shadowOf(evaluate).getResultIntent());
		assertEquals("评论（1）", text(details, R.id.textview_details_05));

		// 评论已在服务器上，带着它的星级
		details.findViewById(R.id.textview_details_05).performClick();
		CommentListAll reviews = next(details, CommentListAll.class);
		ListView list = (ListView) reviews.findViewById(R.id.listview_showlist);
		waitUntil(() -> count(list) == 1);
		assertEquals("艺术区很大，值得慢慢逛。", text(list.getChildAt(0), R.id.textview_comment_03));
		assertEquals(3.5f, ((RatingBar) list.getChildAt(0).findViewById(R.id.ratingbar_comment)).getRating(), 0);
	}

	@Test
	public void reviewWithAStaleSessionOpensLogin() throws Exception {
		RuntimeEnvironment.getApplication().getSharedPreferences("Localconfig", 0).edit()
				.putString("sessionId", "stale").commit();
		Details details = details(5); // 2003
		details.findViewById(R.id.linearlayout5).performClick();
		EvaluatePOI evaluate = next(details, EvaluatePOI.class);
		((EditText) evaluate.findViewById(R.id.editview_reply)).setText("不错");
		evaluate.findViewById(R.id.button_reply_ok).performClick();
		waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		IntentForResult login = shadowOf(evaluate).getNextStartedActivityForResult();
		assertEquals(Login.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(30, login.requestCode);
		assertFalse(evaluate.isFinishing());
	}

	@Test
	public void commentListPagesPraisesRepliesAndOpensAReview() throws Exception {
		Details details = details(1); // 2001, 17 reviews
		details.findViewById(R.id.textview_details_05).performClick();
		CommentListAll reviews = next(details, CommentListAll.class);
		ListView list = (ListView) reviews.findViewById(R.id.listview_showlist);
		View pull = reviews.findViewById(R.id.showlist_pull_refresh_view);
		waitUntil(() -> count(list) == 15);
		assertEquals("评论", text(reviews, R.id.textview_showlist_title));
		assertEquals(View.GONE, reviews.findViewById(R.id.button_list_language).getVisibility());
		pullUp(list, pull);
		waitUntil(() -> count(list) == 17);
		pullUp(list, pull);
		assertEquals("没有更多啦！", ShadowToast.getTextOfLatestToast());
		list.setSelection(0);
		ShadowLooper.idleMainLooper();

		View row = list.getChildAt(0); // 8017, the newest
		assertEquals("张宋", text(row, R.id.textview_comment_01));
		assertEquals("评论了  \"宋庄美术馆\"", text(row, R.id.textview_comment_02));
		assertEquals("推荐傍晚来。", text(row, R.id.textview_comment_03));
		assertEquals("(3)", text(row, R.id.textview_comment_06));
		row.findViewById(R.id.textview_comment_05).performClick();
		logIn(reviews);
		row.findViewById(R.id.textview_comment_05).performClick();
		waitUntil(() -> "赞成功！".equals(ShadowToast.getTextOfLatestToast()));
		pull(pull, 50, 250);
		waitUntil(() -> count(list) == 15 && "(4)".equals(text(list.getChildAt(0), R.id.textview_comment_06)));

		row = list.getChildAt(0);
		row.findViewById(R.id.textview_comment_07).performClick();
		Intent intent = shadowOf(reviews).getNextStartedActivity();
		assertEquals(CommentReply.class.getName(), intent.getComponent().getClassName());
		assertEquals("8017", intent.getStringExtra("id"));
		list.performItemClick(row, 0, 0);
		intent = shadowOf(reviews).getNextStartedActivity();
		assertEquals(CommentReplyList.class.getName(), intent.getComponent().getClassName());
		String[] keys = { "id", "name", "poiname", "content", "timestamp", "praise", "reply", "star" };
		String[] values = { "8017", "张宋", "宋庄美术馆", "推荐傍晚来。", "2014-05-17 15:52:00", "4", "0", "5" };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(keys[i], values[i], intent.getStringExtra(keys[i]));
		}
	}
}
