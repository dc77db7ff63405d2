/*
 * Stand-in for the navigation SDK's route guidance engine (the engine can't be had here). Starting guidance
 * centres the map on the car (the route's first point) at level 18, sends the route panel the route's whole
 * distance and time (a simple-guide bundle of update type 2) and has the state machine follow the car. The car
 * does not move here, so pausing, resuming, the demo speed and a re-plan of the same points change nothing.
 */
package com.baidu.navisdk.comapi.routeguide;

import android.os.Bundle;

import com.baidu.navisdk.ui.routeguide.control.RouteGuideStateController;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideUiManager;
import com.baidu.navisdk.ui.routeguide.control.RoutePointPicker;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGSimpleGuideModel;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comjni.tools.JNITools;

public class BNRouteGuider {
	private static final BNRouteGuider INSTANCE = new BNRouteGuider();

	public static BNRouteGuider getInstance() {
		return INSTANCE;
	}

	public boolean isBrowseStatus() {
		return "BrowseMap".equals(RouteGuideFSM.getInstance().getCurrentState());
	}

	public void refreshRoute() {
	}

	public void startRouteGuide() {
		RoutePointPicker picker = RoutePointPicker.getInstance();
		GeoPoint car = picker.getCarGeoPoint();
		Bundle mc = JNITools.LL2MC(car.getLongitudeE6() / 1e5, car.getLatitudeE6() / 1e5);
		MapStatus status = RouteGuideUiManager.getInstance().getMapStatus();
		status._CenterPtX = mc.getInt("MCx");
		status._CenterPtY = mc.getInt("MCy");
		status._Level = 18;
		RouteGuideUiManager.getInstance().setMapStatus(status, 0);
		RouteGuideStateController.getInstance().updateMainView(
				RGSimpleGuideModel.getInstance().getData(2, picker.getDistance(), picker.getTime()));
		RouteGuideFSM.getInstance().run("[回车位]按钮点击");
	}

	public void setGuidanceSpeed(int speed) {
	}

	public void pauseRouteGuide() {
	}

	public void resumeRouteGuide() {
	}
}
