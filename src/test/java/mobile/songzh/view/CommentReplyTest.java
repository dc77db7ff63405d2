/*
 * Drives the reply screens for review 8002 against the server. openReview8002 reaches the reply
 * list the way a user does, through a tap in the hot list. The first test sets up 16 replies, then
 * checks the header, paging, and praise, and checks that praise and reply need a login first.
 * openReply logs in and keeps the started intent in replyIntent, so a later test can feed
 * CommentReply's result back into the list. The last test clears the session and expects the
 * server's refusal to open Login.
 */
package mobile.songzh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.Scanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/**
 * A review's replies (CommentReplyList) and replying (CommentReply), opened from 评论广场 as the app does.
 */
@RunWith(RobolectricTestRunner.class)
public class CommentReplyTest extends ServerTest {
	/** The intent CommentReplyList's 回复 started. */
	private Intent replyIntent;

	/** CommentReplyList as a tap on review 8002 in 评论广场's hot list opens it. */
	private static CommentReplyList openReview8002() throws Exception {
		// fromTab gives the intent MainTab uses for the 评论广场 tab.
		Comment comment = Robolectric.buildActivity(Comment.class, fromTab("评论广场")).setup().get();
		ListView hot = (ListView) comment.findViewById(R.id.listview_commentlist);
		// The hot list loads asynchronously, so the adapter appears only after the answer arrives.
		waitUntil(() -> hot.getAdapter() != null);
		int at = 0;
		// The loop has no bound, so it relies on 8002 being in the first loaded page of the hot
		// list.
		while (!"8002".equals(((Map<?, ?>) hot.getItemAtPosition(at)).get("id"))) {
			at++;
		}
		hot.performItemClick(null, at, at);
		return Robolectric.buildActivity(CommentReplyList.class, shadowOf(comment).getNextStartedActivity())
				.setup().get();
	}

	/** Posts a request to the stand-in server the way the app does (JSON body) and returns the answer. */
	private static JSONObject post(String name, String json) throws Exception {
		// Sends a JSON POST to /message/<name>. Reading with the \A delimiter makes next() return
		// the whole body, which is parsed as one JSON object.
		HttpURLConnection c = (HttpURLConnection) new URL(server.getBaseUrl() + "/message/" + name).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-type", "application/json");
		try (OutputStream out = c.getOutputStream()) {
			out.write(json.getBytes(StandardCharsets.UTF_8));
		}
		try (InputStream in = c.getInputStream(); Scanner s = new Scanner(in, "UTF-8")) {
			return new JSONObject(s.useDelimiter("\\A").next());
		}
	}

	@Test
	public void showsTheReviewPagesItsRepliesAndPraises() throws Exception {
		// 让 8002 有 16 条回复（原有 3 条），好翻到第二页
		String session = post("login", "{\"loginName\":\"13800138000\",\"password\":\"123456\"}").getString("sessionId");
		// totalRows is the current reply count. The loop adds replies until there are 16, for
		// example 13 posts named 第4条 to 第16条 when 3 are held. That is one more row than a 15-row
		// page.
		int held = post("replyList", "{\"evaluateid\":\"8002\"}").getInt("totalRows");
		for (int i = held + 1; i <= 16; i++) {
			post("replyEvaluate", "{\"sessionId\":\"" + session + "\",\"evaluateid\":\"8002\",\"content\":\"第" + i + "条\"}");
		}
		CommentReplyList replies = openReview8002();
		assertEquals("张宋", text(replies, R.id.textview_reply_01));
		assertEquals("评论了  \"宋庄美术馆\"", text(replies, R.id.textview_reply_02));
		assertEquals("作品很有冲击力。", text(replies, R.id.textview_reply_03));
		assertEquals("2014-05-02 10:07:00", text(replies, R.id.textview_reply_04));
		// Praise count is shown in brackets, (5) before this test's praise.
		assertEquals("(5)", text(replies, R.id.textview_reply_06));
		// The reply count is 16 after the loop above.
		assertEquals("(16)", text(replies, R.id.textview_reply_08));
		assertEquals(4f, ((RatingBar) replies.findViewById(R.id.ratingbar_reply)).getRating(), 0);
		assertEquals(View.GONE, replies.findViewById(R.id.button_reply_language).getVisibility());

		ListView list = (ListView) replies.findViewById(R.id.listview_reply);
		View pull = replies.findViewById(R.id.reply_pull_refresh_view);
		// The first page holds 15 of the 16 replies.
		waitUntil(() -> count(list) == 15);
		View first = list.getChildAt(0);
		assertEquals("李游", text(first, R.id.textview_reply_01));
		assertEquals("2014-05-03 18:00:00", text(first, R.id.textview_reply_02));
		assertEquals("同感！", text(first, R.id.textview_reply_03));
		// The first pull-up loads the 16th reply. A second pull-up finds none and shows the toast.
		// Pulling down reloads only the first 15.
		pullUp(list, pull);
		waitUntil(() -> count(list) == 16);
		pullUp(list, pull);
		assertEquals("没有更多啦！", ShadowToast.getTextOfLatestToast());
		pullDown(list, pull);
		waitUntil(() -> count(list) == 15);

		// 未登录：赞、回复都先去登录
		replies.findViewById(R.id.textview_reply_05).performClick();
		// The intent started by the first tap is kept so the login can be completed through it.
		Intent login = started(replies, Login.class);
		replies.findViewById(R.id.textview_reply_07).performClick();
		started(replies, Login.class);
		logIn(login);

		replies.findViewById(R.id.textview_reply_05).performClick();
		// The praise goes to the server, so the test waits for the success toast before reading
		// the count.
		waitUntil(() -> "赞成功！".equals(ShadowToast.getTextOfLatestToast()));
		// Praise rises from 5 to 6 both on screen and as the server holds it.
		assertEquals("(6)", text(replies, R.id.textview_reply_06));
		assertEquals("6", praiseOf8002());

		replies.findViewById(R.id.textview_reply_07).performClick();
		ShadowActivity.IntentForResult reply = shadowOf(replies).getNextStartedActivityForResult();
		assertEquals(CommentReply.class.getName(), reply.intent.getComponent().getClassName());
		// CommentReply is started for result 20 with the review id as extra "id".
		assertEquals(20, reply.requestCode);
		assertEquals("8002", reply.intent.getStringExtra("id"));
	}

