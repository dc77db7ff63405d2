package mobile.songzh.view;

import static org.junit.Assert.fail;

import java.util.function.BooleanSupplier;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.robolectric.shadows.ShadowLooper;

import stubserver.SongzhServer;

/**
 * Starts the stand-in server on a free port of 127.0.0.1 and points the app's addresses at it.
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
}
