/*
 * Stand-in for the navigation platform's map surface (its renderer can't be had here): a plain view that draws
 * nothing and reports a tap (a touch lifted) to BNMapController's observers as type 2, event 514.
 */
package com.baidu.nplatform.comapi.map;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.baidu.navisdk.comapi.mapcontrol.BNMapController;

public class MapGLSurfaceView extends View {
	public MapGLSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_UP) {
			BNMapController.getInstance().notifyObservers(2, 514, event);
		}
		return true;
	}
}
