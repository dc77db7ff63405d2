/* Stand-in for the navigation SDK's dialog (the SDK can't be had here): a plain AlertDialog; the first button is the negative one, the second the positive. */
package com.baidu.navisdk.ui.widget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

public class BNDialog extends AlertDialog {
	public interface OnNaviClickListener {
		void onClick();
	}

	private OnNaviClickListener first;
	private OnNaviClickListener second;

	public BNDialog(Activity activity) {
		super(activity);
	}

	public BNDialog enableBackKey(boolean enable) {
		setCancelable(enable);
		return this;
	}

	public BNDialog setTitleText(String title) {
		setTitle(title);
		return this;
	}

	public BNDialog setContentMessage(String message) {
		setMessage(message);
		return this;
	}

	public BNDialog setFirstBtnText(String text) {
		setButton(BUTTON_NEGATIVE, text, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (first != null) {
					first.onClick();
				}
			}
		});
		return this;
	}

	public BNDialog setSecondBtnText(String text) {
		setButton(BUTTON_POSITIVE, text, new OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (second != null) {
					second.onClick();
				}
			}
		});
		return this;
	}

	public BNDialog setOnFirstBtnClickListener(OnNaviClickListener listener) {
		first = listener;
		return this;
	}

	public BNDialog setOnSecondBtnClickListener(OnNaviClickListener listener) {
		second = listener;
		return this;
	}
}
