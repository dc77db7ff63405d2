/*
 * Stand-in for the Baidu navigation SDK's BaiduNaviManager (the SDK can't be had here). initEngine reports
 * start then success at once. launchNavigator computes no route: it hands the listener's onJumpToNavigator a
 * Bundle holding
 *   "start_x", "start_y", "end_x", "end_y"  double  the points' longitude (x) and latitude (y), as given
 *   "start_name", "end_name"                String  the points' names
 *   "preference"                            int     launchNavigator's 4th argument
 *   "real_gps"                              boolean launchNavigator's 5th argument
 *   "strategy"                              int     launchNavigator's 6th argument
 */
package com.baidu.navisdk;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;

public class BaiduNaviManager {
	private static final BaiduNaviManager INSTANCE = new BaiduNaviManager();

	public interface OnStartNavigationListener {
		void onJumpToNavigator(Bundle configParams);

		void onJumpToDownloader();
	}

	public static BaiduNaviManager getInstance() {
		return INSTANCE;
	}

	public void initEngine(Activity activity, String sdcardPath, BNaviEngineManager.NaviEngineInitListener listener,
			LBSAuthManagerListener authListener) {
		listener.engineInitStart();
		listener.engineInitSuccess();
	}

	public void launchNavigator(Activity activity, BNaviPoint start, BNaviPoint end, int preference, boolean realGps,
			int strategy, OnStartNavigationListener listener) {
		Bundle configParams = new Bundle();
		configParams.putDouble("start_x", start.getLongitude());
		configParams.putDouble("start_y", start.getLatitude());
		configParams.putString("start_name", start.getName());
		configParams.putDouble("end_x", end.getLongitude());
		configParams.putDouble("end_y", end.getLatitude());
		configParams.putString("end_name", end.getName());
		configParams.putInt("preference", preference);
		configParams.putBoolean("real_gps", realGps);
		configParams.putInt("strategy", strategy);
		listener.onJumpToNavigator(configParams);
	}
}
