/* Stand-in for the navigation SDK's first-use guide dialog (the SDK can't be had here): a plain Dialog. */
package com.baidu.navisdk.ui.widget;

import android.app.Dialog;
import android.content.Context;

public class NewerGuideDialog extends Dialog {
	public NewerGuideDialog(Context context) {
		super(context);
	}
}
