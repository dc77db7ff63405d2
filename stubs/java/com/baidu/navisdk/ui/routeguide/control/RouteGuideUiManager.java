/*
 * Stand-in for the navigation SDK's map-side UI manager (the SDK and its map renderer can't be had here): it
 * keeps the map status, and turns a screen position into a place from it (the map centre is the screen
 * centre; at level L a pixel is 2^(18-L) Mercator metres). Layers and road conditions are not drawn.
 */
package com.baidu.navisdk.ui.routeguide.control;

import android.util.DisplayMetrics;

import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comjni.tools.JNITools;

public class RouteGuideUiManager {
	private static final RouteGuideUiManager INSTANCE = new RouteGuideUiManager();
	private MapStatus mapStatus = new MapStatus();

	public static RouteGuideUiManager getInstance() {
		return INSTANCE;
	}

	public MapStatus getMapStatus() {
		return mapStatus;
	}

	public void setMapStatus(MapStatus status, int animationTime) {
		if (status != null) {
			mapStatus = status;
		}
	}

	public GeoPoint getGeoPosByScreenPos(int x, int y) {
		DisplayMetrics dm = JarUtils.getResources().getDisplayMetrics();
		double scale = Math.pow(2, 18 - mapStatus._Level) / JNITools.EARTH_RADIUS;
		double lon = mapStatus._CenterPtX / JNITools.EARTH_RADIUS + (x - dm.widthPixels / 2) * scale;
		double lat = 2 * Math.atan(Math.exp(mapStatus._CenterPtY / JNITools.EARTH_RADIUS
				+ (dm.heightPixels / 2 - y) * scale)) - Math.PI / 2;
		return new GeoPoint((int) Math.round(Math.toDegrees(lon) * 1e5), (int) Math.round(Math.toDegrees(lat) * 1e5));
	}

	public void setLayerMode(int mode) {
	}

	public void clearLayer(int layer) {
	}

	public void updateLayer(int layer) {
	}

	public void setLayerVisible(int layer, boolean visible) {
	}

	public void updateItsState(boolean on) {
	}

	public void setItsOn(boolean on) {
	}
}
