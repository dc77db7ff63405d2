package mobile.songzh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import mobile.songzh.network.StaticInfo;
import stubserver.SongzhServer;

/**
 * Starts the stand-in server on a free port of 127.0.0.1 and points the app's addresses at it; holds the helpers
 * the screens' tests share.
 */
public abstract class ServerTest {
	protected static SongzhServer server;

	@BeforeClass
	public static void startServer() throws Exception {
		server = SongzhServer.start("127.0.0.1", 0);
		System.setProperty("songzh.server", server.getBaseUrl());
		System.setProperty("songzh.upload", server.getBaseUrl() + "/fileupload/");
		System.setProperty("songzh.web", server.getBaseUrl());
	}

	@AfterClass
	public static void stopServer() {
		server.stop();
	}

	/** A server on a free port of 127.0.0.1 whose every answer breaks off inside its body; returns its address. */
	protected static String cutShort() throws IOException {
		HttpServer cut = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		cut.createContext("/", ex -> {
			ex.getRequestBody().readAllBytes();
			ex.sendResponseHeaders(200, 0);
			ex.getResponseBody().write("{\"statusCode\"".getBytes("UTF-8"));
			ex.getResponseBody().flush();
			throw new IOException("cut short");
		});
		cut.start();
		return "http://127.0.0.1:" + cut.getAddress().getPort();
	}

