/* Stand-in for the Baidu LBS auth SDK's LBSAuthManagerListener (the SDK can't be had here): the key check's result callback. */
package com.baidu.lbsapi.auth;

public interface LBSAuthManagerListener {
	void onAuthResult(int status, String msg);
}
