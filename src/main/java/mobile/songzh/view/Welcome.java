/*
 * Shows a full-screen splash and moves on to Login after three seconds. Meanwhile it sends the
 * device's id, OS, model, app version and current time to the update check service. If the reply
 * has statusCode 0, connectFinish stores the changelog, update flag, download url and latest
 * version in the shared preferences. Leaving the page early cancels the pending jump.
 */
package mobile.songzh.view;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.view.WindowManager;

import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

import mobile.message.converter.JsonMessageConverter;
import mobile.message.converter.MessageConverter;
import mobile.songzh.network.NetworkAvailable;
import mobile.songzh.network.StaticInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class Welcome extends NetworkAvailable {
	public static Intent intent1;
	public boolean isMessageRuning = false;
	/**
	 * Holds the delayed jump to Login so onDestroy can cancel it.
	 */
	private Handler startAppHandler;
 
	@Override
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// 启动友盟在线参数更新和检查
		MobclickAgent.updateOnlineConfig(this);
		
		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.sz_welcome);
		
		
		String deviceid = "";
		// Any exception while reading the device id is swallowed, and the id keeps its initial
		// value.
		try {
			TelephonyManager tm = (TelephonyManager) this
					.getSystemService(Context.TELEPHONY_SERVICE);
			deviceid = tm.getDeviceId();
		} catch (Exception e) {
		}
		
		String deviceos = "Android"; // 渠道[iOS Android];
		// 取得设备型号
		String devicemodel = Build.MODEL;
		
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("deviceid", deviceid);// 设备号
			jsonObject.put("deviceos", deviceos);// 设备系统
			jsonObject.put("devicemodel", devicemodel);// 设备型号
			jsonObject.put("version", StaticInfo.getVersion(Welcome.this));// 版本号
			jsonObject.put("timestamp", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));// 时间
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// Sent with isdialog false while the splash is shown, and the reply is handled in
		// connectFinish.
		startConnection(jsonObject.toString(), false, "/message/checkupdate"); //检查是否更新
		
		// 延时跳转到登录页
		slip();
	}

	/**
	 * 延时跳转到登录页
	 */
	private void slip() {
		startAppHandler = new Handler();
		startAppHandler.postDelayed(new Runnable() {
			public void run() {
				// Login is opened with type set to Welcome in its extras. The splash then
				// finishes, so Back does not return to it.
				Intent intent = new Intent(Welcome.this, Login.class);
				Bundle bundle = new Bundle();
				bundle.putString("type", "Welcome");
				intent.putExtras(bundle);
				startActivity(intent);

				finish();
			}
		}, 3000);
	}

	@Override
	public void connectFinish() {
		
		String strres = getResult();

		MessageConverter converter = new JsonMessageConverter();
		if (converter.convertStringToMap(strres) != null) {
			if ((Integer) converter.convertStringToMap(strres)
					.get("statusCode") == 0) {
				// Each value is saved with its own edit and commit. changelog, needupdate and
				// version are read with toString and must be in the reply. url is written only
				// when present, so otherwise the stored url is kept.
				share.edit()
						.putString(
								"changelog",
								converter.convertStringToMap(strres)
										.get("changelog").toString()).commit();
				share.edit()
						.putString(
								"needupdate",
								converter.convertStringToMap(strres)
										.get("needupdate").toString()).commit();
				if (converter.convertStringToMap(strres).get("url") != null) {
					share.edit()
							.putString(
									"url",
									converter.convertStringToMap(strres)
											.get("url").toString()).commit();
				}
				share.edit()
						.putString(
								"version",
								converter.convertStringToMap(strres)
										.get("version").toString()).commit();
			}
		}
		
		netConnectProgressCancel();
	}

	/**
	 * Removing every pending callback means that leaving before the 3000 ms delay opens no Login
	 * screen.
	 */
	@Override
	protected void onDestroy() {
		// 离开欢迎页后不再跳转到登录页
		startAppHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}
	
}
