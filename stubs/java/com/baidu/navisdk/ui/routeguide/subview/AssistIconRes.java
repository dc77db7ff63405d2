/*
 * Stand-in for the navigation SDK's assist icon tables (the SDK's art can't be had here): one placeholder icon
 * per assist type 0 to 13, indexed by type; each sub-kind table holds its type's icon.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import com.baidu.navisdk.R;

public class AssistIconRes {
	public static final int[] assistTypeIcons = { R.drawable.nsdk_drawable_rg_assist_0,
			R.drawable.nsdk_drawable_rg_assist_1, R.drawable.nsdk_drawable_rg_assist_2,
			R.drawable.nsdk_drawable_rg_assist_3, R.drawable.nsdk_drawable_rg_assist_4,
			R.drawable.nsdk_drawable_rg_assist_5, R.drawable.nsdk_drawable_rg_assist_6,
			R.drawable.nsdk_drawable_rg_assist_7, R.drawable.nsdk_drawable_rg_assist_8,
			R.drawable.nsdk_drawable_rg_assist_9, R.drawable.nsdk_drawable_rg_assist_10,
			R.drawable.nsdk_drawable_rg_assist_11, R.drawable.nsdk_drawable_rg_assist_12,
			R.drawable.nsdk_drawable_rg_assist_13 };
	public static final int[] assistTypeMapping = { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 };
	public static final int[] jointIcons = { assistTypeIcons[0] };
	public static final int[] blindBendIcons = { assistTypeIcons[4] };
	public static final int[] slopIcons = { assistTypeIcons[5] };
	public static final int[] rockFallIcons = { assistTypeIcons[6] };
	public static final int[] narrowIcons = { assistTypeIcons[13] };
}
