/* Stand-in for the navigation SDK's map observer (the SDK can't be had here): type 2 event 514 is a tap, arg its MotionEvent. */
package com.baidu.navisdk.comapi.mapcontrol;

import com.baidu.navisdk.comapi.base.BNSubject;

public interface BNMapObserver {
	void update(BNSubject o, int type, int event, Object arg);
}
