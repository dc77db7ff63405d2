/*
 * Stand-in for the navigation SDK's simple-guide model (the SDK can't be had here): it builds the bundles the
 * turn card and route panel read. A route result gives update type 1 with the turn's icon (turn types as
 * RoutePointPicker answers them), the distance to it, the road, the start distance and the whole distance;
 * getData gives type 1 (remaining and start distance, over the kept turn and road) or type 2 (whole distance
 * and time).
 */
package com.baidu.navisdk.ui.routeguide.model;

import android.os.Bundle;

import com.baidu.navisdk.R;

public class RGSimpleGuideModel {
	public static Bundle sSimpleGuideBundle = new Bundle();
	private static final RGSimpleGuideModel INSTANCE = new RGSimpleGuideModel();
	private static final int[] TURN_ICONS = { R.drawable.nsdk_drawable_rg_ic_turn_right,
			R.drawable.nsdk_drawable_rg_ic_turn_left, R.drawable.nsdk_drawable_rg_ic_turn_dest,
			R.drawable.nsdk_drawable_rg_ic_turn_via_1 };

	public static RGSimpleGuideModel getInstance() {
		return INSTANCE;
	}

	public Bundle getData(int updateType, int first, int second) {
		Bundle b = new Bundle(sSimpleGuideBundle);
		b.putInt("updatetype", updateType);
		b.putInt(updateType == 1 ? "remain_dist" : "totaldist", first);
		b.putInt(updateType == 1 ? "start_dist" : "totaltime", second);
		return b;
	}

	public Bundle getDataFromRouteResult(int turnType, int remainDist, String roadName, int startDist, int totalDist) {
		Bundle b = new Bundle();
		b.putInt("updatetype", 1);
		b.putInt("resid", TURN_ICONS[turnType]);
		b.putInt("remain_dist", remainDist);
		b.putString("road_name", roadName);
		b.putInt("start_dist", startDist);
		b.putInt("totaldist", totalDist);
		return b;
	}
}
