/*
 * Stand-in for the navigation SDK's MsgHandler (the SDK can't be had here): a Handler of the engine's message
 * bus that names in careAbout the messages it wants. No engine runs here, so none is ever sent to it.
 */
package com.baidu.navisdk.comapi.base;

import android.os.Handler;

public abstract class MsgHandler extends Handler {
	public abstract void careAbout();

	protected void observe(int what) {
	}
}
