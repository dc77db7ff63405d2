/*
 * Stand-in for the navigation SDK's zoom buttons (the SDK can't be had here): the zoom in, zoom out and full
 * view buttons of the route-guide layout. Zooming changes the map level by one, then tells the listener.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.content.Context;
import android.view.View;

import com.baidu.navisdk.R;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideUiManager;
import com.baidu.nplatform.comapi.basestruct.MapStatus;

public class ZoomButtonsView {
	public interface ZoomListener {
		void onZoomIn();

		void onZoomOut();

		void onFullView();
	}

	private final View view;
	private final View[] buttons = new View[3];
	private ZoomListener listener;

	public ZoomButtonsView(Context context, View root) {
		view = root.findViewById(R.id.bnav_rg_zoom_panel);
		int[] ids = { R.id.bnav_rg_btn_zoom_in, R.id.bnav_rg_btn_zoom_out, R.id.bnav_rg_btn_fullview };
		View.OnClickListener click = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v == buttons[2]) {
					listener.onFullView();
					return;
				}
				MapStatus status = RouteGuideUiManager.getInstance().getMapStatus();
				status._Level += v == buttons[0] ? 1 : -1;
				RouteGuideUiManager.getInstance().setMapStatus(status, 300);
				if (v == buttons[0]) {
					listener.onZoomIn();
				} else {
					listener.onZoomOut();
				}
			}
		};
		for (int i = 0; i < 3; i++) {
			buttons[i] = root.findViewById(ids[i]);
			buttons[i].setOnClickListener(click);
		}
	}

	public View getView() {
		return view;
	}

	public void setZoomListener(ZoomListener listener) {
		this.listener = listener;
	}

	public void show() {
		view.setVisibility(View.VISIBLE);
	}

	public void hide() {
		view.setVisibility(View.INVISIBLE);
	}

	public void reset() {
		hide();
	}

	public void setDayStyle(boolean day) {
		for (View b : buttons) {
			b.setBackgroundResource(day ? R.drawable.nsdk_drawable_common_bg_prj_card_selector
					: R.drawable.nsdk_drawable_common_bg_prj_card_night);
		}
	}

	public void setZoomEnabled(boolean enabled) {
		buttons[0].setEnabled(enabled);
		buttons[1].setEnabled(enabled);
	}
}
