/*
 * Stand-in for the navigation SDK's guidance settings (the SDK can't be had here): locate mode 1 follows real
 * GPS, 2 is the demo; the net-refresh button and the road-condition (ITS) switch are on.
 */
package com.baidu.navisdk.ui.routeguide;

public class BNavConfig {
	public static int pRGLocateMode = 1;
	public static boolean pRGNetRefreshEnable = true;
	public static boolean pRGRoadConditionEnable = true;
}
