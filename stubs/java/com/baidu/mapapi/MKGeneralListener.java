/* Stand-in for the Baidu map SDK's MKGeneralListener (the SDK can't be had here): the callbacks BMapManager's owner gets. */
package com.baidu.mapapi;

public interface MKGeneralListener {
	void onGetNetworkState(int iError);

	void onGetPermissionState(int iError);
}
