/* Stand-in for the navigation SDK's compass (the SDK can't be had here): no compass is shown. */
package com.baidu.navisdk.ui.routeguide.subview;

import android.content.Context;
import android.view.View;

public class CompassView {
	public CompassView(Context context, View root) {
	}

	public void start() {
	}

	public void stop() {
	}

	public void setDayStyle(boolean day) {
	}
}
