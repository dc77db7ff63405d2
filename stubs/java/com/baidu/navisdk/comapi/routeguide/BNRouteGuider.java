/*
 * Stand-in for the navigation SDK's route guidance engine (the engine can't be had here). Starting guidance
 * centres the map on the car (the route's first point) at level 18, sends the route panel the route's whole
 * distance and time (a simple-guide bundle of update type 2) and has the state machine follow the car.
 * The screen hands it the phone's positions in real-GPS mode (it is a LocationListener). Each is put on the planned
 * route: the turn card and the HUD get the next turn and the metres to it (update type 1), the route panel the
 * metres and the time left (10 m/s). The assist points of its own data file, assist.txt beside it (type, value,
 * place), that lie on the route (within 30 m) show their icon from 300 m before the car reaches them, with the
 * share of those 300 m driven as progress, and hide once passed. Within 30 m of the end guidance ends with the
 * exit dialog. Pausing, resuming, the demo speed and a re-plan of the same points change nothing.
 */
package com.baidu.navisdk.comapi.routeguide;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import com.baidu.navisdk.ui.routeguide.control.RouteGuideStateController;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideUiManager;
import com.baidu.navisdk.ui.routeguide.control.RoutePointPicker;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGAssistGuideModel;
import com.baidu.navisdk.ui.routeguide.model.RGSimpleGuideModel;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comjni.tools.JNITools;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Scanner;

public class BNRouteGuider implements LocationListener {
	private static final BNRouteGuider INSTANCE = new BNRouteGuider();
	/** The assist points: type, value, longitude and latitude (1e-5 degree). */
	private final ArrayList<int[]> assists = new ArrayList<int[]>();
	private final HashSet<int[]> shown = new HashSet<int[]>();
	private boolean arrived;

	public static BNRouteGuider getInstance() {
		return INSTANCE;
	}

	private BNRouteGuider() {
		Scanner in = new Scanner(BNRouteGuider.class.getResourceAsStream("assist.txt"), "UTF-8");
		while (in.hasNextLine()) {
			String[] f = in.nextLine().trim().split("\\s+");
			if (f.length >= 4 && !f[0].startsWith("#")) {
				assists.add(new int[] { Integer.parseInt(f[0]), Integer.parseInt(f[1]), Integer.parseInt(f[2]),
						Integer.parseInt(f[3]) });
			}
		}
		in.close();
	}

	public boolean isBrowseStatus() {
		return "BrowseMap".equals(RouteGuideFSM.getInstance().getCurrentState());
	}

	public void refreshRoute() {
	}

	public void startRouteGuide() {
		arrived = false;
		shown.clear();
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

	@Override
	public void onLocationChanged(Location location) {
		if (arrived) {
			return;
		}
		RoutePointPicker picker = RoutePointPicker.getInstance();
		RouteGuideStateController controller = RouteGuideStateController.getInstance();
		int along = picker.locateOnRoute(new GeoPoint((int) Math.round(location.getLongitude() * 1e5),
				(int) Math.round(location.getLatitude() * 1e5)))[0];
		int[] turn = picker.getNextTurn(along);
		int total = picker.getDistance();
		int remain = total - along;
		Bundle simple = RGSimpleGuideModel.getInstance().getDataFromRouteResult(turn[0], turn[1] - along,
				picker.getRoadName(), turn[2], total);
		RGSimpleGuideModel.sSimpleGuideBundle.putAll(simple);
		controller.updateMainView(simple);
		controller.updateHudView(controller.convertSimpleGuideToHud(simple));
		controller.updateMainView(RGSimpleGuideModel.getInstance().getData(2, remain, remain / 10));

		for (int[] assist : assists) {
			int[] at = picker.locateOnRoute(new GeoPoint(assist[2], assist[3]));
			int ahead = at[0] - along;
			if (at[1] <= 30 && ahead > 0 && ahead <= 300) {
				if (shown.add(assist)) {
					controller.updateFloatView(RGAssistGuideModel.getInstance().getData(1, assist[0], assist[1]));
				}
				controller.updateFloatView(
						RGAssistGuideModel.getInstance().getData(2, assist[0], (300 - ahead) * 100 / 300));
			} else if (ahead <= 0 && shown.remove(assist)) {
				controller.updateFloatView(RGAssistGuideModel.getInstance().getData(3, assist[0], assist[1]));
			}
		}

		if (remain <= 30) {
			arrived = true;
			controller.showExitDialog();
		}
	}

	public void setGuidanceSpeed(int speed) {
	}

	public void pauseRouteGuide() {
	}

	public void resumeRouteGuide() {
	}
}
