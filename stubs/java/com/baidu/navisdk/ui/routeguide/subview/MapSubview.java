/* Stand-in for the navigation SDK's route overview map (its map renderer can't be had here): nothing is drawn. */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;

import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

public class MapSubview {
	public MapSubview(Activity activity, MapGLSurfaceView mapView, PickPointListener listener) {
	}

	public void show() {
	}

	public void updateProgress(int distance, int time) {
	}

	public void updateRoadName(String name) {
	}
}
