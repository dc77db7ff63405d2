/*
 * Sends a JSON message to a server on a background thread and leaves the reply and a status code
 * in fields that the caller polls. connection starts a thread that waits 100 ms and then runs
 * httpConnect with the URL and message taken from a MyObject. httpConnectState becomes 3 on
 * success, 1 on a timeout, 2 on another I/O error, or the HTTP status when it is not 200. Callers
 * poll getHttpConnectState, read getResult, and call restartHttpsState before reusing the helper.
 */
package mobile.songzh.network;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 为网络请求写的工具类
 */
public class HttpsUtils {
	// 子线程写、界面线程轮询读，所以用 volatile
	private volatile String result;
	private volatile int httpConnectState = 0;
	private volatile boolean isRunning = false;

	public void connection(final MyObject myObject) throws IOException {
		isRunning = true;
		new Thread(new Runnable() {

			public void run() {
				// Checked only when the thread starts, so closedConnection has an effect only if
				// it is called before this point.
				if (isRunning) {
					try {
						Thread.sleep(100);
						httpConnect(myObject);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

			}
		}).start();
	}

	private void httpConnect(MyObject myObject) {
		// Runs before the try. If no message was set, the thread ends with an exception, and the
		// state and isRunning keep their old values.
		byte[] data = myObject.getMessage().getBytes();
		HttpURLConnection urlConn = null;
		BufferedReader bufferreader = null;
		StringBuilder sbResult = null;
		InputStream inputStream = null;
		try {
			urlConn = (HttpURLConnection) new URL(myObject.getUrl())
					.openConnection();
			urlConn.setDoOutput(true); // 表示使用URL连接进行输出
			urlConn.setDoInput(true); // 表示使用URL连接进行输入
			// 采用POST方法
			urlConn.setRequestMethod("POST");
			urlConn.setReadTimeout(10 * 1000); // 设置读取超时时间
			urlConn.setConnectTimeout(10 * 1000); // 设置连接超时时间
			urlConn.setUseCaches(false); // 不使用缓存
			// 设置请求头
			urlConn.setRequestProperty("Content-type",
					"application/json;charset=UTF-8");
			// The length is the byte count of the encoded message, not its character count.
			urlConn.setRequestProperty("Content-Length",
					String.valueOf(data.length));
			urlConn.connect(); // 连接远程地址
			OutputStream outStream = urlConn.getOutputStream();
			outStream.write(data);
			outStream.flush();
			outStream.close(); // 关闭输出流
			// Reading the response code sends the request and waits for the reply.
			int responseCode = urlConn.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				httpConnectState = responseCode;
			} else {
				inputStream = urlConn.getInputStream();
				bufferreader = new BufferedReader(new InputStreamReader(
						inputStream));
				sbResult = new StringBuilder();
				String line;
				try {
					// The reply lines are joined without their line breaks.
					while ((line = bufferreader.readLine()) != null) {
						sbResult.append(line);
					}
					result = sbResult.toString();
					httpConnectState = 3;
				} catch (IOException e) {
					e.printStackTrace();
					httpConnectState = e instanceof InterruptedIOException ? 1 : 2;
				}
			}
		} catch (InterruptedIOException e) {
			e.printStackTrace();
			httpConnectState = 1;
		} catch (IOException e) {
			e.printStackTrace();
			httpConnectState = 2;
		} finally {
			if (inputStream != null) {
				try {
					inputStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			// Cleared whatever the outcome, including non-200 replies.
			isRunning = false;
		}
	}

	// 通信类型:3.httpConnect成功 2.网络异常 1.超时 其他为HTTP响应码;
	public int getHttpConnectState() {
		return httpConnectState;
	}

	public void closedConnection() {
		isRunning = false;
	}

	public void restartHttpsState() {
		httpConnectState = 0;
	}

	public String getResult() {
		return result;
	}

}
