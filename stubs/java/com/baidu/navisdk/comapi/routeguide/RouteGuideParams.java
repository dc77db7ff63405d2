/*
 * Stand-in for the navigation engine's assist code tables (the engine can't be had here): they map an assist
 * sub-kind to its icon's index; the stand-in icon tables hold one icon per kind, so every sub-kind maps to 0.
 */
package com.baidu.navisdk.comapi.routeguide;

public class RouteGuideParams {
	public static final int[] JointType = new int[16];
	public static final int[] BlindBendType = new int[16];
	public static final int[] SlopType = new int[16];
	public static final int[] RockFallType = new int[16];
	public static final int[] NarrowType = new int[16];
}
