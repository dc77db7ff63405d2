/* Stand-in for the navigation SDK's POI model (the SDK can't be had here): the places the POI search answers with. */
package com.baidu.navisdk.model;

import com.baidu.navisdk.model.datastruct.SearchPoi;

import java.util.ArrayList;

public class PoiSearchModel {
	private final ArrayList<SearchPoi> poiList = new ArrayList<SearchPoi>();

	public ArrayList<SearchPoi> getPoiList() {
		return poiList;
	}
}
