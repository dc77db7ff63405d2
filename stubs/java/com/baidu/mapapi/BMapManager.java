/* Stand-in for the Baidu map SDK's BMapManager (the SDK can't be had here): init keeps the listener and always succeeds. */
package com.baidu.mapapi;

import android.content.Context;

public class BMapManager {
	private MKGeneralListener listener;

	public BMapManager(Context context) {
	}

	public boolean init(MKGeneralListener listener) {
		this.listener = listener;
		return true;
	}
}
