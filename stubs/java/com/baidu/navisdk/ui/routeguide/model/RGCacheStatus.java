/* Stand-in for the navigation SDK's UI cache (the SDK can't be had here): the screen orientation, and what a map pick is for (1 via point, 2 end point). */
package com.baidu.navisdk.ui.routeguide.model;

import android.content.res.Configuration;

public class RGCacheStatus {
	public static int sOrientation = Configuration.ORIENTATION_PORTRAIT;
	public static int sPickPointType = 0;
}
