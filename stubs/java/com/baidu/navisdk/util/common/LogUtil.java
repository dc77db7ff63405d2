/* Stand-in for the navigation SDK's log (the SDK can't be had here): Android's debug log. */
package com.baidu.navisdk.util.common;

import android.util.Log;

public class LogUtil {
	public static void e(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}
}
