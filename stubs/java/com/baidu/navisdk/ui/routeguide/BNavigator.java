/* Stand-in for the navigation SDK's navigator (the SDK can't be had here): there is no compass to move. */
package com.baidu.navisdk.ui.routeguide;

import android.content.Context;

public class BNavigator {
	private static final BNavigator INSTANCE = new BNavigator();

	public static BNavigator getInstance() {
		return INSTANCE;
	}

	public void updateCompassLocation(Context context) {
	}
}
