/* Stand-in for the navigation SDK's POI search observer (the SDK can't be had here): type 3, event 258 success, 259 failure, arg a SearchArg. */
package com.baidu.navisdk.comapi.poisearch;

import com.baidu.navisdk.comapi.base.BNSubject;

public interface BNPoiSearcherObserver {
	void update(BNSubject o, int type, int event, Object arg);
}
