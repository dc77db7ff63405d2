/*
 * Lets the user pick a map point during route guidance and turns it into a via point or a new end
 * point. show() registers an observer on the shared map controller, and hide() and release()
 * remove it. A single tap converts the touch to a map coordinate and opens a popup there. A later
 * map event or the confirm button passes the popup's point to RoutePointPicker, chosen by
 * RGCacheStatus.sPickPointType.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideUiManager;
import com.baidu.navisdk.ui.routeguide.control.RoutePointPicker;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideStateController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.ui.routeguide.subview.widget.PickPointPopup;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

public class PickPointView extends RouteGuideSubView implements View.OnClickListener {
	private Activity activity;
	private TextView titleText;
	private ImageButton backButton;
	private ImageButton confirmButton;
	private ViewGroup container;
	private View rootView;
	private RelativeLayout titleLayout;
	/**
	 * Popup placed at the tapped point; it holds the coordinate that savePickedPoint later reads
	 * back.
	 */
	private PickPointPopup pickPointPopup;
	/**
	 * Set only by handleSingleClick and never cleared here, so it gates onConfirm from the first
	 * tap onwards.
	 */
	private boolean pointPicked = false;
	
	/**
	 * Receives events only between show() and hide() or release(), since those calls add and
	 * remove it.
	 */
	private BNMapObserver mapObserver = new BNMapObserver() {
		@Override
		public void update(BNSubject o, int type, int event, Object arg) {
			// type 2 / event 514: single tap on the map
			if (2 == type) {
				switch (event) {
				case 514:
					// Cast assumes the event's argument is the MotionEvent of the tap.
					MotionEvent motionEvent = (MotionEvent) arg;
					handleSingleClick(motionEvent);
					break;
				default:
					break;
				}
			}
			// type 1 / event 263: store the picked point
			if(1 == type){
				switch (event) {
				case 263:
					savePickedPoint();
					break;
				default:
					break;
				}
			}
		}
	};

	public PickPointView(Activity activity, ViewGroup container, PickPointListener listener) {
		this.activity = activity;
		this.listener = listener;
		this.container = container;
		// The popup's view is added after the inflated layout, so it comes later in the
		// container's child order.
		rootView = JarUtils
				.inflate(activity, R.layout.nsdk_layout_rg_selectpt_view, null);
		container.addView(rootView);
		pickPointPopup = new PickPointPopup(activity);
		pickPointPopup.setEnabled(false);
		pickPointPopup.setMapController(BNMapController.getInstance().getMapController());
		container.addView(pickPointPopup.getView());
		// Views are looked up on the container rather than on rootView, so ids must be unique
		// within the container.
		titleLayout = (RelativeLayout) container
				.findViewById(R.id.pickpoint_title_layout);
		titleText = (TextView) container
				.findViewById(R.id.pickpoint_title_tv);
		backButton = (ImageButton) container
				.findViewById(R.id.btn_pickpoint_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		confirmButton = (ImageButton) container
				.findViewById(R.id.btn_confirm_pickpoint);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onConfirm();
			}
		});
	}

	@Override
	public void show() {
		super.show();
		// Map taps reach this view only from this point on; without this call the popup can never
		// open.
		BNMapController.getInstance().addObserver(mapObserver);
		if(rootView != null)
			rootView.setVisibility(View.VISIBLE);
		RouteGuideUiManager.getInstance().setLayerMode(4);
	}

	@Override
	public void hide() {
		super.hide();
		if (rootView != null) {
			rootView.setVisibility(View.INVISIBLE);
		}
		// Unregisters the observer so taps while hidden neither move the popup nor save a point.
		BNMapController.getInstance().deleteObserver(mapObserver);
		RouteGuideUiManager.getInstance().setLayerMode(3);
	}

	@Override
	public void onClick(View v) {
		
	}

	/**
	 * Nulling rootView makes a repeated release skip the view removal, and show() and hide() then
	 * skip the visibility change; the observer is removed every time.
	 */
	public void release() {
		if (container != null && rootView != null) {
			container.removeView(rootView);
			container.removeView(pickPointPopup.getView());
			rootView = null;
		}
		BNMapController.getInstance().deleteObserver(mapObserver);
		
	}

	public void updateStyle(boolean isDayMode) {
		// Restyles nothing unless all four views were found.
		if(backButton != null && confirmButton != null && titleLayout != null && titleText != null){
			titleText.setTextColor(isDayMode ? 0xFF333333 : 0xFFB2BDC1);
			backButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(
					isDayMode ? R.drawable.nsdk_drawable_common_bg_prj_card_selector
							: R.drawable.nsdk_drawable_common_bg_prj_card_night));
			backButton.setImageDrawable(JarUtils.getResources().getDrawable(
					isDayMode ? R.drawable.nsdk_drawable_common_ic_map_back
							: R.drawable.nsdk_drawable_common_ic_map_back_night));
			confirmButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(
					isDayMode ? R.drawable.nsdk_drawable_common_bg_prj_card_selector
							: R.drawable.nsdk_drawable_common_bg_prj_card_night));
			titleLayout.setBackgroundDrawable(JarUtils.getResources().getDrawable(
					isDayMode ? R.drawable.nsdk_drawable_common_bg_prj_card_selector
							: R.drawable.nsdk_drawable_common_bg_prj_card_night));
		}
	}
	
	private void handleSingleClick(MotionEvent event) {
		LogUtil.e("RouteGuide", "handleSingleClick START");
		GeoPoint geoPt = BNMapController.getInstance().getGeoPosByScreenPos((int)event.getX(), (int)event.getY());
		RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance()
				.getModel("RoutePlanModel");
		// Marks the route plan's point-select node with a fixed source value before the popup is
		// shown.
		routePlanModel.getPointSelectNode().setFrom(4);

		// Picks the popup text from sPickPointType: 1 gives the via-point text, 2 the end-point
		// text, and any other value keeps the generic text.
		String strPopupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_point);
		if(RGCacheStatus.sPickPointType == 1){
			strPopupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_via_point);
		}else if(RGCacheStatus.sPickPointType == 2){
			strPopupText = JarUtils.getResources().getString(R.string.nsdk_string_rg_pick_end_point);
		}
		if (null != pickPointPopup) {
			pickPointPopup.show(geoPt, strPopupText, null, 0, true, null);
		}
		// Set even when the popup is null, so a later confirm still calls savePickedPoint, which
		// then does nothing.
		pointPicked = true;
	
	}
	
	private void savePickedPoint(){
		LogUtil.e("RouteGuide", "BNPoiSearcherObserver");
		// Does nothing unless the popup is showing, so the coordinate it saves always comes from
		// the last tap; the popup is hidden before its point is read.
		if(pickPointPopup != null && pickPointPopup.isShowing()){
			pickPointPopup.hide();
			GeoPoint geoPt = pickPointPopup.getGeoPoint();
			// Only types 1 and 2 reach RoutePointPicker; any other type just hides the popup.
			switch(RGCacheStatus.sPickPointType){
			case 1:
				RoutePointPicker.getInstance().addViaPoint(geoPt);
				LogUtil.e("RouteGuide", "PICK_VIA_POINT" );
				break;
			case 2:
				RoutePointPicker.getInstance().setEndPoint(geoPt);
				LogUtil.e("RouteGuide", "PICK_END_POINT " );
				break;
			}
		}
	}
	
	private void onConfirm(){
		if(pointPicked){
			savePickedPoint();
		}
	}
	
	public void goBack() {
		// Sends the back-button event to the route-guide state machine before the controller tears
		// this view down.
		RouteGuideFSM.getInstance().run(
				"[\u8fd4\u56de]\u6309\u94ae\u70b9\u51fb");
		RouteGuideStateController.getInstance().destroyPickPointView();
		// Starts the controller's timeout timer with a value of 5000.
		RouteGuideStateController.getInstance().startTimeoutTimer(5000);
		// The popup is a separate child of the container, so it is hidden here in case it is still
		// showing.
		if(pickPointPopup != null && pickPointPopup.isShowing()){
			pickPointPopup.hide();
		}
		
	}

}
