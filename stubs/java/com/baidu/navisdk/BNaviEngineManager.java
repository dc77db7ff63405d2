/* Stand-in for the Baidu navigation SDK's BNaviEngineManager (the SDK can't be had here): only its engine-init callback type. */
package com.baidu.navisdk;

public class BNaviEngineManager {
	public interface NaviEngineInitListener {
		void engineInitSuccess();

		void engineInitStart();

		void engineInitFail();
	}
}
