/*
 * Stand-in for the Tencent Weibo sign-in and posting service, which can't be had here. Binding hands out a
 * made-up token, keeps it under TX_ACCESS_TOKEN and calls the listener back; posting sends the text with
 * the token to the stand-in server (/message/weibo), which keeps it, and toasts the outcome.
 */
package mobile.songzh.share;

import android.content.Context;
import android.text.TextUtils;

import mobile.songzh.util.PreferenceUtil;
import mobile.songzh.view.Share;

public class TencentWeiboUtil {
	private static final String TOKEN = "TX_ACCESS_TOKEN";
	private Context mContext;

	private TencentWeiboUtil(Context context) {
		mContext = context;
	}

	public static TencentWeiboUtil getInstance(Context context) {
		return new TencentWeiboUtil(context);
	}

	public void auth(Share.WeiboListener listener) {
		PreferenceUtil.getInstance(mContext).putString(TOKEN, "tx-" + System.currentTimeMillis());
		listener.onResult();
	}

	public void initTencentWeibo(Share.WeiboListener listener) {
		listener.init(!TextUtils.isEmpty(PreferenceUtil.getInstance(mContext).getString(TOKEN, "")));
	}

	public void addWeibo(String content, long lat, long lon, int syncflag, int compatibleflag) {
		SinaWeiboUtil.post(mContext, "tx", PreferenceUtil.getInstance(mContext).getString(TOKEN, ""), content);
	}

	public void webAuthOnResult() {
		// 替身没有网页授权界面，绑定在auth里已完成
	}
}
