/* Stand-in for the navigation SDK's assist-guide model (the SDK can't be had here): the assist bundle for an update type, assist type and value. */
package com.baidu.navisdk.ui.routeguide.model;

import android.os.Bundle;

public class RGAssistGuideModel {
	private static final RGAssistGuideModel INSTANCE = new RGAssistGuideModel();

	public static RGAssistGuideModel getInstance() {
		return INSTANCE;
	}

	public Bundle getData(int updateType, int assistType, int speed) {
		Bundle b = new Bundle();
		b.putInt("updatetype", updateType);
		b.putInt("assisttype", assistType);
		b.putInt("speed", speed);
		return b;
	}
}
