/*
 * Stand-in for the navigation SDK's route planner (the engine can't be had here): it keeps the points it is
 * given as the RoutePlanModel's route input (RoutePointPicker answers the route from them) and answers the
 * destinations after the first point. No route is drawn.
 */
package com.baidu.navisdk.comapi.routeplan;

import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;

import java.util.ArrayList;

public class BNRoutePlaner {
	private static final BNRoutePlaner INSTANCE = new BNRoutePlaner();

	public static BNRoutePlaner getInstance() {
		return INSTANCE;
	}

	private static RoutePlanModel model() {
		return (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
	}

	public void zoomToRouteBound() {
	}

	public ArrayList<RoutePlanNode> getRemainedDestList() {
		ArrayList<RoutePlanNode> nodes = model().getRouteInput();
		if (!nodes.isEmpty()) {
			nodes.remove(0);
		}
		return nodes;
	}

	public void setPointsToCalcRoute(ArrayList<RoutePlanNode> nodes, int mode) {
		model().setRouteInput(nodes);
	}
}
