/*
 * Tests the scan tab against the test server: a generated picture is decoded by the capture
 * screen, the result goes back to the tab, and the tab opens the personal card. openTab() builds
 * the scan tab from MainTab's tab spec, and show() writes the picture whose path is set in
 * CameraManager.PICTURE. startScan() opens CaptureActivity from the intent the scan button starts,
 * and returnScan() hands its result back. stopScan() pauses any capture screen and clears the
 * property, so the next test starts without a picture.
 */
package mobile.songzh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.imageio.ImageIO;

import mobile.songzh.camera.CameraManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BarCodeTest extends ServerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	private MediaPlayer beep;
	private BarCodeTestActivity barcode;
	private Intent scanIntent;
	private ActivityController<CaptureActivity> scanning;

	@Before
	public void openTab() {
		// Every media source reports a 100 ms duration, so the beep player can prepare and start.
		// The create listener keeps the most recently created player as beep.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		ShadowMediaPlayer.setCreateListener((player, shadow) -> beep = player);
		MainTab tab = Robolectric.buildActivity(MainTab.class).setup().get();
		// Takes the content intent registered under the scan tag in the tab host, so the tab
		// screen opens the way MainTab would open it.
		Intent intent = shadowOf(shadowOf(tab.mth).getSpecByTag("扫码")).getContentAsIntent();
		barcode = Robolectric.buildActivity(BarCodeTestActivity.class, intent).setup().get();
	}

	@After
	public void stopScan() {
		if (scanning != null) {
			scanning.pause();
		}
		System.clearProperty(CameraManager.PICTURE);
	}

	/** What the camera sees: a QR code holding text, or a blank page when text is null. */
	private void show(String text) throws Exception {
		BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
		// A 240 × 240 matrix with no bits set renders as an all-white page.
		BitMatrix code = text == null ? new BitMatrix(240) : new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
		for (int y = 0; y < 240; y++) {
			for (int x = 0; x < 240; x++) {
				image.setRGB(x, y, code.get(x, y) ? 0x000000 : 0xffffff);
			}
		}
		File file = tmp.newFile();
		ImageIO.write(image, "png", file);
		File picture = new File(tmp.getRoot(), "picture.png");
		// The picture is written under a temporary name and then atomically moved over
		// picture.png, so anything reading the path sees either the old file or the complete new
		// one. REPLACE_EXISTING lets a later show() swap the picture in the middle of a scan.
		Files.move(file.toPath(), picture.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.ATOMIC_MOVE);
		System.setProperty(CameraManager.PICTURE, picture.getPath());
	}

	private CaptureActivity startScan() {
		barcode.findViewById(R.id.btn_scan_barcode).performClick();
		// The scan button starts the capture screen for a result. The same intent is needed later
		// to route that result back to the tab.
		scanIntent = shadowOf(barcode).getNextStartedActivity();
		scanning = Robolectric.buildActivity(CaptureActivity.class, scanIntent).setup();
		return scanning.get();
	}

	/** Hands the scan's answer back to the tab; returns the screen the tab opens, if any. */
	private Intent returnScan(CaptureActivity scan) {
		// Delivers the capture screen's result code and intent to the tab. After back the tab
		// starts nothing, so this returns null.
		shadowOf(barcode).receiveResult(scanIntent, shadowOf(scan).getResultCode(), shadowOf(scan).getResultIntent());
		return shadowOf(barcode).getNextStartedActivity();
	}

	@Test
	public void scanACardShowsThePerson() throws Exception {
		show("1001");
		CaptureActivity scan = startScan();
		waitUntil(scan::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
		assertEquals("1001", shadowOf(scan).getResultIntent().getStringExtra("result"));
		// A successful scan plays the beep.
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(beep).getState());

		PersonalData card = Robolectric.buildActivity(PersonalData.class, returnScan(scan)).setup().get();
		waitUntil(() -> text(card, R.id.textView_personaldata_01).length() > 0);
		assertEquals("张宋", text(card, R.id.textView_personaldata_01));
		assertEquals("13800138000", text(card, R.id.textView_personaldata_02));
		assertEquals("宋庄小堡艺术工作室", text(card, R.id.textView_personaldata_03));
		assertEquals("北京市通州区宋庄镇小堡村", text(card, R.id.textView_personaldata_04));
		assertEquals("zhangsong@example.com", text(card, R.id.textView_personaldata_05));
	}

	@Test
	public void aPictureWithNoCodeReturnsNothingAndTheScanKeepsTrying() throws Exception {
		show(null);
		CaptureActivity scan = startScan();
		// For one real second the main looper is run every 20 ms while decoding goes on outside
		// it. The blank page must never finish the scan.
		long end = System.currentTimeMillis() + 1000;
		while (System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			assertFalse(scan.isFinishing());
			Thread.sleep(20);
		}
		// Swapping in a code mid-scan shows that the capture screen kept trying.
		show("1002");
		waitUntil(scan::isFinishing);
		assertEquals("1002", shadowOf(scan).getResultIntent().getStringExtra("result"));
	}

	@Test
	public void backFromTheScanOpensNoCard() {
		CaptureActivity scan = startScan();
		scan.onBackPressed();
		assertNull(returnScan(scan));
	}

	@Test
	public void aCodeOfNoKnownPersonShowsTheServersMessage() throws Exception {
		show("9999");
		CaptureActivity scan = startScan();
		waitUntil(scan::isFinishing);
		PersonalData card = Robolectric.buildActivity(PersonalData.class, returnScan(scan)).setup().get();
		waitUntil(() -> "用户不存在".equals(ShadowToast.getTextOfLatestToast()));
		// For an unknown code the server's message appears as a toast, and the card fields stay
		// empty.
		assertEquals("", text(card, R.id.textView_personaldata_01));
	}
}
