/* Stand-in for the navigation SDK's system facts (the SDK can't be had here): the screen density. */
package com.baidu.navisdk.util;

import android.content.res.Resources;

public class SysOSAPI {
	public static float density = Resources.getSystem().getDisplayMetrics().density;
}
