/*
 * Stand-in for the navigation platform's map surface (its renderer can't be had here): a plain view that draws
 * nothing and hands each touch lifted to BNMapController, which reports it to its observers.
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
			BNMapController.getInstance().onTouchUp(event);
		}
		return true;
	}
}
