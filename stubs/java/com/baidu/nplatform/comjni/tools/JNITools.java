/*
 * Stand-in for the navigation platform's native tools (the native library can't be had here): LL2MC turns
 * longitude/latitude in degrees into spherical Mercator metres "MCx", "MCy".
 */
package com.baidu.nplatform.comjni.tools;

import android.os.Bundle;

public class JNITools {
	public static final double EARTH_RADIUS = 6378137;

	public static Bundle LL2MC(double lon, double lat) {
		Bundle b = new Bundle();
		b.putInt("MCx", (int) Math.round(Math.toRadians(lon) * EARTH_RADIUS));
		b.putInt("MCy", (int) Math.round(Math.log(Math.tan(Math.PI / 4 + Math.toRadians(lat) / 2)) * EARTH_RADIUS));
		return b;
	}
}
