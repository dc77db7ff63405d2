/*
 * Stand-in for the navigation SDK's map observer (the SDK can't be had here): type 2 event 514 is a tap and 516 a
 * long press, arg the MotionEvent; 517 a tap on a place of the search's layer, arg its index.
 */
package com.baidu.navisdk.comapi.mapcontrol;

import com.baidu.navisdk.comapi.base.BNSubject;

public interface BNMapObserver {
	void update(BNSubject o, int type, int event, Object arg);
}
