/* Stand-in for the Baidu map SDK's MapController (the SDK can't be had here): holds its MapView's centre, zoom and click switch. */
package com.baidu.mapapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

public class MapController {
	private final MapView mapView;
	GeoPoint center = new GeoPoint(0, 0);
	int zoom = 12;
	boolean clickEnabled = true;

	MapController(MapView mapView) {
		this.mapView = mapView;
	}

	public void setCenter(GeoPoint center) {
		this.center = center;
		mapView.requestLayout();
		mapView.invalidate();
	}

	public void setZoom(int zoom) {
		this.zoom = zoom;
		mapView.requestLayout();
		mapView.invalidate();
	}

	public void enableClick(boolean enabled) {
		clickEnabled = enabled;
	}
}
