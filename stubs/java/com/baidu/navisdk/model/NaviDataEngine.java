/* Stand-in for the navigation SDK's model registry (the SDK can't be had here): one RoutePlanModel and one PoiSearchModel. */
package com.baidu.navisdk.model;

public class NaviDataEngine {
	private static final NaviDataEngine INSTANCE = new NaviDataEngine();
	private final RoutePlanModel routePlanModel = new RoutePlanModel();
	private final PoiSearchModel poiSearchModel = new PoiSearchModel();

	public static NaviDataEngine getInstance() {
		return INSTANCE;
	}

	public Object getModel(String name) {
		if ("RoutePlanModel".equals(name)) {
			return routePlanModel;
		}
		return "PoiSearchModel".equals(name) ? poiSearchModel : null;
	}
}
