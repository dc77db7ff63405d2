/*
 * Stand-in for the navigation SDK's HUD view (the SDK can't be had here): a plain text of the distance and the next
 * road over the container; a tap on it goes back (to following the car).
 */
package com.baidu.navisdk.ui.routeguide.subview.hud;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;

public class HudSubview {
	private final ViewGroup container;
	private final TextView view;

	public HudSubview(Activity activity, ViewGroup container) {
		this.container = container;
		view = new TextView(activity);
		view.setId(R.id.bnav_rg_hud_panel);
		view.setBackgroundColor(0xFF000000);
		view.setTextColor(0xFF33FF66);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RouteGuideFSM.getInstance().run("[返回]按钮点击");
			}
		});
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
