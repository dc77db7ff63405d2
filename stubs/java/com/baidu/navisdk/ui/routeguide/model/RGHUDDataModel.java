/* Stand-in for the navigation SDK's HUD model (the SDK can't be had here): the car heads at angle 0, as no compass is read. */
package com.baidu.navisdk.ui.routeguide.model;

import android.os.Bundle;

public class RGHUDDataModel {
	private static final RGHUDDataModel INSTANCE = new RGHUDDataModel();
	private final Bundle data = new Bundle();

	public static RGHUDDataModel getInstance() {
		return INSTANCE;
	}

	private RGHUDDataModel() {
		data.putString("hud_head_angle", "0");
	}

	public Bundle getData() {
		return data;
	}
}
