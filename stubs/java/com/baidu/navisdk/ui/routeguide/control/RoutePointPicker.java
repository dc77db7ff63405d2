/*
 * Stand-in for the navigation SDK's route facade (its engine can't be had here). It answers the route through
 * the points the planner keeps (RoutePlanModel's route input, the first point being the start): from each point
 * the route runs north or south first, then east or west, to the next. Distance is along that route, time at
 * 10 m/s, and the next manoeuvre is its first corner (turn type 0 right, 1 left) or point (2 destination,
 * 3 via point); no road has a name. Via and end points picked on the map or found nearby are put in the route;
 * after a pick on the map guidance starts again on it. The point picked last is answered while it is in the route.
 * A place is put on the route at the nearest place of its legs.
 */
package com.baidu.navisdk.ui.routeguide.control;

import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.util.ArrayList;

public class RoutePointPicker {
	private static final RoutePointPicker INSTANCE = new RoutePointPicker();
	private GeoPoint pickedPoint = new GeoPoint();

	public static RoutePointPicker getInstance() {
		return INSTANCE;
	}

	private static ArrayList<RoutePlanNode> nodes() {
		return ((RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel")).getRouteInput();
	}

	/** The route's corners and points, in order. */
	private static ArrayList<GeoPoint> route() {
		ArrayList<GeoPoint> points = new ArrayList<GeoPoint>();
		for (RoutePlanNode node : nodes()) {
			GeoPoint p = node.mGeoPoint;
			if (!points.isEmpty()) {
				GeoPoint last = points.get(points.size() - 1);
				if (last.getLongitudeE6() != p.getLongitudeE6() && last.getLatitudeE6() != p.getLatitudeE6()) {
					points.add(new GeoPoint(last.getLongitudeE6(), p.getLatitudeE6()));
				}
			}
			points.add(p);
		}
		return points;
	}

	/** Metres between two points (1e-5 degree of latitude is 1.1132 m). */
	public static double metres(GeoPoint a, GeoPoint b) {
		double dx = (b.getLongitudeE6() - a.getLongitudeE6()) * Math.cos(Math.toRadians(a.getLatitudeE6() / 1e5));
		return Math.hypot(dx, b.getLatitudeE6() - a.getLatitudeE6()) * 1.1132;
	}

	public int getDistance() {
		ArrayList<GeoPoint> points = route();
		double d = 0;
		for (int i = 1; i < points.size(); i++) {
			d += metres(points.get(i - 1), points.get(i));
		}
		return (int) Math.round(d);
	}

	public int getTime() {
		return getDistance() / 10;
	}

	public int getRemainDist() {
		return getNextTurn(0)[1];
	}

	public String getRoadName() {
		return "无名路";
	}

	public int getTurnType() {
		return getNextTurn(0)[0];
	}

	/**
	 * Where a point is against the route: the metres along the route to the place on it nearest to the point,
	 * and the metres from that place to the point.
	 */
	public int[] locateOnRoute(GeoPoint point) {
		ArrayList<GeoPoint> points = route();
		double along = 0, off = Double.MAX_VALUE, start = 0;
		for (int i = 1; i < points.size(); i++) {
			GeoPoint a = points.get(i - 1), b = points.get(i);
			double dx = b.getLongitudeE6() - a.getLongitudeE6(), dy = b.getLatitudeE6() - a.getLatitudeE6();
			double t = dx == 0 && dy == 0 ? 0 : ((point.getLongitudeE6() - a.getLongitudeE6()) * dx
					+ (point.getLatitudeE6() - a.getLatitudeE6()) * dy) / (dx * dx + dy * dy);
			t = Math.max(0, Math.min(1, t));
			GeoPoint on = new GeoPoint((int) Math.round(a.getLongitudeE6() + t * dx),
					(int) Math.round(a.getLatitudeE6() + t * dy));
			if (metres(on, point) < off) {
				off = metres(on, point);
				along = start + metres(a, on);
			}
			start += metres(a, b);
		}
		return new int[] { (int) Math.round(along), points.size() < 2 ? 0 : (int) Math.round(off) };
	}

	/**
	 * The first corner or point of the route past this many metres along it: its turn type, the metres along
	 * the route to it, and the length of the leg that ends there.
	 */
	public int[] getNextTurn(int along) {
		ArrayList<GeoPoint> points = route();
		ArrayList<RoutePlanNode> nodes = nodes();
		double at = 0;
		for (int i = 1; i < points.size(); i++) {
			double leg = metres(points.get(i - 1), points.get(i));
			at += leg;
			if (at > along || i == points.size() - 1) {
				int type = i == points.size() - 1 ? 2 : 3;
				if (!isNode(nodes, points.get(i))) {
					GeoPoint a = points.get(i - 1), b = points.get(i), c = points.get(i + 1);
					long cross = (long) (b.getLongitudeE6() - a.getLongitudeE6()) * (c.getLatitudeE6() - b.getLatitudeE6())
							- (long) (b.getLatitudeE6() - a.getLatitudeE6()) * (c.getLongitudeE6() - b.getLongitudeE6());
					type = cross < 0 ? 0 : 1;
				}
				return new int[] { type, (int) Math.round(at), (int) Math.round(leg) };
			}
		}
		return new int[] { 2, 0, 0 };
	}

	private static boolean isNode(ArrayList<RoutePlanNode> nodes, GeoPoint point) {
		for (RoutePlanNode node : nodes) {
			if (node.mGeoPoint == point) {
				return true;
			}
		}
		return false;
	}

	public GeoPoint getCarGeoPoint() {
		ArrayList<RoutePlanNode> nodes = nodes();
		return nodes.isEmpty() ? new GeoPoint() : nodes.get(0).mGeoPoint;
	}

	public GeoPoint getPickedPoint() {
		return isNode(nodes(), pickedPoint) ? pickedPoint : new GeoPoint();
	}

	public void addViaPoint(GeoPoint point) {
		addVia(point, null);
		guide();
	}

	public void setEndPoint(GeoPoint point) {
		pickedPoint = point;
		ArrayList<RoutePlanNode> nodes = nodes();
		nodes.set(nodes.size() - 1, new RoutePlanNode(point, 4, null, null));
		BNRoutePlaner.getInstance().setPointsToCalcRoute(nodes, 1);
		guide();
	}

	/** Guidance starts again on the route planned anew. */
	private static void guide() {
		RouteGuideStateController.getInstance().startNavigation();
		RouteGuideStateController.getInstance().startRouteGuidance();
	}

	/** Reports the new route to the controller, as the overview of the nearby search. */
	public boolean addViaPtToCalcRoute(SearchPoi poi) {
		if (poi.mViewPoint == null) {
			return false;
		}
		addVia(poi.mViewPoint, poi.mName);
		RouteGuideStateController.getInstance().refreshPoiList();
		return true;
	}

	private void addVia(GeoPoint point, String name) {
		pickedPoint = point;
		ArrayList<RoutePlanNode> nodes = nodes();
		nodes.add(nodes.size() - 1, new RoutePlanNode(point, 4, name, null));
		BNRoutePlaner.getInstance().setPointsToCalcRoute(nodes, 1);
	}
}
