/* Stand-in for the navigation SDK's HUD view (the SDK can't be had here): a plain text of the distance and the next road over the container. */
package com.baidu.navisdk.ui.routeguide.subview.hud;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navisdk.R;

public class HudSubview {
	private final ViewGroup container;
	private final TextView view;

	public HudSubview(Activity activity, ViewGroup container) {
		this.container = container;
		view = new TextView(activity);
		view.setId(R.id.bnav_rg_hud_panel);
		view.setBackgroundColor(0xFF000000);
		view.setTextColor(0xFF33FF66);
	}

	public void show() {
		if (view.getParent() == null) {
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
	}

	public void release() {
		container.removeView(view);
	}

	public void refresh() {
	}

	public void updateData(Bundle b) {
		view.setText(b.getString("hud_remaindist") + " " + b.getString("hud_nextroad", ""));
	}
}
