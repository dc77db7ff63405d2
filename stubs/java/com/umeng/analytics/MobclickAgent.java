/* Stand-in for the Umeng analytics SDK's MobclickAgent (the SDK can't be had here): analytics is not rebuilt, so every call does nothing. */
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {
	public static void onPause(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void updateOnlineConfig(Context context) {
	}
}
