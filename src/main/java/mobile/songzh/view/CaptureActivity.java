/*
 * Scans QR codes from the camera preview using a main-thread handler and a DecodeThread with its
 * own looper. onResume opens the camera and asks CameraManager for one frame, sent to the decode
 * handler. decode posts either success with the text or failure back to the main handler, and each
 * failure requests the next frame, so frames are asked for one at a time. onPause stops the decode
 * thread and waits for it before closing the camera.
 */
package mobile.songzh.view;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.view.SurfaceView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import mobile.songzh.camera.CameraManager;

/**
 * 扫码界面：从摄像头取一帧交给解码线程，没有二维码就取下一帧；解出来后响一声，把文字作为"result"返回
 */
public class CaptureActivity extends Activity {
	private CameraManager cameraManager;
	private DecodeThread decodeThread;
	private MediaPlayer mediaPlayer;

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == R.id.decode_succeeded) {
				handleDecode((String) msg.obj);
			} else if (msg.what == R.id.decode_failed) {
				// 没有二维码，继续取下一帧
				cameraManager.requestPreviewFrame(decodeThread.decodeHandler, R.id.decode);
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.camera);
		cameraManager = CameraManager.get();
		// create returns null when the sound can't be prepared, hence the null checks before each
		// use.
		mediaPlayer = MediaPlayer.create(this, R.raw.beep);
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		cameraManager.openDriver(surfaceView.getHolder());
		// A fresh thread is made on every resume, because onPause quits the old looper and a quit
		// looper can't run again.
		decodeThread = new DecodeThread();
		cameraManager.startPreview();
		cameraManager.requestPreviewFrame(decodeThread.decodeHandler, R.id.decode);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// The quit message queues behind any frame already sent, so that decode finishes first;
		// join then waits for the thread to end.
		Message.obtain(decodeThread.decodeHandler, R.id.quit).sendToTarget();
		try {
			decodeThread.join();
		} catch (InterruptedException e) {
		}
		// Drops results posted before the thread stopped, so a late success can't finish the
		// activity and a late failure can't ask a closed camera for frames.
		handler.removeMessages(R.id.decode_succeeded);
		handler.removeMessages(R.id.decode_failed);
		cameraManager.closeDriver();
	}

	@Override
	protected void onDestroy() {
		if (mediaPlayer != null) {
			mediaPlayer.release();
		}
		super.onDestroy();
	}

	private void handleDecode(String text) {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
		Intent intent = new Intent();
		intent.putExtra("result", text);
		setResult(RESULT_OK, intent);
		finish();
	}

	/** 解码线程：收到一帧就找二维码 */
	private class DecodeThread extends HandlerThread {
		private Handler decodeHandler;

		DecodeThread() {
			super("decode");
			// start comes first because getLooper blocks until the new thread's looper is ready,
			// which binds the handler to the decode thread.
			start();
			decodeHandler = new Handler(getLooper()) {
				@Override
				public void handleMessage(Message msg) {
					if (msg.what == R.id.decode) {
						decode((byte[]) msg.obj, msg.arg1, msg.arg2);
					} else if (msg.what == R.id.quit) {
						Looper.myLooper().quit();
					}
				}
			};
		}

		private void decode(byte[] data, int width, int height) {
			PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0,
					width, height, false);
			try {
				// ReaderException covers no code being found as well as checksum and format
				// errors; any of them asks for another frame.
				Result result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
				Message.obtain(handler, R.id.decode_succeeded, result.getText()).sendToTarget();
			} catch (ReaderException e) {
				handler.sendEmptyMessage(R.id.decode_failed);
			}
		}
	}
}
