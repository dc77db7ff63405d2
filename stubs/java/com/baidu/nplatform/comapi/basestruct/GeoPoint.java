/*
 * Stand-in for the navigation platform's GeoPoint (the platform can't be had here): longitude and latitude in
 * units of 1e-5 degree, as its callers divide them by 1e5. A point at 0,0 (the one made empty) is not valid.
 */
package com.baidu.nplatform.comapi.basestruct;

public class GeoPoint {
	private int longitude;
	private int latitude;

	public GeoPoint() {
	}

	public GeoPoint(int longitude, int latitude) {
		this.longitude = longitude;
		this.latitude = latitude;
	}

	public int getLongitudeE6() {
		return longitude;
	}

	public int getLatitudeE6() {
		return latitude;
	}

	public boolean isValid() {
		return longitude != 0 || latitude != 0;
	}
}
