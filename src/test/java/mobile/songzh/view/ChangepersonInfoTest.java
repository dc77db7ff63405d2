/*
 * Checks the profile editor end to end against the server. It logs in as 1001 and opens the editor
 * from Setting. Both pickers are driven through the photo dialog. Five fields are filled and sent,
 * and the saved profile and uploaded picture are then read back over HTTP. The second test points
 * the upload address at cutShort() only for the submit click, and the profile must still be saved.
 * The third test covers an empty name and an expired session.
 */
package mobile.songzh.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;

import mobile.songzh.camera.MediaScanner;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ChangepersonInfoTest extends ServerTest {
	/**
	 * Edit fields in the order shared with values and keys in the first test, so FIELDS[i] is
	 * saved under keys[i].
	 */
	private static final int[] FIELDS = { R.id.editview_personaldata_01, R.id.editview_personaldata_02,
			R.id.editview_personaldata_03, R.id.editview_personaldata_04, R.id.editview_personaldata_05 };

	/** ChangepersonInfo as Setting's 编辑个人资料 opens it, after logging in as the artist 1001. */
	private static ChangepersonInfo changepersonInfo() throws Exception {
		// The login must succeed first, since Setting's link and the later save both need the
		// session it stores.
		assertTrue(logIn("13800138000", "123456"));
		Intent intent = click(SettingTest.setting(), R.id.textview_setting_02);
		return Robolectric.buildActivity(ChangepersonInfo.class, intent).setup().get();
	}

	/** Taps the picture, checks the dialog and picks its row; gives the intent started for a result. */
	private static IntentForResult choose(Activity activity, int row) {
		activity.findViewById(R.id.imageView_general_headpic).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("选择一张相片", shadowOf(dialog).getTitle().toString());
		ListView list = (ListView) dialog.findViewById(R.id.list_listview);
		assertEquals(2, list.getAdapter().getCount());
		assertEquals(row == 0 ? "拍照" : "从相册选取", text(list.getAdapter().getView(row, null, list), R.id.textView1));
		list.performItemClick(null, row, row);
		// The next started-for-result intent is consumed here, so each call sees only the intent
		// its own tap started.
		return shadowOf(activity).getNextStartedActivityForResult();
	}

	/** A request to the server, or a GET when json is null. */
	private static byte[] fetch(String url, String json) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
		if (json != null) {
			c.setDoOutput(true);
			c.getOutputStream().write(json.getBytes("UTF-8"));
		}
		try (InputStream in = c.getInputStream()) {
			return in.readAllBytes();
		}
	}

	@Test
	public void uploadsTheTakenPictureWithTheProfile() throws Exception {
		// Registers MediaScanner under MediaStore.AUTHORITY so the activity's media-store queries
		// reach it in both tests.
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		final ChangepersonInfo info = changepersonInfo();
		IntentForResult picker = choose(info, 1);
		assertEquals(Intent.ACTION_PICK, picker.intent.getAction());
		assertEquals("image/*", picker.intent.getType());
		// The gallery uses request code 3 and the camera uses request code 1.
		assertEquals(3, picker.requestCode);
		// 图库给的图媒体库里没有：头像不变
		shadowOf(info).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://media/external/images/media/9")));
		IntentForResult camera = choose(info, 0);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertEquals(1, camera.requestCode);

		// 相机把照片写到它拿到的文件里
		File picture = new File(((Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
		// The camera is handed a file named portrait.jpg to write into.
		assertEquals("portrait.jpg", picture.getName());
		// Starts with the JPEG start bytes FF D8 FF, then three arbitrary bytes, so the round trip
		// can be compared byte for byte.
		byte[] bytes = { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF, 1, 2, 3 };
		Files.write(picture.toPath(), bytes);
		// The data is null because a camera that is given EXTRA_OUTPUT returns nothing; the
		// activity reads the file it handed out.
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
		String[] values = { "老张", "13811112222", "张氏画室", "宋庄小堡村", "zhang@example.com" };
		for (int i = 0; i < values.length; i++) {
			((EditText) info.findViewById(FIELDS[i])).setText(values[i]);
		}
		info.findViewById(R.id.button_personaldata_ok).performClick();
		// The save runs off the main thread, and finishing is the sign that it completed.
		waitUntil(() -> info.isFinishing());
		assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());

		// Reads back the profile of 1001, the account logged in by changepersonInfo.
		JSONObject person = new JSONObject(new String(fetch(server.getBaseUrl() + "/message/personInfo",
				"{\"id\":\"1001\"}"), "UTF-8"));
		String[] keys = { "name", "telephone", "company", "address", "email" };
		for (int i = 0; i < keys.length; i++) {
			assertEquals(values[i], person.getString(keys[i]));
		}
		String thumbnail = person.getString("thumbnail");
		// The message passed to assertTrue is the URL itself, so a mismatch shows what the server
		// stored.
		assertTrue(thumbnail, thumbnail.startsWith(server.getBaseUrl() + "/upload/"));
		// Downloading the thumbnail must return exactly the six bytes written above, which shows
		// the camera file was uploaded unaltered.
		assertArrayEquals(bytes, fetch(thumbnail, null));
	}

	@Test
	public void whenThePicturesUploadBreaksOffTheProfileIsSavedWithoutIt() throws Exception {
		Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
		final ChangepersonInfo info = changepersonInfo();
		IntentForResult camera = choose(info, 0);
		Uri picture = (Uri) camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		Files.write(new File(picture.getPath()).toPath(), new byte[] { (byte) 0xFF, (byte) 0xD8, (byte) 0xFF });
		shadowOf(info).receiveResult(camera.intent, Activity.RESULT_OK, null);
		((EditText) info.findViewById(FIELDS[0])).setText("老张");
		// Changes the upload address only around the click and restores it straight after, so only
		// this submit's picture upload breaks while later requests reach the server.
		System.setProperty("songzh.upload", cutShort() + "/fileupload/");
		info.findViewById(R.id.button_personaldata_ok).performClick();
		System.setProperty("songzh.upload", server.getBaseUrl() + "/fileupload/");
		waitUntil(() -> info.isFinishing());
		// showedToast looks at every toast shown, and the next line looks only at the last one. So
		// the network warning came first and the profile was still saved afterwards.
		assertTrue(ShadowToast.showedToast("请检查网络设置后再试～"));
		assertEquals("上传成功！", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void refusesAnEmptyNameAndAnExpiredSession() throws Exception {
		final ChangepersonInfo info = changepersonInfo();
		// With every field empty, the name check refuses the save before any request is made.
		info.findViewById(R.id.button_personaldata_ok).performClick();
		assertEquals("请输入姓名", ShadowToast.getTextOfLatestToast());

		// commit writes synchronously, so the next click already sends the bad session.
		info.share.edit().putString("sessionId", "expired").commit();
		((EditText) info.findViewById(R.id.editview_personaldata_01)).setText("老张");
		info.findViewById(R.id.button_personaldata_ok).performClick();
		askedToLogIn(info);
	}
}
