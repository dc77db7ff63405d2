/*
 * Stand-in for the Tencent Weibo sign-in and posting service, which can't be had here.
 */
package mobile.songzh.share;

import android.content.Context;

import mobile.songzh.view.Share;

public class TencentWeiboUtil {
	private Context mContext;

	private TencentWeiboUtil(Context context) {
		mContext = context;
	}

	public static TencentWeiboUtil getInstance(Context context) {
		return new TencentWeiboUtil(context);
	}

	public void auth(Share.WeiboListener listener) {
	}

	public void initTencentWeibo(Share.WeiboListener listener) {
	}

	public void addWeibo(String content, long lat, long lon, int syncflag, int compatibleflag) {
	}

	public void webAuthOnResult() {
	}
}
