/*
 * Posts the bytes of a FormFile to a URL on a background thread and leaves the outcome in fields
 * that the caller polls. connection marks the helper as running and starts a thread that waits 100
 * ms and then calls httpConnect. httpConnect sets httpConnectState to 3 on success, 1 on a
 * timeout, 2 on any other I/O error, or to the HTTP status code when the reply is not 200. Callers
 * read getHttpConnectState until it is non-zero, read getResult, and call restartHttpsState before
 * the next request.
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
 * 网络连接请求在子线程中执行
 */

public class CopyOfHttpsUtils {
	// 子线程写、界面线程轮询读，所以用 volatile
	private volatile String result;
	/**
	 * 0 means no outcome yet. restartHttpsState puts it back to 0; result is not cleared, so after
	 * a failure it still holds the previous reply.
	 */
	private volatile int httpConnectState = 0;
	private volatile boolean isRunning = false;

	public void connection(final String path, final FormFile formFile)
			throws IOException {
		isRunning = true;
		new Thread(new Runnable() {
			public void run() {
				// The flag is checked only once, when the thread starts and before the pause.
				// Clearing it after that point does not stop the request.
				if (isRunning) {
					try {
						Thread.sleep(100);
						httpConnect(path, formFile);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	private void httpConnect(String path, FormFile formFile) {
		HttpURLConnection urlConn;
		OutputStream outStream = null;
		BufferedReader bufferreader = null;
		StringBuilder sbResult = null;
		InputStream inputStream = null;
		System.out.println("发送图片" + path);
		try {
			urlConn = (HttpURLConnection) new URL(path).openConnection();
			urlConn.setDoOutput(true); // 表示使用URL连接进行输出
			urlConn.setDoInput(true); // 表示使用URL连接进行输入
			// 采用POST方法
			urlConn.setRequestMethod("POST");
			urlConn.setReadTimeout(10 * 1000); // 设置读取超时时间
			urlConn.setConnectTimeout(10 * 1000); // 设置连接超时时间
			urlConn.setUseCaches(false); // 不使用缓存
			// 设置请求头
			urlConn.setRequestProperty("Content-type", formFile.getContentType());
			urlConn.setRequestProperty("Accept-Language", "zh-cn");
			urlConn.setRequestProperty("Connection", "Keep-Alive");
			// When the form has a stream, the length comes from the backing file; otherwise it is
			// the byte array's length. Whichever source is chosen here is also the one written
			// below.
			int fileDataLength = 0;
			if (formFile.getInStream() != null) {
				fileDataLength = (int) formFile.getFile().length();
			} else {
				fileDataLength = formFile.getData().length;
			}
			System.out.println(Integer.toString(fileDataLength));
			urlConn.setRequestProperty("Content-Length", Integer
					.toString(fileDataLength));
			urlConn.connect(); // 连接远程地址
			outStream = urlConn.getOutputStream();
			if (formFile.getInStream() != null) {
				byte[] buffer = new byte[1024];
				int len;
				// Copies the stream to the connection in 1024-byte chunks until read returns -1.
				while ((len = formFile.getInStream().read(buffer, 0, 1024)) != -1) {
					outStream.write(buffer, 0, len);
				}
				formFile.getInStream().close();
			} else {
				outStream.write(formFile.getData(), 0, formFile.getData().length);
			}
			outStream.flush();
			outStream.close(); // 关闭输出流
			// Asking for the response code is what sends the buffered request and waits for the
			// server's reply.
			int responseCode = urlConn.getResponseCode();
			if (responseCode != HttpURLConnection.HTTP_OK) {
				httpConnectState = responseCode;
				System.out.println(responseCode);
			} else {
				inputStream = urlConn.getInputStream();
				bufferreader = new BufferedReader(new InputStreamReader(
						inputStream));
				sbResult = new StringBuilder();
				String line;
				try {
					// Line breaks are dropped, so a multi-line reply comes back as a single
					// string.
					while ((line = bufferreader.readLine()) != null) {
						sbResult.append(line);
					}
					result = sbResult.toString();
					httpConnectState = 3;
					System.out.println("返回报文：" + result);
				} catch (IOException e) {
					e.printStackTrace();
					// A read failure here is sorted the same way as failures outside this block: a
					// timeout gives 1 and any other error gives 2.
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
			// 写文件数据出错时，输出流和文件输入流也要关闭
			try {
				if (outStream != null) {
					outStream.close();
				}
				if (formFile.getInStream() != null) {
					formFile.getInStream().close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Cleared on every path, so isRunning tells whether a request is still in progress.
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
