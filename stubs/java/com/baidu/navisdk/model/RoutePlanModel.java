/*
 * Stand-in for the navigation SDK's route model (the SDK can't be had here): the route input the planner was
 * given (start, via points, end), the list of nodes guidance is on, and the node a map pick fills.
 */
package com.baidu.navisdk.model;

import android.content.Context;

import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class RoutePlanModel {
	public static ArrayList<RoutePlanNode> sNavNodeList = new ArrayList<RoutePlanNode>();
	private ArrayList<RoutePlanNode> routeInput = new ArrayList<RoutePlanNode>();
	private final RoutePlanNode pointSelectNode = new RoutePlanNode(new GeoPoint(), 0, null, null);

	public ArrayList<RoutePlanNode> getRouteInput() {
		return new ArrayList<RoutePlanNode>(routeInput);
	}

	/** Called by the planner. */
	public void setRouteInput(ArrayList<RoutePlanNode> nodes) {
		routeInput = new ArrayList<RoutePlanNode>(nodes);
	}

	public RoutePlanNode getEndNode() {
		return routeInput.isEmpty() ? null : routeInput.get(routeInput.size() - 1);
	}

	public String getNodeName(Context context, RoutePlanNode node, boolean full) {
		return node.mName;
	}

	public RoutePlanNode getPointSelectNode() {
		return pointSelectNode;
	}
}
