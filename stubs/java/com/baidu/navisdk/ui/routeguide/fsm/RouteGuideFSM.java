/*
 * Stand-in for the navigation SDK's guidance state machine (the SDK can't be had here): it keeps the state the
 * button events lead to and answers it. Locate in 3D leads to north-up 2D, in 2D back to 3D; back to the car
 * and back lead to 3D; zoom and full view to map browsing; the HUD button to the HUD; a long press on the map to
 * picking a point, the search key to the nearby search, which only going back (to 3D) leaves. On entering a state
 * it shows that state's locate icon, or builds the HUD, the pick view or the search view; leaving the HUD ends it
 * and brings the turn card back, leaving the pick or the search closes its view.
 */
package com.baidu.navisdk.ui.routeguide.fsm;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideStateController;

import java.util.HashMap;

public class RouteGuideFSM {
	private static final RouteGuideFSM INSTANCE = new RouteGuideFSM();
	private static final HashMap<String, String> NEXT = new HashMap<String, String>();
	static {
		NEXT.put("[3D车头向上]按钮点击", "North2D");
		NEXT.put("[2D正北]按钮点击", "Car3D");
		NEXT.put("[回车位]按钮点击", "Car3D");
		NEXT.put("[返回]按钮点击", "Car3D");
		NEXT.put("[放大缩小]按钮点击", "BrowseMap");
		NEXT.put("[一键全览]按钮点击", "BrowseMap");
		NEXT.put("[HUD]按钮点击", "HUD");
		NEXT.put("[地图]长按", "PickPoint");
		NEXT.put("[搜索]按键", "SpaceSearch");
	}
	private String state = "Car3D";

	public static RouteGuideFSM getInstance() {
		return INSTANCE;
	}

	public void run(String event) {
		String last = state;
		if (!NEXT.containsKey(event)
				|| (("PickPoint".equals(last) || "SpaceSearch".equals(last)) && !"Car3D".equals(NEXT.get(event)))) {
			return;
		}
		state = NEXT.get(event);
		RouteGuideStateController controller = RouteGuideStateController.getInstance();
		if ("HUD".equals(last) && !"HUD".equals(state)) {
			controller.stopHudMode();
			controller.scheduleMainRefresh();
		} else if ("PickPoint".equals(last)) {
			controller.destroyPickPointView();
		} else if ("SpaceSearch".equals(last)) {
			controller.destroyPoiView();
		}
		if ("Car3D".equals(state)) {
			controller.showMarkerIcon(R.drawable.nsdk_drawable_rg_ic_car3d);
		} else if ("North2D".equals(state)) {
			controller.showMarkerIcon(R.drawable.nsdk_drawable_rg_ic_north2d);
		} else if ("BrowseMap".equals(state)) {
			controller.showMarkerIcon(R.drawable.nsdk_drawable_rg_ic_locate_car_point);
		} else if ("PickPoint".equals(state)) {
			controller.createPickPointView();
		} else if ("SpaceSearch".equals(state)) {
			controller.showMarkerIcon(R.drawable.nsdk_drawable_rg_ic_locate_car_point);
			controller.showPoiView();
		} else {
			controller.showHud();
		}
	}

	public String getCurrentState() {
		return state;
	}
}
