/* Stand-in for the navigation engine's message bus VMsg (the engine can't be had here): it sends nothing. */
package com.baidu.navisdk.vi;

import com.baidu.navisdk.comapi.base.MsgHandler;

public class VMsg {
	public static void registerMessageHandler(MsgHandler handler) {
		handler.careAbout();
	}

	public static void unregisterMessageHandler(MsgHandler handler) {
	}
}