	/** Review 8002's praise as the server holds it. */
	private static String praiseOf8002() throws Exception {
		// Reads one review starting at position 21 of the new list. The id assertion guards that
		// this position really is 8002.
		JSONObject list = post("newEvaluateList", "{\"start\":21,\"limit\":1}").getJSONArray("evaluateList")
				.getJSONObject(0);
		assertEquals("8002", list.getString("id"));
		return list.getString("praise");
	}

	/** Logs in through the Login that 回复 opens, then taps 回复 again and starts the CommentReply it opens. */
	private CommentReply openReply(CommentReplyList replies) throws Exception {
		replies.findViewById(R.id.textview_reply_07).performClick();
		logIn(shadowOf(replies).getNextStartedActivity());
		replies.findViewById(R.id.textview_reply_07).performClick();
		replyIntent = shadowOf(replies).getNextStartedActivity();
		return Robolectric.buildActivity(CommentReply.class, replyIntent).setup().get();
	}

	private static void send(CommentReply reply, String content) {
		((EditText) reply.findViewById(R.id.editview_reply)).setText(content);
		reply.findViewById(R.id.button_reply_ok).performClick();
	}

	@Test
	public void aPostedReplyClosesWithResult20AndRaisesTheCount() throws Exception {
		CommentReplyList replies = openReview8002();
		String shown = text(replies, R.id.textview_reply_08);
		// Strips the brackets, so "(16)" gives substring(1, 3) = "16".
		int before = Integer.parseInt(shown.substring(1, shown.length() - 1));
		CommentReply reply = openReply(replies);
		// Empty content is refused locally, and the screen stays open.
		send(reply, "");
		assertEquals("请输入回复内容", ShadowToast.getTextOfLatestToast());
		assertFalse(reply.isFinishing());

		send(reply, "下次我也去。");
		waitUntil(() -> reply.isFinishing());
		assertEquals("回复成功！", ShadowToast.getTextOfLatestToast());
		assertEquals(20, shadowOf(reply).getResultCode());
		// Asks for the page starting at position before + 1, so its first row is the reply just
		// posted; for example, with 16 replies before, start is 17 and totalRows must be 17.
		JSONObject held = post("replyList", "{\"evaluateid\":\"8002\",\"start\":" + (before + 1) + ",\"limit\":15}");
		assertEquals(before + 1, held.getInt("totalRows"));
		assertEquals("下次我也去。", held.getJSONArray("replyList").getJSONObject(0).getString("content"));
		assertEquals("张宋", held.getJSONArray("replyList").getJSONObject(0).getString("name"));

		// Feeding CommentReply's result 20 back to the list raises its shown count by one.
		shadowOf(replies).receiveResult(replyIntent, 20, shadowOf(reply).getResultIntent());
		assertEquals("(" + (before + 1) + ")", text(replies, R.id.textview_reply_08));
	}

	@Test
	public void withoutASessionTheServersRefusalOpensLogin() throws Exception {
		CommentReply reply = openReply(openReview8002());
		// 会话已清除（MainTab 退出时即如此）
		reply.getSharedPreferences("Localconfig", 0).edit().remove("sessionId").commit();
		send(reply, "你好");
		askedToLogIn(reply);
		assertFalse(reply.isFinishing());
	}
}