	/** Runs the main looper until the condition holds, failing after ten seconds. */
	protected static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean()) {
			if (System.currentTimeMillis() > deadline) {
				fail("timed out");
			}
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
	}

	// 读取视图

	protected static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	protected static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The rows the adapter view holds, 0 while it has no adapter. */
	protected static int count(AdapterView<?> v) {
		return v.getAdapter() == null ? 0 : v.getAdapter().getCount();
	}

	protected static int count(Activity a, int id) {
		return count((AdapterView<?>) a.findViewById(id));
	}

	/** Checks the texts of the strip's buttons, in order. */
	protected static void assertTexts(LinearLayout strip, String... texts) {
		assertEquals(texts.length, strip.getChildCount());
		for (int i = 0; i < texts.length; i++) {
			assertEquals(texts[i], ((TextView) strip.getChildAt(i)).getText().toString());
		}
	}

	protected static int background(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	/** Whether the view shows the picture loaded from the server's path (not the stub or nothing). */
	protected static boolean showsPicture(ImageView view, String path) {
		Drawable d = view.getDrawable();
		if (!(d instanceof BitmapDrawable) || shadowOf(d).getCreatedFromResId() != -1) {
			return false;
		}
		for (String key : ImageLoader.getInstance().getMemoryCache().keys()) {
			if (key.startsWith(server.getBaseUrl() + path + "_")) {
				return true;
			}
		}
		return false;
	}

	// 打开的画面

	/** The intent the activity started last, checked to open the class. */
	protected static Intent started(Activity a, Class<?> cls) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(cls.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Starts the screen the activity started last, checking its class. */
	protected static <T extends Activity> T next(Activity from, Class<T> screen) {
		return Robolectric.buildActivity(screen, started(from, screen)).setup().get();
	}

	/** The intent a click on the view starts. */
	protected static Intent click(Activity activity, int id) {
		activity.findViewById(id).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Checks the intent's action and data, as for dialling or texting. */
	protected static void assertAction(Intent i, String action, String data) {
		assertEquals(action, i.getAction());
		assertEquals(data, i.getDataString());
	}

	/** Checks the place's or artist's id and name that the intent hands on. */
	protected static void assertIdAndName(Intent i, String id, String name) {
		assertEquals(id, i.getStringExtra("id"));
		assertEquals(name, i.getStringExtra("name"));
	}

	/** Clicks the sina, then the tx button in the view; each starts Share for its site. */
	protected static void assertShares(Activity a, View v, int sina, int tx) {
		v.findViewById(sina).performClick();
		assertEquals("sina", started(a, Share.class).getStringExtra("share"));
		v.findViewById(tx).performClick();
		assertEquals("tx", started(a, Share.class).getStringExtra("share"));
	}

	/** The intent MainTab's tab holds. */
	protected static Intent fromTab(String tag) {
		MainTab tab = Robolectric.buildActivity(MainTab.class).setup().get();
		return shadowOf(shadowOf(tab.mth).getSpecByTag(tag)).getContentAsIntent();
	}

	/** Starts the screen Guide's item opens, checking its class. */
	protected static <T extends Activity> T openFromGuide(Class<T> screen, int item) {
		Guide guide = Robolectric.buildActivity(Guide.class).setup().get();
		((GridView) guide.findViewById(R.id.gridView)).performItemClick(null, item, item);
		return next(guide, screen);
	}

	// 登录

	/** The intent Welcome opens Login with. */
	protected static Intent fromWelcome() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Login.class);
		intent.putExtra("type", "Welcome");
		return intent;
	}

	/** Login as Welcome opens it, once it has cached the place-type list the way the app does. */
	protected static Login loginFromWelcome() throws Exception {
		final Login login = Robolectric.buildActivity(Login.class, fromWelcome()).setup().get();
		waitUntil(() -> !login.readFileData(StaticInfo.PoiTypeList).equals(""));
		return login;
	}

	/** Types the phone and password into Login and presses 登录. */
	protected static void enter(Login login, String phone, String password) {
		((EditText) login.findViewById(R.id.editText1)).setText(phone);
		((EditText) login.findViewById(R.id.editText2)).setText(password);
		login.findViewById(R.id.button_login_ok).performClick();
	}

	/** Logs the seeded user in through the Login the intent opens, as the app does, and returns Login's result code. */
	protected static int logIn(Intent toLogin) throws Exception {
		final Login login = Robolectric.buildActivity(Login.class, toLogin).setup().get();
		enter(login, "13800138000", "123456");
		waitUntil(() -> login.isFinishing());
		return shadowOf(login).getResultCode();
	}

	/** Logs in through Login as a guest opens it; true when the server accepts. */
	protected static boolean logIn(String phone, String password) throws Exception {
		final Login login = Robolectric.buildActivity(Login.class).setup().get();
		ShadowToast.reset();
		enter(login, phone, password);
		waitUntil(() -> ShadowToast.getTextOfLatestToast() != null);
		return login.isFinishing();
	}

	/** Waits for the server's refusal 请先登录 and gives the Login the activity then started for result 30. */
	protected static IntentForResult askedToLogIn(Activity a) throws Exception {
		waitUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		IntentForResult login = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(Login.class.getName(), login.intent.getComponent().getClassName());
		assertEquals(30, login.requestCode);
		return login;
	}

	// 手势

	protected static void touch(View v, long downTime, int action, float y) {
		MotionEvent e = MotionEvent.obtain(downTime, SystemClock.uptimeMillis(), action, v.getWidth() / 2f, y, 0);
		v.dispatchTouchEvent(e);
		e.recycle();
	}

	/** Puts a finger down at y and moves it to y + dy in ten steps, without lifting it; gives its down time. */
	protected static long drag(View v, float y, float dy) {
		long downTime = SystemClock.uptimeMillis();
		touch(v, downTime, MotionEvent.ACTION_DOWN, y);
		for (int i = 1; i <= 10; i++) {
			touch(v, downTime, MotionEvent.ACTION_MOVE, y + dy * i / 10);
		}
		return downTime;
	}

	/** A whole pull gesture (dy > 0 pulls down): drag, lift, then let the screen's one-second delay run. */
	protected static void pull(View v, float y, float dy) {
		long downTime = drag(v, y, dy);
		touch(v, downTime, MotionEvent.ACTION_UP, y + dy);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
	}

	/**
	 * Drags a finger by dy pixels from the middle of the view in six 20 ms steps, then lets its delayed refresh
	 * run.
	 */
	protected static void pullFromTheMiddle(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		int x = v.getWidth() / 2, y = v.getHeight() / 2;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 6; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y + dy * i / 6, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 140, MotionEvent.ACTION_UP, x, y + dy, 0));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
	}

	protected static void scrollTo(ListView list, int position) {
		list.setSelection(position);
		ShadowLooper.idleMainLooper();
	}

	/** Scrolls to the list's last row and pulls up there, which loads the next page. */
	protected static void pullUp(ListView list, View pull) {
		scrollTo(list, count(list) - 1);
		pull(pull, 300, -250);
	}

	/** Scrolls to the list's first row and pulls down there, which reloads the first page. */
	protected static void pullDown(ListView list, View pull) {
		scrollTo(list, 0);
		pull(pull, 50, 250);
	}

	protected static void tap(View v, int x, int y) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper();
	}
}
