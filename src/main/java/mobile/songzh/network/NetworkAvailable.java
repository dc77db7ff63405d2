/*
 * Base activity for screens that talk to the network: it starts a request or a file upload through
 * a helper object and polls that helper's state every 100 ms on a background thread. The outcome
 * goes to a main-thread handler, which closes the progress dialog on failure, shows a toast, and
 * calls the overridable hooks connectFinish, connecttimeout or connectfail. A subclass starts a
 * request, overrides connectFinish and reads getResult there. onCreate loads the Localconfig
 * preferences that isLogin reads, so login checks work only after onCreate has run. The class also
 * offers login redirects and private file read and write helpers.
 */
package mobile.songzh.network;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;

import mobile.songzh.view.Login;
import mobile.songzh.view.R;

import org.apache.http.util.EncodingUtils;

/**
 * 这是所有需要访问网络的类所继承的父类。
 */
public class NetworkAvailable extends FragmentActivity {
	private static Handler mHandler;
	/**
	 * The polling loop runs while this flag is true; it is cleared by the loop after it delivers
	 * an outcome, or by netConnectProgressCancel.
	 */
	public volatile boolean isMessageRuning = false;
	public volatile boolean isMessageRuning2 = false;
	private String result = null;
	private AlertDialog progressDialog;
	/**
	 * Volatile because the UI thread replaces it while the polling thread reads it and compares it
	 * with the instance it captured.
	 */
	private volatile HttpsUtils https;
	private volatile CopyOfHttpsUtils https2;
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	public SharedPreferences share; // 读取本地配置文件
	public Map<String, Object> map;
	public ArrayList<Map<String, Object>> list;
	public ArrayList<Map<String, Object>> list2;
	public ArrayList<Map<String, Object>> mylist;
	public String ZH="zh-CN";
	public String EN="en";
	public int limit=15;

	private Context mContext = null;

