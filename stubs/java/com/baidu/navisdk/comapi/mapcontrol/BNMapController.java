/*
 * Stand-in for the navigation SDK's map control (its map renderer can't be had here). The map surface reports
 * taps to the observers (type 2, event 514, the MotionEvent); screen positions become places through the map
 * status kept by RouteGuideUiManager. Layers are not drawn.
 */
package com.baidu.navisdk.comapi.mapcontrol;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideUiManager;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class BNMapController extends BNSubject {
	private static final BNMapController INSTANCE = new BNMapController();
	private final ArrayList<BNMapObserver> observers = new ArrayList<BNMapObserver>();

	public static BNMapController getInstance() {
		return INSTANCE;
	}

	public BNMapController getMapController() {
		return this;
	}

	public void addObserver(BNMapObserver observer) {
		if (!observers.contains(observer)) {
			observers.add(observer);
		}
	}

	public void deleteObserver(BNMapObserver observer) {
		observers.remove(observer);
	}

	/** Called by the map surface. */
	public void notifyObservers(int type, int event, Object arg) {
		for (BNMapObserver observer : new ArrayList<BNMapObserver>(observers)) {
			observer.update(this, type, event, arg);
		}
	}

	public GeoPoint getGeoPosByScreenPos(int x, int y) {
		return RouteGuideUiManager.getInstance().getGeoPosByScreenPos(x, y);
	}

	public void showLayer(int layer, boolean show) {
	}

	public void updateLayer(int layer) {
	}
}
