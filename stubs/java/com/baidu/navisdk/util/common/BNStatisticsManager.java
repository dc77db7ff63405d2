/* Stand-in for the navigation SDK's statistics (the SDK and its server can't be had here): nothing is sent. */
package com.baidu.navisdk.util.common;

import android.content.Context;

public class BNStatisticsManager {
	public static void onEvent(Context context, String eventId, String label) {
	}
}
