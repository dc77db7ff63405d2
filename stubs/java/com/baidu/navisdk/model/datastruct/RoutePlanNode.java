/* Stand-in for the navigation SDK's route node (the SDK can't be had here): a place, where it came from, a name and a description. */
package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class RoutePlanNode {
	public GeoPoint mGeoPoint;
	public int mFrom;
	public String mName;
	public String mDescription;

	public RoutePlanNode(GeoPoint geoPoint, int from, String name, String description) {
		mGeoPoint = geoPoint;
		mFrom = from;
		mName = name;
		mDescription = description;
	}

	public boolean isNodeSettedData() {
		return mGeoPoint != null && mGeoPoint.isValid();
	}

	public void setFrom(int from) {
		mFrom = from;
	}
}