	private boolean isBusy = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		share = getSharedPreferences("Localconfig", Context.MODE_PRIVATE);
		mContext = this;
	}

	/**
	 * The message and url are wrapped in a MyObject for the helper, and the progress dialog is
	 * shown only when isdialog is true.
	 */
	public void startConnection(String message, Boolean isdialog, String url) {
		https = new HttpsUtils();
		if (isdialog) {
			View layout = getLayoutInflater().inflate(
					R.layout.alertxml, null);
			progressDialog = new AlertDialog.Builder(this).create();
			progressDialog.show();
			progressDialog.getWindow().setContentView(layout);
		}
		// Set before the thread starts so that the loop's first check passes.
		isMessageRuning = true;
		try {
			MyObject myObject = new MyObject();
			myObject.setMessage(message);
			myObject.setUrl(url);
			https.connection(myObject);
		} catch (IOException e) {
			e.printStackTrace();
		}

		final HttpsUtils current = https;
		new Thread(new Runnable() {
			@Override
			public void run() {
				// 请求还没回来时又发了新的（如换语言），旧的轮询退出，由新请求的轮询交付结果
				while (isMessageRuning && https == current) {
					try {
						// State 3 becomes message 3, and states 2 and 1 pass through unchanged.
						// Any other nonzero state is sent as its own code, so state 5 reaches the
						// handler as what 5. State 0 sends nothing, and polling continues.
						if (https.getHttpConnectState() == 3) {
							Message m = new Message();
							m.what = 3;
							myUI_Handler.sendMessage(m);
							isMessageRuning = false;
						} else if (https.getHttpConnectState() == 2) {
							Message m = new Message();
							m.what = 2;
							myUI_Handler.sendMessage(m);
							isMessageRuning = false;
						} else if (https.getHttpConnectState() == 1) {
							Message m = new Message();
							m.what = 1;
							myUI_Handler.sendMessage(m);
							isMessageRuning = false;
						} else {
							if (https.getHttpConnectState() != 0) {
								Message m = new Message();
								m.what = https.getHttpConnectState();
								myUI_Handler.sendMessage(m);
								isMessageRuning = false;
							}
						}
						// An outcome can therefore reach the handler up to about 100 ms after the
						// helper's state changes.
						Thread.sleep(100);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * Always shows the progress dialog and uploads the file at path to the upload base URL with
	 * pictype appended.
	 */
	public void startConnection2(String path, String pictype) {
		https2 = new CopyOfHttpsUtils();
		View layout = getLayoutInflater().inflate(
				R.layout.alertxml, null);
		progressDialog = new AlertDialog.Builder(this).create();
		progressDialog.show();
		progressDialog.getWindow().setContentView(layout);

		File uploadFile = new File(path);
		FormFile formfile = new FormFile(uploadFile);
		try {
			// The base comes from the songzh.upload system property, with a built-in default.
			// pictype is appended as is, so a base ending in a slash plus "avatar" gives base +
			// "avatar".
			String url = System.getProperty("songzh.upload", "http://203.0.113.17:8080/fileupload/");
			https2.connection(url + pictype, formfile);

		} catch (IOException e1) {
			e1.printStackTrace();
		}
		// Unlike startConnection, the flag is set only after the upload call has returned.
		isMessageRuning2 = true;
		final CopyOfHttpsUtils current = https2;
		new Thread(new Runnable() {
			@Override
			public void run() {
				while (isMessageRuning2 && https2 == current) {
					try {
						if (https2.getHttpConnectState() == 3) {
							Message m = new Message();
							// Success is sent as 4 instead of 3, so the handler reads the result
							// from the upload helper.
							m.what = 4;
							myUI_Handler.sendMessage(m);
							isMessageRuning2 = false;
						} else if (https2.getHttpConnectState() == 2) {
							Message m = new Message();
							m.what = 2;
							myUI_Handler.sendMessage(m);
							isMessageRuning2 = false;
						} else if (https2.getHttpConnectState() == 1) {
							Message m = new Message();
							m.what = 1;
							myUI_Handler.sendMessage(m);
							isMessageRuning2 = false;
						} else {
							if (https2.getHttpConnectState() != 0) {
								Message m = new Message();
								m.what = https2.getHttpConnectState();
								myUI_Handler.sendMessage(m);
								isMessageRuning2 = false;
							}
						}
						Thread.sleep(100);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}).start();
	}

	/**
	 * A no-argument Handler is tied to the looper of the thread that creates the activity, so
	 * these callbacks run on the main thread.
	 */
	protected Handler myUI_Handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if (msg.what == 1) {
				netConnectProgressCancel();
				connecttimeout();
				Toast.makeText(getApplicationContext(),
						"请检查网络设置后再试～", Toast.LENGTH_LONG).show();
			} else if (msg.what == 2) {
				netConnectProgressCancel();
				connectfail();
				Toast.makeText(getApplicationContext(),
						"请检查网络设置后再试～", Toast.LENGTH_LONG).show();
			} else if (msg.what == 3) {
				// On success the progress dialog stays open here; a connectFinish override can
				// close it by calling netConnectProgressCancel.
				result = https.getResult();
				connectFinish();
			} else if (msg.what == 4) {
				result = https2.getResult();
				connectFinish();
			} else {
				// Any other code, such as 500, shows a toast that includes the code.
				netConnectProgressCancel();
				connectfail();
				Toast.makeText(getApplicationContext(),
						"服务暂不可用，请稍候再试（" + msg.what + "）", Toast.LENGTH_LONG)
						.show();
			}
		}
	};

	/**
	 * Stops both polling loops, but only the first helper is reset and closed; the upload helper
	 * is not touched.
	 */
	public void netConnectProgressCancel() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
		isMessageRuning = false;
		isMessageRuning2 = false;
		if (https != null) {
			https.restartHttpsState();
			https.closedConnection();
		}

	}

	/**
	 * Empty hooks for subclasses to override; all three run on the main thread after the handler
	 * has acted.
	 */
	public void connectFinish() {

	}

	public void connecttimeout() {

	}

	public void connectfail() {

	}

	/**
	 * Holds the last successful result from either kind of request, or null before any success.
	 */
	public String getResult() {
		return result;
	}

	public void MyToast(String message) {
		Toast.makeText(getApplicationContext(), message, Toast.LENGTH_LONG)
				.show();
	}

	@Override
	protected void onPause() {
		imageLoader.stop();
		MobclickAgent.onPause(this);
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	// ============判定是否登陆=====================
	public boolean isLogin() {
		// A missing or empty sessionId opens Login and returns false, so the caller should stop
		// what it was doing.
		if (share.getString("sessionId", "").equals("")) {
			Intent intent = new Intent(this, Login.class);
			startActivity(intent);
			return false;
		} else {
			return true;
		}

	}

	// ===========验证是否可以访问=======================

	public boolean isLoginSucceed(int statuscode) {

		// Status -100 opens Login for a result with request code 30, and every other status counts
		// as allowed.
		if (statuscode == -100) {
			Intent intent = new Intent(this, Login.class);
			startActivityForResult(intent, 30);
			return false;
		} else {
			return true;
		}

	}

	// 写文件
	public void writeFileData(String fileName, String message) {
		System.out.println("写入文件："+message);
		try {
			// MODE_PRIVATE replaces any existing content of the file.
			FileOutputStream fout = openFileOutput(fileName,
					Context.MODE_PRIVATE); // 获得FileOutputStream
			// 将要写入的字符串转换为byte数组
			byte[] bytes = message.getBytes();
			fout.write(bytes); // 将byte数组写入文件
			fout.close(); // 关闭文件输出流
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 读文件
	public String readFileData(String fileName) {
		String res = "";
		try {
			FileInputStream fin = openFileInput(fileName);
			// available() is taken as the file size and read in one call; if the file is missing
			// or any step fails, an empty string is returned.
			int length = fin.available();
			byte[] buffer = new byte[length];
			fin.read(buffer);
			res = EncodingUtils.getString(buffer, "UTF-8");
			fin.close();
		} catch (Exception e) {

			e.printStackTrace();
		}

		return res;

	}
}
