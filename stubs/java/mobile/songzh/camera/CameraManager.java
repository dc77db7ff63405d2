/*
 * Stand-in for the phone's camera, which can't be had here. Its preview frames are the picture file named by
 * the setting (system property) songzh.camera.picture, a PNG or JPEG read anew for every frame (with the
 * JDK's javax.imageio, as this stand-in only ever runs on the JVM), handed over as the camera's NV21 preview
 * data (the luminance plane, then neutral colour); without a readable picture a frame is plain grey.
 * Nothing is drawn on the preview surface.
 */
package mobile.songzh.camera;

import android.os.Handler;
import android.view.SurfaceHolder;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.Arrays;

import javax.imageio.ImageIO;

public final class CameraManager {
	public static final String PICTURE = "songzh.camera.picture";

	private static CameraManager cameraManager;

	private boolean opened;
	private boolean previewing;

	public static CameraManager get() {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) {
		opened = true;
	}

	public void closeDriver() {
		stopPreview();
		opened = false;
	}

	public void startPreview() {
		previewing = opened;
	}

	public void stopPreview() {
		previewing = false;
	}

	/** 下一帧送给handler：what=message，arg1=宽，arg2=高，obj=NV21数据 */
	public void requestPreviewFrame(Handler handler, int message) {
		if (!previewing) {
			return;
		}
		int width = 320;
		int height = 240;
		BufferedImage picture = null;
		String path = System.getProperty(PICTURE);
		if (path != null) {
			try {
				picture = ImageIO.read(new File(path));
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		if (picture != null) {
			width = picture.getWidth();
			height = picture.getHeight();
		}
		byte[] data = new byte[width * height * 3 / 2];
		Arrays.fill(data, (byte) 128);
		if (picture != null) {
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					int rgb = picture.getRGB(x, y);
					int r = (rgb >> 16) & 0xff, g = (rgb >> 8) & 0xff, b = rgb & 0xff;
					data[y * width + x] = (byte) ((299 * r + 587 * g + 114 * b) / 1000);
				}
			}
		}
		handler.obtainMessage(message, width, height, data).sendToTarget();
	}
}
