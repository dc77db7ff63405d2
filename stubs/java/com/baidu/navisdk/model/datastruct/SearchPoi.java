/* Stand-in for the navigation SDK's POI (the SDK can't be had here): a name and where it is shown. */
package com.baidu.navisdk.model.datastruct;

import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class SearchPoi {
	public GeoPoint mViewPoint;
	public String mName;
}
