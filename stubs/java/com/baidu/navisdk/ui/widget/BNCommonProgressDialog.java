/* Stand-in for the navigation SDK's progress dialog (the SDK can't be had here): a plain ProgressDialog. */
package com.baidu.navisdk.ui.widget;

import android.app.Activity;
import android.app.ProgressDialog;

public class BNCommonProgressDialog extends ProgressDialog {
	public BNCommonProgressDialog(Activity activity) {
		super(activity);
	}

	public BNCommonProgressDialog setMessage(String message) {
		super.setMessage(message);
		return this;
	}
}
