/* Stand-in for the navigation SDK's search area (the SDK can't be had here): a centre and a radius in metres. */
package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class SearchCircle {
	public GeoPoint mCenter;
	public int mRadius;

	public SearchCircle(GeoPoint center, int radius) {
		mCenter = center;
		mRadius = radius;
	}

	@Override
	public String toString() {
		return mCenter.getLongitudeE6() + "," + mCenter.getLatitudeE6() + " r=" + mRadius;
	}
}
