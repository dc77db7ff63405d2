/*
 * Stand-in for the Sina Weibo sign-in and posting service, which can't be had here.
 */
package mobile.songzh.share;

import android.content.Context;
import android.content.Intent;

import mobile.songzh.view.Share;

public class SinaWeiboUtil {
	private Context mContext;

	private SinaWeiboUtil(Context context) {
		mContext = context;
	}

	public static SinaWeiboUtil getInstance(Context context) {
		return new SinaWeiboUtil(context);
	}

	public void auth(Share.WeiboListener listener) {
	}

	public void initSinaWeibo(Share.WeiboListener listener) {
	}

	public void updatepic(String text, String picPath) {
	}

	public void authCallBack(int requestCode, int resultCode, Intent data) {
	}
}
