/*
 * Exercises 评论广场's three pager pages: hot, new, and the user's own reviews. Lists are found by the
 * page's position in the pager rather than by id, because the pages share their ids. The tests
 * page in steps of 15 with pull-up and reload with pull-down. They switch pages by a synthetic
 * swipe and by tapping the labels, whose backgrounds must follow the current page. They also check
 * that praise and reply from a row need a login, including after the session expires.
 */
package mobile.songzh.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/**
 * 评论广场 (Comment): hot, new and my reviews, as MainTab's tab opens it.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentTest extends ServerTest {
	/**
	 * Label ids and their plain and selected backgrounds, index-aligned with the pager pages 0 to
	 * 2.
	 */
	private static final int[] LABELS = { R.id.search_travels, R.id.search_users, R.id.search_destination };
	private static final int[] PLAIN = { R.drawable.select_left, R.drawable.select_mid, R.drawable.select_right };
	private static final int[] HOVER = { R.drawable.select_left_hover, R.drawable.select_mid_hover,
			R.drawable.select_right_hover };

	/**
	 * Both fields are set by open(), which every test calls first.
	 */
	private Comment comment;
	private ViewPager pager;

	private void open() {
		comment = Robolectric.buildActivity(Comment.class, fromTab("评论广场")).setup().get();
		pager = (ViewPager) comment.findViewById(R.id.vPager);
	}

	/** The list of page i (the three pages share their ids). */
	private ListView list(int i) {
		return (ListView) page(i).findViewById(R.id.listview_commentlist);
	}

	/**
	 * ViewPager keeps only nearby pages as children, in no set order. A child's left edge divided
	 * by the pager width rounds to its page index; for example, a left edge of twice the width is
	 * page 2. A page that is not attached fails the test.
	 */
	private View page(int i) {
		for (int c = 0; c < pager.getChildCount(); c++) {
			View v = pager.getChildAt(c);
			if (Math.round((float) v.getLeft() / pager.getWidth()) == i) {
				return v;
			}
		}
		throw new AssertionError("page " + i + " not shown");
	}

	/**
	 * Exactly the current page's label must use its hover background.
	 */
	private void assertCurrent(int current) {
		assertEquals(current, pager.getCurrentItem());
		for (int i = 0; i < 3; i++) {
			View label = comment.findViewById(LABELS[i]);
			assertEquals(i == current ? HOVER[i] : PLAIN[i], background(label));
		}
	}

	/** Pulls up at the end of page i's list. */
	private void pullUp(int i) {
		pullUp(list(i), page(i).findViewById(R.id.users_pull_refresh_view));
	}

	/** Pulls down at the top of page i's list. */
	private void pullDown(int i) {
		pullDown(list(i), page(i).findViewById(R.id.users_pull_refresh_view));
	}

	@Test
	public void hotAndNewPagesRefreshAndPageByFifteen() throws Exception {
		open();
		// Hot reviews load in pages of 15.
		waitUntil(() -> count(list(0)) == 15);
		assertCurrent(0);
		// 热门：赞最多的在前
		assertEquals("艺术节太热闹了！", text(list(0).getChildAt(0), R.id.textview_comment_03));
		pullUp(0);
		// There are 22 hot reviews, so the second page adds 7. A further pull-up reports that
		// there are no more, and pulling down reloads the first 15.
		waitUntil(() -> count(list(0)) == 22);
		pullUp(0);
		assertEquals("没有更多啦！", ShadowToast.getTextOfLatestToast());
		assertEquals(22, count(list(0)));
		pullDown(0);
		waitUntil(() -> count(list(0)) == 15);

		// 向左滑到“最新”
		swipe(pager.getWidth() * 0.9f, pager.getWidth() * 0.1f);
		assertCurrent(1);
		waitUntil(() -> count(list(1)) == 15);
		View row = list(1).getChildAt(0);
		assertEquals("排队时间有点长。", text(row, R.id.textview_comment_03));
		assertEquals("李游", text(row, R.id.textview_comment_01));
		assertEquals("2014-05-24 11:00:00", text(row, R.id.textview_comment_04));
		pullUp(1);
		waitUntil(() -> count(list(1)) == 22);
		pullDown(1);
		waitUntil(() -> count(list(1)) == 15);

		// 点“热门”回去
		comment.findViewById(R.id.search_travels).performClick();
		// Idling lets the pager settle on the tapped page before the labels are checked.
		ShadowLooper.idleMainLooper();
		assertCurrent(0);
		Object before = list(0).getAdapter();
		// Waiting for a different adapter shows that tapping the label reloads the list rather
		// than reusing the old one.
		waitUntil(() -> list(0).getAdapter() != before && count(list(0)) == 15);
	}

	@Test
	public void myReviewsAskForLoginAndReloadOnReturn() throws Exception {
		open();
		waitUntil(() -> count(list(0)) == 15);
		comment.findViewById(R.id.search_destination).performClick();
		ShadowLooper.idleMainLooper();
		assertCurrent(2);
		// 未登录：服务器答 -100，打开登录等结果 30
		IntentForResult login = askedToLogIn(comment);
		// Nothing is listed before the login.
		assertEquals(0, count(list(2)));

		// Login ends with result code 30, and feeding that result back reloads page 2 with the
		// user's 13 reviews.
		int code = logIn(login.intent);
		assertEquals(30, code);
		shadowOf(comment).receiveResult(login.intent, code, new Intent());
		waitUntil(() -> count(list(2)) == 13);
		for (int i = 0; i < list(2).getChildCount(); i++) {
			assertEquals("张宋", text(list(2).getChildAt(i), R.id.textview_comment_01));
		}
		pullUp(2);
		assertEquals("没有更多啦！", ShadowToast.getTextOfLatestToast());
		Object before = list(2).getAdapter();
		pullDown(2);
		// Pulling down must replace the adapter even though the same 13 rows come back.
		waitUntil(() -> list(2).getAdapter() != before && count(list(2)) == 13);
	}

	@Test
	public void aRowOpensItsRepliesAndPraiseAndReplyNeedALogin() throws Exception {
		open();
		waitUntil(() -> count(list(0)) == 15);
		ListView list = list(0);
		View row = list.getChildAt(0);
		// Tapping the first hot row starts CommentReplyList with that row's fields as string
		// extras.
		list.performItemClick(row, 0, 0);
		Intent replies = started(comment, CommentReplyList.class);
		String[][] fields = { { "id", "8018" }, { "name", "李游" }, { "poiname", "宋庄文化艺术节主会场（艺术节）" },
				{ "content", "艺术节太热闹了！" }, { "timestamp", "2014-05-20 10:00:00" }, { "reply", "1" },
				{ "star", "5" } };
		for (String[] f : fields) {
			assertEquals(f[1], replies.getStringExtra(f[0]));
		}
		// Praise is not pinned because other tests may raise it; it only has to match the row's
		// bracketed count.
		String praise = replies.getStringExtra("praise");
		assertEquals("(" + praise + ")", text(row, R.id.textview_comment_06));
		assertEquals("评论了  \"宋庄文化艺术节主会场（艺术节）\"", text(row, R.id.textview_comment_02));

		// 未登录：赞、回复都先去登录
		row.findViewById(R.id.textview_comment_05).performClick();
		Intent login = started(comment, Login.class);
		row.findViewById(R.id.textview_comment_07).performClick();
		started(comment, Login.class);

		logIn(login);
		row.findViewById(R.id.textview_comment_05).performClick();
		waitUntil(() -> "赞成功！".equals(ShadowToast.getTextOfLatestToast()));
		row.findViewById(R.id.textview_comment_07).performClick();
		Intent reply = started(comment, CommentReply.class);
		assertEquals("8018", reply.getStringExtra("id"));

		// 会话失效：服务器答 -100，赞转去登录
		comment.getSharedPreferences("Localconfig", 0).edit().putString("sessionId", "expired").commit();
		row.findViewById(R.id.textview_comment_05).performClick();
		askedToLogIn(comment);
	}

	/** A horizontal finger swipe across the pager. */
	private void swipe(float fromX, float toX) {
		// Sends a down event, ten moves each a tenth of the distance further, then an up. For
		// example, from 0.9w to 0.1w, step s is at 0.9w − 0.08w·s. Idling 20 ms between moves
		// advances the clock so each event carries a later time.
		float y = pager.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		dispatch(t, MotionEvent.ACTION_DOWN, fromX, y);
		for (int s = 1; s <= 10; s++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			dispatch(t, MotionEvent.ACTION_MOVE, fromX + (toX - fromX) * s / 10, y);
		}
		dispatch(t, MotionEvent.ACTION_UP, toX, y);
		ShadowLooper.idleMainLooper();
	}

	private void dispatch(long t, int action, float x, float y) {
		// Every event shares the down time t. The event is recycled after dispatch because
		// MotionEvent.obtain takes it from a pool.
		MotionEvent e = MotionEvent.obtain(t, SystemClock.uptimeMillis(), action, x, y, 0);
		pager.dispatchTouchEvent(e);
		e.recycle();
	}
}

