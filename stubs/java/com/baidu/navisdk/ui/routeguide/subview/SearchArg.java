/* Stand-in for the navigation SDK's POI search result (the SDK can't be had here): the net mode searched and the places found. */
package com.baidu.navisdk.ui.routeguide.subview;

import com.baidu.navisdk.model.datastruct.SearchPoi;

import java.util.ArrayList;

public class SearchArg {
	public int mNetMode;
	public ArrayList<SearchPoi> mPoiList;
}
