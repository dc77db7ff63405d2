/* Stand-in for the navigation SDK's map popup (the SDK can't be had here): a plain text over the map, not placed at its point. */
package com.baidu.navisdk.ui.routeguide.subview.widget;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class PickPointPopup {
	private final TextView view;
	private GeoPoint geoPoint;

	public PickPointPopup(Activity activity) {
		view = new TextView(activity);
		view.setId(R.id.bnav_rg_pickpoint_popup);
		view.setVisibility(View.GONE);
	}

	public void setEnabled(boolean enabled) {
		view.setEnabled(enabled);
	}

	public void setMapController(BNMapController controller) {
	}

	public View getView() {
		return view;
	}

	public void show(GeoPoint point, String title, String subTitle, int style, boolean arrow, View.OnClickListener l) {
		geoPoint = point;
		view.setText(title);
		view.setVisibility(View.VISIBLE);
	}

	public boolean isShowing() {
		return view.getVisibility() == View.VISIBLE;
	}

	public void hide() {
		view.setVisibility(View.GONE);
	}

	public GeoPoint getGeoPoint() {
		return geoPoint;
	}
}
