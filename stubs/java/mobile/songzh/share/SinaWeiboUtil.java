/*
 * Stand-in for the Sina Weibo sign-in and posting service, which can't be had here. Binding hands out a
 * made-up token, keeps it under SINA_ACCESS_TOKEN and calls the listener back; posting sends the text
 * with the token to the stand-in server (/message/weibo), which keeps it, and toasts the outcome.
 */
package mobile.songzh.share;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import mobile.songzh.network.HttpsUtils;
import mobile.songzh.network.MyObject;
import mobile.songzh.util.PreferenceUtil;
import mobile.songzh.view.Share;

import org.json.JSONObject;

public class SinaWeiboUtil {
	private static final String TOKEN = "SINA_ACCESS_TOKEN";
	private Context mContext;

	private SinaWeiboUtil(Context context) {
		mContext = context;
	}

	public static SinaWeiboUtil getInstance(Context context) {
		return new SinaWeiboUtil(context);
	}

	public void auth(Share.WeiboListener listener) {
		PreferenceUtil.getInstance(mContext).putString(TOKEN, "sina-" + System.currentTimeMillis());
		listener.onResult();
	}

	public void initSinaWeibo(Share.WeiboListener listener) {
		listener.init(!TextUtils.isEmpty(PreferenceUtil.getInstance(mContext).getString(TOKEN, "")));
	}

	public void updatepic(String text, String picPath) {
		post(mContext, "sina", PreferenceUtil.getInstance(mContext).getString(TOKEN, ""), text);
	}

	public void authCallBack(int requestCode, int resultCode, Intent data) {
		// 替身没有单点登录界面，绑定在auth里已完成
	}

	/** 把微博和令牌发到替身服务器，在主线程提示结果（腾讯微博的替身也用它） */
	static void post(final Context context, final String site, final String token, final String text) {
		new Thread(new Runnable() {
			public void run() {
				String shown;
				try {
					MyObject myObject = new MyObject();
					myObject.setUrl("/message/weibo");
					JSONObject json = new JSONObject();
					json.put("site", site);
					json.put("token", token);
					json.put("content", text);
					myObject.setMessage(json.toString());
					HttpsUtils https = new HttpsUtils();
					https.connection(myObject);
					while (https.getHttpConnectState() == 0) {
						Thread.sleep(100);
					}
					JSONObject answer = new JSONObject(https.getResult());
					shown = answer.getInt("statusCode") == 0 ? "分享成功！" : answer.getString("statusMessage");
				} catch (Exception e) {
					shown = "分享失败，请检查网络设置～";
				}
				final String message = shown;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					public void run() {
						Toast.makeText(context, message, Toast.LENGTH_LONG).show();
					}
				});
			}
		}).start();
	}
}
