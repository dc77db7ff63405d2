/* Stand-in for the navigation SDK's ring progress icon (the SDK can't be had here): a plain image that keeps its progress and text. */
package com.baidu.navisdk.ui.routeguide.subview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class CircleProgressImageView extends ImageView {
	private int progress;
	private String text;

	public CircleProgressImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setProgress(int progress) {
		this.progress = progress;
	}

	public int getProgress() {
		return progress;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getText() {
		return text;
	}
}
