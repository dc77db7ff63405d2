/*
 * Stand-in for the navigation SDK's map control (its map renderer can't be had here). The map surface's touches
 * are reported to the observers: a tap (type 2, event 514, the MotionEvent), a long press, held for the long-press
 * time (event 516, the MotionEvent), and a tap within 30 pixels of a place of the search's background layer
 * (event 517, the place's index there). Screen positions become places through the map status kept by
 * RouteGuideUiManager. Layers are not drawn.
 */
package com.baidu.navisdk.comapi.mapcontrol;

import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideUiManager;
import com.baidu.navisdk.ui.routeguide.control.RoutePointPicker;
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

	private void notifyObservers(int type, int event, Object arg) {
		for (BNMapObserver observer : new ArrayList<BNMapObserver>(observers)) {
			observer.update(this, type, event, arg);
		}
	}

	/** Called by the map surface when a finger is lifted. */
	public void onTouchUp(MotionEvent event) {
		if (event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
			notifyObservers(2, 516, event);
			return;
		}
		notifyObservers(2, 514, event);
		int x = (int) event.getX(), y = (int) event.getY();
		GeoPoint at = getGeoPosByScreenPos(x, y);
		double near = RoutePointPicker.metres(at, getGeoPosByScreenPos(x + 30, y));
		ArrayList<GeoPoint> found = BNPoiSearcher.getInstance().getBkgCache();
		for (int i = 0; i < found.size(); i++) {
			if (RoutePointPicker.metres(at, found.get(i)) <= near) {
				notifyObservers(2, 517, i);
				return;
			}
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
