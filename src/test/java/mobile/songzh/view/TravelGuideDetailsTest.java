/*
 * Walks a travel guide from the guide list through its places to one place's details, reviews and
 * map, against the server ServerTest provides. The helpers travelGuide, guide2 and details each
 * build on the one before, opening the next screen by clicking a row, taking the Intent it started
 * with next, and polling until the server's data fills the list or a field. The w600dp-h1000dp
 * qualifier gives a large screen so the rows the tests reach with getChildAt are already laid out.
 * Actions that need an account either run after logging in up front or go through the Login screen
 * they open.
 */
package mobile.songzh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Point;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;

import java.time.Duration;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapView;
import com.baidu.platform.comapi.basestruct.GeoPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

/**
 * 出行指南 (TravelGuide) → TravelGuide2 → Details, and from Details EvaluatePOI and CommentListAll.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w600dp-h1000dp")
public class TravelGuideDetailsTest extends ServerTest {

	/** TravelGuide as Guide's 出行指南 opens it, with its first page loaded. */
	private static TravelGuide travelGuide() throws Exception {
		TravelGuide guides = openFromGuide(TravelGuide.class, 9);
		// The list loads asynchronously; its first page holds 15 guides.
		waitUntil(() -> count(guides, R.id.listview_showlist) == 15);
		return guides;
	}

	/** TravelGuide2 for the first guide (一日艺术之旅: 2001, 2005, 3102, 2002, 2003), opened from TravelGuide. */
	private static TravelGuide2 guide2() throws Exception {
		// Logging in first means the category list has been stored, the opposite of the case
		// travelGuidePagesAndOpensAGuide covers.
		loginFromWelcome();
		TravelGuide guides = travelGuide();
		ListView list = (ListView) guides.findViewById(R.id.listview_showlist);
		list.performItemClick(list.getChildAt(0), 0, 0);
		TravelGuide2 places = next(guides, TravelGuide2.class);
		// Five places plus the header make six children, so place n sits at row n.
		waitUntil(() -> count(places, R.id.listview_traveguide) == 6); // with the header
		return places;
	}

	/** Details of the guide's place in this row (1 is the first place), opened from TravelGuide2's list. */
	private static Details details(int row) throws Exception {
		TravelGuide2 places = guide2();
		ListView list = (ListView) places.findViewById(R.id.listview_traveguide);
		// Row and position coincide because the header is row 0: row 1 is 2001, row 2 is 2005, row
		// 5 is 2003.
		list.performItemClick(list.getChildAt(row), row, row);
		Details details = next(places, Details.class);
		// Field 02 holds the place's description, so its being non-empty shows the details request
		// has returned.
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
		// Guide rows carry no rating, so the rating bar is hidden here, while place rows in
		// TravelGuide2 show it.
		assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.ratingbar_traveguide).getVisibility());

		// One pull-up adds the single remaining guide, 15 to 16; a second finds none and toasts; a
		// pull-down reloads only the first page, back to 15.
		pullUp(list, pull);
		waitUntil(() -> count(list) == 16);
		pullUp(list, pull);
		assertEquals("没有更多啦！", ShadowToast.getTextOfLatestToast());
		pullDown(list, pull);
		waitUntil(() -> count(list) == 15);

		// Row 2 is the third guide; its id, name and short text travel as extras to TravelGuide2.
		list.performItemClick(list.getChildAt(2), 2, 2);
		Intent intent = started(guides, TravelGuide2.class);
		assertIdAndName(intent, "7003", "美术馆巡礼");
		assertEquals("宋庄主要美术馆一览。", intent.getStringExtra("shortcontent"));
		// 还没存下类别列表（没登录过）：路线的地点照样列出
		TravelGuide2 places = Robolectric.buildActivity(TravelGuide2.class, intent).setup().get();
		waitUntil(() -> ((ListView) places.findViewById(R.id.listview_traveguide)).getChildCount() > 1);

		// The language button reloads the same list in English, polled until the first title
		// changes.
		guides.findViewById(R.id.button_list_language).performClick();
		waitUntil(() -> "One-day Art Tour".equals(text(list.getChildAt(0), R.id.textview_listview_01)));
	}

	/** A finger's tap on the list's row, as ListView takes it. */
	private static void tapRow(ListView list, int row) {
		// A tap at the row's centre goes through ListView's own touch handling, unlike
		// performItemClick; the click it posts only runs once the main looper is advanced, here by
		// a second.
		View v = list.getChildAt(row);
		tap(list, v.getLeft() + v.getWidth() / 2, v.getTop() + v.getHeight() / 2);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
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
		// Place rows show the rating bar, and this place has a category and 4.5 stars.
		assertEquals(4.5f, stars.getRating(), 0);
		tapRow(list, 0); // 简介不是地点
		assertNull(shadowOf(places).getNextStartedActivity());
		// Row 1, the first place, opens Details for 2001.
		tapRow(list, 1);
		assertIdAndName(started(places, Details.class), "2001", "宋庄美术馆");

		// 地图：每个地点一个标注，气泡打开详情
		View pull = places.findViewById(R.id.traveguide_pull_refresh_view);
		MapView map = (MapView) places.findViewById(R.id.bmapView);
		// The map button hides the pull-to-refresh list and shows the map; it is polled until laid
		// out, since toPixels and taps need a real size.
		places.findViewById(R.id.button_traveguide_map).performClick();
		assertEquals(View.GONE, pull.getVisibility());
		waitUntil(() -> map.getWidth() > 0);
		ItemizedOverlay<?> overlay = map.getOverlays().get(0);
		// One overlay holds a marker per place, five here; item 2, the third place, carries
		// map_click3.
		assertEquals(5, overlay.size());
		assertEquals(R.drawable.map_click3, shadowOf(overlay.getItem(2).getMarker()).getCreatedFromResId());
		// The snippet joins the place id, its picture URL and a last value with "="; the bubble's
		// second field shows that last value, 1.
		assertEquals("2002=" + server.getBaseUrl() + "/img/poi.png=1", overlay.getItem(3).getSnippet());
		View bubble = places.findViewById(R.id.relativeLayout_popview);
		Point p = map.toPixels(overlay.getItem(3).getPoint());
		// The tap is 10 pixels above the point itself, on the marker's image, and selects item 3.
		tap(map, p.x, p.y - 10);
		assertEquals(View.VISIBLE, bubble.getVisibility());
		assertEquals("宋庄文化艺术节主会场（艺术节）", text(bubble, R.id.textview_mappop_01));
		assertEquals("1", text(bubble, R.id.textview_mappop_02));
		// The bubble must finish layout before its bounds are used to aim the next tap.
		waitUntil(() -> !bubble.isLayoutRequested());
		// Tapping the bubble's centre opens Details for the bubble's place, 2002.
		tap(map, (bubble.getLeft() + bubble.getRight()) / 2, (bubble.getTop() + bubble.getBottom()) / 2);
		assertIdAndName(started(places, Details.class), "2002", "宋庄文化艺术节主会场（艺术节）");
		// A tap at 5,5, away from every marker and the bubble, hides the bubble.
		tap(map, 5, 5);
		assertEquals(View.GONE, bubble.getVisibility());

		// The same button toggles back to the list.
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
		// Field 05 shows the review count and field 06 a two-decimal value, which reads 0.00 for
		// the place without reviews in the next test.
		assertEquals("评论（17）", text(details, R.id.textview_details_05));
		assertEquals("20.00", text(details, R.id.textview_details_06));
		assertEquals(4.5f, ((RatingBar) details.findViewById(R.id.ratingbar_details)).getRating(), 0);
		ImageView picture = (ImageView) details.findViewById(R.id.imageview_head);
		// The header picture starts as bg_pic_loading; the wait ends once a drawable not made from
		// that resource replaces it.
		waitUntil(() -> picture.getDrawable() != null
				&& shadowOf(picture.getDrawable()).getCreatedFromResId() != R.drawable.bg_pic_loading);
		ItemizedOverlay<?> marker = ((MapView) details.findViewById(R.id.detail_mapview)).getOverlays().get(0);
		assertEquals(1, marker.size());
		GeoPoint at = marker.getItem(0).getPoint();
		// GeoPoint stores microdegrees, so 39954000 and 116723000 are 39.954 and 116.723 degrees.
		assertEquals(39954000, at.getLatitudeE6());
		assertEquals(116723000, at.getLongitudeE6());

		// Call and SMS use the same number, through ACTION_DIAL with a tel: Uri and ACTION_SENDTO
		// with an smsto: Uri.
		assertAction(click(details, R.id.button_details_01), Intent.ACTION_DIAL, "tel:010-69598001");
		assertAction(click(details, R.id.button_details_02), Intent.ACTION_SENDTO, "smsto:010-69598001");
		assertShares(details, details.getWindow().getDecorView(), R.id.button_details_03, R.id.button_details_04);
		details.findViewById(R.id.button_details_05).performClick();
		Intent intent = started(details, MyWebView.class);
		// The article URL is the server base, /page/article.html and the place id.
		assertEquals(server.getBaseUrl() + "/page/article.html?id=2001", intent.getStringExtra("url"));
		assertEquals("宋庄美术馆", intent.getStringExtra("title"));
		details.findViewById(R.id.textview_details_05).performClick();
		assertEquals("2001", started(details, CommentListAll.class).getStringExtra("id"));

		// The language button toggles: one press shows the English name and description, a second
		// brings the Chinese back.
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
		// Without a login the write row starts Login; once logIn completes it, the same click
		// starts EvaluatePOI for a result.
		write.performClick();
		logIn(started(details, Login.class));
		write.performClick();
		// The request Intent is kept so the result can later be fed back to Details.
		IntentForResult started = shadowOf(details).getNextStartedActivityForResult();
		assertEquals(EvaluatePOI.class.getName(), started.intent.getComponent().getClassName());
		assertEquals("2005", started.intent.getStringExtra("id"));
		EvaluatePOI evaluate = Robolectric.buildActivity(EvaluatePOI.class, started.intent).setup().get();

		// An empty review is refused with a toast and the screen stays open.
		evaluate.findViewById(R.id.button_reply_ok).performClick();
		assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
		assertFalse(evaluate.isFinishing());
		((EditText) evaluate.findViewById(R.id.editview_reply)).setText("艺术区很大，值得慢慢逛。");
		((RatingBar) evaluate.findViewById(R.id.ratingbar_evaluatepoi)).setRating(3.5f);
		evaluate.findViewById(R.id.button_reply_ok).performClick();
		waitUntil(() -> evaluate.isFinishing());
		assertEquals("评论成功！", ShadowToast.getTextOfLatestToast());
		// EvaluatePOI ends with result code 20; passing that result back through receiveResult
		// makes Details raise its count from 0 to 1.
		assertEquals(20, shadowOf(evaluate).getResultCode());
		shadowOf(details).receiveResult(started.intent, shadowOf(evaluate).getResultCode(),
				shadowOf(evaluate).getResultIntent());
		assertEquals("评论（1）", text(details, R.id.textview_details_05));

		// 评论已在服务器上，带着它的星级
		details.findViewById(R.id.textview_details_05).performClick();
		CommentListAll reviews = next(details, CommentListAll.class);
		ListView list = (ListView) reviews.findViewById(R.id.listview_showlist);
		// The list holds just the new review, with the 3.5 stars it was posted with.
		waitUntil(() -> count(list) == 1);
		assertEquals("艺术区很大，值得慢慢逛。", text(list.getChildAt(0), R.id.textview_comment_03));
		assertEquals(3.5f, ((RatingBar) list.getChildAt(0).findViewById(R.id.ratingbar_comment)).getRating(), 0);
	}

	@Test
	public void reviewWithAStaleSessionOpensLogin() throws Exception {
		// The stored sessionId is replaced with a value the server does not accept before any
		// screen opens; posting then ends in a login prompt while EvaluatePOI stays open.
		RuntimeEnvironment.getApplication().getSharedPreferences("Localconfig", 0).edit()
				.putString("sessionId", "stale").commit();
		Details details = details(5); // 2003
		details.findViewById(R.id.linearlayout5).performClick();
		EvaluatePOI evaluate = next(details, EvaluatePOI.class);
		((EditText) evaluate.findViewById(R.id.editview_reply)).setText("不错");
		evaluate.findViewById(R.id.button_reply_ok).performClick();
		askedToLogIn(evaluate);
		assertFalse(evaluate.isFinishing());
	}

	@Test
	public void commentListPagesPraisesRepliesAndOpensAReview() throws Exception {
		Details details = details(1); // 2001, 17 reviews
		details.findViewById(R.id.textview_details_05).performClick();
		CommentListAll reviews = next(details, CommentListAll.class);
		ListView list = (ListView) reviews.findViewById(R.id.listview_showlist);
		View pull = reviews.findViewById(R.id.showlist_pull_refresh_view);
		// 17 reviews arrive as a page of 15, then 17 after one pull-up; a further pull toasts that
		// nothing is left.
		waitUntil(() -> count(list) == 15);
		assertEquals("评论", text(reviews, R.id.textview_showlist_title));
		assertEquals(View.GONE, reviews.findViewById(R.id.button_list_language).getVisibility());
		pullUp(list, pull);
		waitUntil(() -> count(list) == 17);
		pullUp(list, pull);
		assertEquals("没有更多啦！", ShadowToast.getTextOfLatestToast());
		// Back at the top, row 0 is the newest review.
		scrollTo(list, 0);

		View row = list.getChildAt(0); // 8017, the newest
		assertEquals("张宋", text(row, R.id.textview_comment_01));
		assertEquals("评论了  \"宋庄美术馆\"", text(row, R.id.textview_comment_02));
		assertEquals("推荐傍晚来。", text(row, R.id.textview_comment_03));
		// (3) is the praise count; the first praise click asks for a login, the second succeeds,
		// and a pull-down reload shows (4).
		assertEquals("(3)", text(row, R.id.textview_comment_06));
		row.findViewById(R.id.textview_comment_05).performClick();
		logIn(started(reviews, Login.class));
		row.findViewById(R.id.textview_comment_05).performClick();
		waitUntil(() -> "赞成功！".equals(ShadowToast.getTextOfLatestToast()));
		pull(pull, 50, 250);
		waitUntil(() -> count(list) == 15 && "(4)".equals(text(list.getChildAt(0), R.id.textview_comment_06)));

		// The reload rebuilt the rows, so row 0 is fetched again before use.
		row = list.getChildAt(0);
		row.findViewById(R.id.textview_comment_07).performClick();
		// comment_07 opens CommentReply for the review's id, while clicking the row itself opens
		// CommentReplyList with every field of the review as a string extra.
		assertEquals("8017", started(reviews, CommentReply.class).getStringExtra("id"));
		list.performItemClick(row, 0, 0);
		Intent intent = started(reviews, CommentReplyList.class);
		String[] keys = { "id", "name", "poiname", "content", "timestamp", "praise", "reply", "star" };
		String[] values = { "8017", "张宋", "宋庄美术馆", "推荐傍晚来。", "2014-05-17 15:52:00", "4", "0", "5" };
		for (int i = 0; i < keys.length; i++) {
			// The key is passed as the assertion message, so a mismatch names the extra.
			assertEquals(keys[i], values[i], intent.getStringExtra(keys[i]));
		}
	}
}
