/*
 * Builds and drives the floating buttons of the route-guidance screen: compass, locate, zoom,
 * more, demo speed, net refresh, road-condition (ITS) switch and quit. The constructor looks up
 * each widget in the given view group, sets its first visibility and wires click handlers; most
 * handlers restart the shared hide timer of RouteGuideStateController and then post an event
 * string to the RouteGuideFSM singleton. Which buttons exist depends on BNavConfig.pRGLocateMode
 * (2 gives the demo layout with pause/play and speed), pRGNetRefreshEnable and
 * pRGRoadConditionEnable. show and hide animate the buttons in and out. setDayStyle redraws every
 * icon from the state kept in speedLevel, demoState, itsOn and the current FSM state.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideStateController;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideUiManager;
import com.baidu.navisdk.ui.routeguide.control.RoutePointPicker;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.PreferenceHelper;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comjni.tools.JNITools;

import java.util.ArrayList;

/**
 * 导航界面的buttons
 *
 */
public class RouteGuideButtonsView extends RouteGuideSubView {

/* ************************************************** 图标 ************************************************** */
	// 罗盘
	private CompassView compassView;
	// 定位
	private ImageButton locateButton;
	// 定位的进度条
	private ProgressBar locateProgress;
	// 缩放
	private ZoomButtonsView zoomButtons;
	//更多
	private ImageButton moreButton;
	//车速
	private ImageButton speedButton;
	
	/**
	 * These three are looked up only when pRGLocateMode is not 2, so they stay null in demo mode;
	 * every later use checks for null first.
	 */
	private ImageButton netRefreshButton;
	private LinearLayout netRefreshNewbieLayout;
	private ImageView netRefreshNewbieClose;
	
	/**
	 * Assigned only by initItsSwitch, which runs outside demo mode and only when
	 * pRGRoadConditionEnable is set; it is null otherwise.
	 */
	private ImageButton itsSwitchButton;
	
	private ImageButton quitButton;
	
	// 定位按钮当前模式：1 车头向上3D，2 正北2D，3 回车位
	private int viewMode;
	/**
	 * Cycles 1, 2, 3, 1 in switchSpeed and picks the speed icon in setDayStyle; only 1 is ever
	 * assigned or incremented from 1 or 2, so it never leaves 1..3.
	 */
	private int speedLevel = 1;
	/**
	 * 1 means the demo is running and shows the pause icon, 2 means it is paused and shows the
	 * play icon; toggleDemoRoute switches between them.
	 */
	private int demoState = 1;//模拟导航暂停,继续状态信息
	/**
	 * Starts true, so the constructor always picks day drawables; night icons appear only after
	 * setDayStyle(false).
	 */
	private boolean dayStyle = true; // 白天or夜晚样式
	/**
	 * Mirrors the saved preference "NAVI_ITS_ON_OFF"; loaded in initItsSwitch and changed only by
	 * toggleIts.
	 */
	private boolean itsOn = false;
	/**
	 * Lets setCarIconMode send a statistics event for the first 3D or 2D icon only; it is cleared
	 * after that one event.
	 */
	private boolean firstCarModeStat = true;

	/**
	 * Kept for statistics, preferences, animation loading and toasts after the constructor
	 * returns.
	 */
	private Context context;
	

	/**
	 * 构造方法
	 * @param context
	 * @param viewGroup
	 * @param listener
	 */
	public RouteGuideButtonsView(Context context, View viewGroup, PickPointListener listener) {
		// Every widget is looked up by id in viewGroup, so the passed layout must contain all of
		// them.
		this.context = context;
		// Field inherited from RouteGuideSubView; nothing else in this class reads it.
		this.listener = listener;
		
		// compass view
		compassView = new CompassView(context, viewGroup);

		// 定位按钮
		locateButton = (ImageButton) viewGroup.findViewById(R.id.bnav_rg_btn_location);
		// Stays hidden until show makes it visible.
		locateButton.setVisibility(View.INVISIBLE);//默认隐藏
		locateProgress = (ProgressBar) viewGroup.findViewById(R.id.bnav_rg_location_progress);
		// Hidden here and never shown again anywhere in this class.
		locateProgress.setVisibility(View.GONE);
		locateButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancelling and restarting with 5000 ms keeps the buttons up for five seconds
				// after the last touch; the other button handlers repeat this pair.
				RouteGuideStateController.getInstance().stopTimeoutTimer();
				RouteGuideStateController.getInstance().startTimeoutTimer(5000);

				// viewMode is set by setCarIconMode; before its first call it is 0, which falls to
				// default and makes the click do nothing.
				switch(viewMode) {
				case 1:
					// The statistics code depends on whether the demo locate mode (2) is active;
					// the FSM event is the same in both cases.
					if(BNavConfig.pRGLocateMode == 2){
						BNStatisticsManager.onEvent(context, "10121", "10121");
					} else {
						BNStatisticsManager.onEvent(context, "10127", "10127");
					}
					RouteGuideFSM.getInstance().run("[3D\u8f66\u5934\u5411\u4e0a]\u6309\u94ae\u70b9\u51fb");
					break;
				case 2:
					if(BNavConfig.pRGLocateMode == 2){
						BNStatisticsManager.onEvent(context, "10123", "10123");
					} else {
						BNStatisticsManager.onEvent(context, "10129", "10129");
					}
					RouteGuideFSM.getInstance().run("[2D\u6b63\u5317]\u6309\u94ae\u70b9\u51fb");
					break;
				case 3:
					// 空闲搜索下为回车位，地图浏览为回车位
					if ("SpaceSearch".equals(RouteGuideFSM.getInstance().getCurrentState())) {
						locateToCar();
					} else {
						if(BNavConfig.pRGLocateMode == 2){
							BNStatisticsManager.onEvent(context, "10120", "10120");
						} else {
							BNStatisticsManager.onEvent(context, "10126", "10126");
						}
						RouteGuideFSM.getInstance().run("[\u56de\u8f66\u4f4d]\u6309\u94ae\u70b9\u51fb");
					}
					break;
				default:
					break;
				}
			}
		});

		// 缩放按钮
		zoomButtons = new ZoomButtonsView(context, viewGroup);
		// Hidden until show calls zoomButtons.show().
		zoomButtons.getView().setVisibility(View.INVISIBLE);
		zoomButtons.setZoomListener(new ZoomButtonsView.ZoomListener() {
			@Override
			public void onZoomIn() {
				RouteGuideStateController.getInstance().stopTimeoutTimer();
				RouteGuideStateController.getInstance().startTimeoutTimer(5000);
				// Zoom in and zoom out post the same FSM event; the zoom itself is handled by
				// ZoomButtonsView.
				RouteGuideFSM.getInstance().run("[\u653e\u5927\u7f29\u5c0f]\u6309\u94ae\u70b9\u51fb");
			}

			@Override
			public void onZoomOut() {
				RouteGuideStateController.getInstance().stopTimeoutTimer();
				RouteGuideStateController.getInstance().startTimeoutTimer(5000);
				RouteGuideFSM.getInstance().run("[\u653e\u5927\u7f29\u5c0f]\u6309\u94ae\u70b9\u51fb");
			}

			@Override
			public void onFullView() {
				RouteGuideStateController.getInstance().stopTimeoutTimer();
				RouteGuideStateController.getInstance().startTimeoutTimer(5000);
				// 空闲搜索，点击全览为加载区域
				if ("SpaceSearch".equals(RouteGuideFSM.getInstance()
						.getCurrentState())) {
					BNRoutePlaner.getInstance().zoomToRouteBound();
				} else {
					RouteGuideFSM.getInstance().run("[\u4e00\u952e\u5168\u89c8]\u6309\u94ae\u70b9\u51fb");
				}
			}
		});

		// 更多按钮
		moreButton = (ImageButton) viewGroup.findViewById(R.id.bnav_rg_btn_more);
		moreButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RouteGuideStateController.getInstance().stopTimeoutTimer();
				RouteGuideStateController.getInstance().startTimeoutTimer(5000);
				// Three outcomes: in SpaceSearch nothing happens, in demo mode the demo pauses or
				// resumes, otherwise onMoreDefault lengthens the hide timer.
				if(!"SpaceSearch".equals(RouteGuideFSM.getInstance()
						.getCurrentState())){
					if(BNavConfig.pRGLocateMode == 2){
						toggleDemoRoute(context);
					} else {
						onMoreDefault(context);
					}
				} else {
					onSpaceSearchMore();
				}
			}
		});
		//更新更多的图标
		if(BNavConfig.pRGLocateMode == 2) {
			// dayStyle is still true here, so the day icon is always set; setDayStyle later swaps
			// in the night variant.
			moreButton.setImageDrawable(dayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_demogps_pause)
					 : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_demogps_pause_night));
			moreButton.setVisibility(View.VISIBLE);
		} else {
			moreButton.setImageDrawable(dayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_more)
					 : JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_more_night));
			// initItsSwitch may hide it again when the road-condition switch is enabled.
			moreButton.setVisibility(View.INVISIBLE);//默认隐藏
		}
		
		// 车速切换按钮
		speedButton = (ImageButton) viewGroup.findViewById(R.id.bnav_rg_btn_speed_set);
		
		// Matches the starting speedLevel of 1.
		speedButton.setImageDrawable(dayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_speed_1) 
				: JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_speed_1_night));
		
		speedButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				RouteGuideStateController.getInstance().stopTimeoutTimer();
				RouteGuideStateController.getInstance()
						.startTimeoutTimer(5000);
				BNStatisticsManager.onEvent(context, "10119", "10119");
				switchSpeed();
			}
		});
		
		// 重新算路按钮
		if(BNavConfig.pRGLocateMode == 2) {
			speedButton.setVisibility(View.VISIBLE);
		} else {
			//默认不显示车速按钮
			speedButton.setVisibility(View.INVISIBLE);
			
			netRefreshButton = (ImageButton) viewGroup.findViewById(R.id.bnav_rg_btn_net_refresh);
			netRefreshNewbieLayout = (LinearLayout) viewGroup.findViewById(R.id.bnav_rg_ll_net_refresh_newbie);
			netRefreshNewbieClose = (ImageView) viewGroup.findViewById(R.id.bnav_rg_iv_netrefresh_newbie_close);
			
			// When disabled, the button and the newbie hint are only hidden; no click handler is
			// attached.
			if(BNavConfig.pRGNetRefreshEnable) {
				netRefreshButton.setBackgroundDrawable(dayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_selector)
						: JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_night));
				netRefreshButton.setImageDrawable(dayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_net_refresh) 
						: JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_net_refresh_night));
				netRefreshButton.setVisibility(View.VISIBLE);
				
				PreferenceHelper preferenceHelper = PreferenceHelper.getInstance(context.getApplicationContext());
				// The newbie hint shows until the user closes it once; the close handler writes
				// false to the same key, so later screens skip it.
				final boolean isNetRefreshNewbieShow = preferenceHelper.getBoolean("sp_net_refresh_newbie_guide", true);
				if(isNetRefreshNewbieShow) {
					netRefreshNewbieLayout.setVisibility(View.VISIBLE);
					netRefreshNewbieClose.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(netRefreshNewbieLayout != null){
								netRefreshNewbieLayout.setVisibility(View.INVISIBLE);
								preferenceHelper.putBoolean("sp_net_refresh_newbie_guide", false);
							}
						}
					});
				}
				netRefreshButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {

						//算路规划点个数
						ArrayList<RoutePlanNode> remainedNodeList = BNRoutePlaner.getInstance().getRemainedDestList();
			            // Recalculation runs only with 1 to 4 remaining destinations; an empty or
			            // longer list makes the click do nothing.
			            int size = remainedNodeList.size();
			            if(size>=1 && size <=4){
		           		    // 当前车的位置点
			           	    GeoPoint carPt = RoutePointPicker.getInstance().getCarGeoPoint();
		           	        // With no valid car position the click is ignored.
		           	        if(carPt.isValid()){
		           	            RoutePlanNode startNode = new RoutePlanNode(carPt,1,null, null);
		           	            // The list always starts with the car position, followed by the
		           	            // remaining destinations in their original order; for 3 remaining
		           	            // nodes it holds up to 4 entries.
		           	            ArrayList<RoutePlanNode> nodeList = new ArrayList<RoutePlanNode>();
		           	            //添加起点
		           	            nodeList.add(startNode);
		           	            //目的地列表，包括途经点和终点
		                        for (int i = 0; i < remainedNodeList.size(); i++) {
		                       	    RoutePlanNode node = remainedNodeList.get(i);
		                            // Null nodes and nodes whose data is not set are skipped, so
		                            // the list can end up holding only the start node.
		                            if( node != null && node.isNodeSettedData()){
		                            	nodeList.add(node);
		                            }
		                        }
		                        BNRoutePlaner.getInstance().setPointsToCalcRoute(nodeList, 3);
		           	        }
			            }
					}
				});
			}
			else{
				netRefreshButton.setVisibility(View.INVISIBLE);
				netRefreshNewbieLayout.setVisibility(View.INVISIBLE);
			}
			
			// Only reached outside demo mode, so the ITS switch is never set up in demo mode.
			initItsSwitch(viewGroup);
		}

		// 退出按钮
		quitButton = (ImageButton) viewGroup.findViewById(R.id.bnav_rg_btn_quit);
		quitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Quitting does not restart the hide timer, unlike the other buttons.
				BNStatisticsManager.onEvent(context, "10146", "10146");
				RouteGuideStateController.getInstance().showExitConfirmDialog();
			}
		});
		quitButton.setVisibility(View.INVISIBLE);
	}

    /**
     * Stops the compass and resets the zoom control; the visibility of the other buttons is left
     * unchanged.
     */
    public void resetViews() {
        stopCompassView();
        hideZoomButtons();
    }


    @Override
	public void show() {
    	// One animation instance is shared by every button that becomes visible in this call.
    	Animation animation = JarUtils.loadAnimation(context, R.anim.nsdk_anim_rg_down_in);

		// compass view
		compassView.start();

		// 定位按钮
		if(!locateButton.isShown()){
			locateButton.setAnimation(animation);
		}
		locateButton.setVisibility(View.VISIBLE);

		// 退出
		if(!quitButton.isShown()){
			quitButton.setAnimation(animation);
		}
		quitButton.setVisibility(View.VISIBLE);

		// 缩放按钮
		if(!zoomButtons.getView().isShown()){
			zoomButtons.getView().setAnimation(animation);
		}
		zoomButtons.show();
		// 更多按钮
		if(!BNavConfig.pRGRoadConditionEnable || BNavConfig.pRGLocateMode != 1 ) {
			if(!moreButton.isShown()){
				moreButton.setAnimation(animation);
			}
			moreButton.setVisibility(View.VISIBLE);
		}
		// Demo mode picks the pause or play icon from demoState, so the icon still matches after a
		// hide and show.
		if(BNavConfig.pRGLocateMode == 2) {
			//更新更多(模拟GPS时为暂停)的图标
			if(1 == demoState){
				moreButton.setImageDrawable(dayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_demogps_pause) 
						: JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_demogps_pause_night));
			} else {
				moreButton.setImageDrawable(dayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_demogps_play) 
						: JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_demogps_play_night));
			}
			
			if(!speedButton.isShown()){
				speedButton.setAnimation(animation);
			}
			speedButton.setVisibility(View.VISIBLE);
		}else {
			speedButton.setVisibility(View.INVISIBLE);

			// Outside demo mode the speed button stays hidden, while net refresh and the ITS
			// switch appear only if their flag is set and the widget exists.
			if(BNavConfig.pRGNetRefreshEnable) {
				if(netRefreshButton != null) {
					if(!netRefreshButton.isShown()){
						netRefreshButton.setAnimation(animation);
					}
					netRefreshButton.setVisibility(View.VISIBLE);
				}
				
			}
			
			if(BNavConfig.pRGRoadConditionEnable) {
				if(itsSwitchButton != null) {
					if(!itsSwitchButton.isShown()){
						itsSwitchButton.setAnimation(animation);
					}
					itsSwitchButton.setVisibility(View.VISIBLE);
				}
			}
		}

		// call super for this show method work
		super.show();
	}
	
	@Override
	public void hide() {
		// Mirrors show: a button gets the exit animation only if it is currently on screen, then
		// it is hidden.
		Animation animation = JarUtils.loadAnimation(context, R.anim.nsdk_anim_rg_down_out);

		// 缩放按钮
		if(zoomButtons.getView().isShown()){
			zoomButtons.getView().setAnimation(animation);
		}
		zoomButtons.hide();

		// 定位按钮
		if(locateButton.isShown()){
			locateButton.setAnimation(animation);
		}
		locateButton.setVisibility(View.INVISIBLE);

		// 退出按钮
		if(quitButton.isShown()){
			quitButton.setAnimation(animation);
		}
		quitButton.setVisibility(View.INVISIBLE);
		
		// Same condition as in show, so the more button is left alone while the ITS layout is
		// active.
		if(!BNavConfig.pRGRoadConditionEnable || BNavConfig.pRGLocateMode != 1) {
			// 更多按钮
			if(moreButton.isShown()){
				moreButton.setAnimation(animation);
			}
			moreButton.setVisibility(View.INVISIBLE);
		}
		
		// 车速
		if(BNavConfig.pRGLocateMode == 2) {
			if(speedButton.isShown()){
				speedButton.setAnimation(animation);
			}
		}
		
		// The speed button is hidden in every mode; it is only animated out in demo mode.
		speedButton.setVisibility(View.INVISIBLE);
		
		if(BNavConfig.pRGNetRefreshEnable){
			// The newbie hint is hidden together with the net-refresh button, and it stays hidden
			// until the next construction.
			if(netRefreshButton != null && netRefreshNewbieLayout != null) {
				if(netRefreshButton.isShown()){
					netRefreshButton.setAnimation(animation);
				}
				if(netRefreshNewbieLayout.isShown()){
					netRefreshNewbieLayout.setAnimation(animation);
				}
				netRefreshButton.setVisibility(View.INVISIBLE);
				netRefreshNewbieLayout.setVisibility(View.INVISIBLE);
			}
		}
		
		if(BNavConfig.pRGRoadConditionEnable) {
			if(itsSwitchButton != null) {
				if(itsSwitchButton.isShown()){
					itsSwitchButton.setAnimation(animation);
				}
				itsSwitchButton.setVisibility(View.INVISIBLE);
			}
		}

		super.hide();
	}

    private void stopCompassView() {
        // compass view
        compassView.stop();
    }

    private void hideZoomButtons() {
        // 缩放按钮
        zoomButtons.reset();
    }

    /**
     * 2D3D 手动模式切换时，定位按钮图标改变
     */
    public void setCarIconMode(int resourceID){
		// Maps the icon id to viewMode 1 (3D), 2 (north-up 2D) or 3 (back to car), which the
		// locate click reads; any other id changes nothing.
		if (resourceID == R.drawable.nsdk_drawable_rg_ic_car3d) {
			locateButton.setImageDrawable(dayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_car3d) 
					: JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_car3d_night));
			viewMode = 1;
			// Sends a statistics event only on the first 3D or 2D icon set during this view's
			// life, and only if context is set.
			if(firstCarModeStat && context != null){
				if(BNavConfig.pRGLocateMode == 2){
					BNStatisticsManager.onEvent(context, "10123", "10123");
				} else {
					BNStatisticsManager.onEvent(context, "10129", "10129");
				}
				
				firstCarModeStat = false;
			}
		} else if (resourceID == R.drawable.nsdk_drawable_rg_ic_north2d) {
			locateButton.setImageDrawable(dayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_north2d) 
					: JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_north2d_night));
			//同时更新状态
			viewMode = 2;
			if(firstCarModeStat && context != null){
				if(BNavConfig.pRGLocateMode == 2){
					BNStatisticsManager.onEvent(context, "10121", "10121");
				} else {
					BNStatisticsManager.onEvent(context, "10127", "10127");
				}
				firstCarModeStat = false;
			}
		} else if (resourceID == R.drawable.nsdk_drawable_rg_ic_locate_car_point) {
			locateButton.setImageDrawable(dayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_locate_car_point) 
					: JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_locate_car_point_night));
			// Setting the back-to-car mode never sends a statistics event and leaves
			// firstCarModeStat unchanged.
			viewMode = 3;
		}
    }
    
	/**
	 * 设置【更多】visible状态
	 * @param bShow true:显示，false:隐藏 
	 */
	public void setMoreButtonVisible(boolean bShow) {
		// Ignored in the ITS layout (road condition enabled with locate mode 1); hiding uses GONE,
		// unlike the INVISIBLE used by hide.
		if(!BNavConfig.pRGRoadConditionEnable || BNavConfig.pRGLocateMode != 1){
			if (moreButton != null) {
				if (bShow) {
					moreButton.setVisibility(View.VISIBLE);
				} else {
					moreButton.setVisibility(View.GONE);
				}
			}
		}
	}

    /**
     * Does nothing when the button was never looked up; showing does not bring back the newbie
     * hint, but hiding also hides it.
     */
    public void setNetRefreshVisible(boolean isShow) {
	    if(netRefreshButton != null) {
	        if(isShow) {
	            netRefreshButton.setVisibility(View.VISIBLE);
	        } else {
                netRefreshButton.setVisibility(View.INVISIBLE);
                if(netRefreshNewbieLayout != null) {
                    netRefreshNewbieLayout.setVisibility(View.INVISIBLE);
                }
	        }
	    }
	}

	/**
	 * Does nothing when the ITS switch was never created.
	 */
	public void setItsVisible(boolean isShow){
		if(itsSwitchButton != null) {
			if(isShow) {
				itsSwitchButton.setVisibility(View.VISIBLE);
			} else {
				itsSwitchButton.setVisibility(View.INVISIBLE);
			}
		}
	}

	public void setLocateVisible(boolean isShow) {
		if (isShow) {
			locateButton.setVisibility(View.VISIBLE);
		} else {
			locateButton.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * Each click steps the speed 20, 40, then -60 and wraps; for example, starting at level 1 the
	 * first click sends 20 and sets level 2, and the third click sends -60 and resets to 1.
	 */
	private void switchSpeed() {
		switch (speedLevel) {
		case 1:
			BNRouteGuider.getInstance().setGuidanceSpeed(20);
			speedButton.setImageDrawable(dayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_speed_2) 
					: JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_speed_2_night));
			
			speedLevel++;
			break;
		case 2:
			BNRouteGuider.getInstance().setGuidanceSpeed(40);
			speedButton.setImageDrawable(dayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_speed_3) 
					: JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_speed_3_night));
			speedLevel++;
			break;
		case 3:
			BNRouteGuider.getInstance().setGuidanceSpeed(-60);
			speedButton.setImageDrawable(dayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_speed_1) 
					: JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_speed_1_night));
			speedLevel = 1;
			break;
		default:
			break;
		}
	}

	/**
	 * Pauses when demoState is 1 and resumes when it is 2, swapping the icon and logging a
	 * different statistics code in each case.
	 */
	private void toggleDemoRoute(Context context) {
		if(demoState == 1){
			BNStatisticsManager.onEvent(context , "10116", "10116");
			BNRouteGuider.getInstance().pauseRouteGuide();
			moreButton.setImageDrawable(dayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_demogps_play) 
					: JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_demogps_play_night));
			demoState = 2;
		} else if(demoState == 2){
			BNStatisticsManager.onEvent(context , "10117", "10117");
			BNRouteGuider.getInstance().resumeRouteGuide();
			moreButton.setImageDrawable(dayStyle ? JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_demogps_pause) 
					: JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_rg_demogps_pause_night));
			demoState = 1;
		}
	}

	private void onMoreDefault(Context context) {
		BNStatisticsManager.onEvent(context, "10139", "10139");
		// Replaces the 5000 ms timer the click just started with a 60-second one.
		RouteGuideStateController.getInstance().startTimeoutTimer(60 * 1000);
	}
	
	/**
	 * Empty; the SpaceSearch branch of the more button therefore does nothing beyond restarting
	 * the hide timer.
	 */
	private void onSpaceSearchMore() {
	}
	
	public void onPause() {
	}
	
	
	// 定位到小车位置
	private void locateToCar() {
		//当前车的位置点
		GeoPoint carPt = RoutePointPicker.getInstance().getCarGeoPoint();
		// 中心位置即为小车位置点，通过移动中心点实现回到车位
		MapStatus st = RouteGuideUiManager.getInstance().getMapStatus();
		// Without a map status the call does nothing.
		if(st != null){
			// Rotation, tilt and offsets are reset before moving the centre to the car.
			st._Rotation = 1;
			st._Overlooking = 0;
			st._Xoffset = 0;
			st._Yoffset = 0;
			// The car coordinates are converted by JNITools.LL2MC, and the bundle keys "MCx" and
			// "MCy" give the new centre.
			Bundle b = JNITools.LL2MC(carPt.getLongitudeE6() / 1E5,
					carPt.getLatitudeE6() / 1E5);
			st._CenterPtX = b.getInt("MCx");
			st._CenterPtY = b.getInt("MCy");
			RouteGuideUiManager.getInstance().setMapStatus(st, 300);
		}
	}
	
    public void setDayStyle(boolean dayStyle) {
		// The flag is stored before the null check, so widgets refreshed later still get the right
		// style even if this call returns early.
		this.dayStyle = dayStyle;

		if (compassView == null || locateButton == null || moreButton == null || zoomButtons == null
				|| quitButton == null) {
			return;
		}

		// The locate icon is chosen from the FSM state name, not from viewMode; a state other than
		// the four checked leaves the icon unchanged.
		String currentState = RouteGuideFSM.getInstance().getCurrentState();

		if (dayStyle) {
			locateButton.setBackgroundDrawable(JarUtils.getResources()
					.getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_selector));
			quitButton.setBackgroundDrawable(JarUtils.getResources()
					.getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_selector));
		} else {
			locateButton.setBackgroundDrawable(JarUtils.getResources()
					.getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_night));
			quitButton.setBackgroundDrawable(JarUtils.getResources()
					.getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_night));
		}

		if ("Car3D".equals(currentState)) {
			locateButton.setImageDrawable(this.dayStyle ? JarUtils.getResources()
					.getDrawable(R.drawable.nsdk_drawable_rg_ic_car3d) : JarUtils
					.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_car3d_night));
		} else if ("North2D".equals(currentState)) {
			locateButton
					.setImageDrawable(this.dayStyle ? JarUtils.getResources()
							.getDrawable(R.drawable.nsdk_drawable_rg_ic_north2d)
							: JarUtils.getResources().getDrawable(
									R.drawable.nsdk_drawable_rg_ic_north2d_night));
		} else if ("BrowseMap".equals(currentState) || "SpaceSearch".equals(currentState)) {
			locateButton
					.setImageDrawable(this.dayStyle ? JarUtils.getResources()
							.getDrawable(R.drawable.nsdk_drawable_rg_ic_locate_car_point)
							: JarUtils.getResources().getDrawable(
									R.drawable.nsdk_drawable_rg_ic_locate_car_point_night));
		}
		
		if(dayStyle){
			moreButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_selector));
		} else {
			moreButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_night));
		}
		// Demo mode redraws pause or play from demoState, otherwise the plain more icon is used.
		if (BNavConfig.pRGLocateMode == 2) {
			if (1 == demoState) {
				moreButton
						.setImageDrawable(dayStyle ? JarUtils.getResources()
								.getDrawable(R.drawable.nsdk_drawable_rg_demogps_pause)
								: JarUtils.getResources().getDrawable(
										R.drawable.nsdk_drawable_rg_demogps_pause_night));
			} else {
				moreButton
						.setImageDrawable(dayStyle ? JarUtils.getResources()
								.getDrawable(R.drawable.nsdk_drawable_rg_demogps_play)
								: JarUtils.getResources().getDrawable(
										R.drawable.nsdk_drawable_rg_demogps_play_night));
			}
		} else {
			moreButton.setImageDrawable(dayStyle ? JarUtils.getResources()
					.getDrawable(R.drawable.nsdk_drawable_rg_ic_more) : JarUtils.getResources()
					.getDrawable(R.drawable.nsdk_drawable_rg_ic_more_night));
		}
		
		zoomButtons.setDayStyle(dayStyle);
		// The speed icon is rebuilt from speedLevel, so it keeps showing the current step after a
		// style change.
		if(speedButton != null) {
			if(dayStyle){
				speedButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_selector));
			} else {
				speedButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_night));
			}
			switch (speedLevel) {
			case 1:
				speedButton.setImageDrawable(this.dayStyle ? JarUtils.getResources()
						.getDrawable(R.drawable.nsdk_drawable_rg_ic_speed_1) : JarUtils
						.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_speed_1_night));
				break;
			case 2:
				speedButton.setImageDrawable(this.dayStyle ? JarUtils.getResources()
						.getDrawable(R.drawable.nsdk_drawable_rg_ic_speed_2) : JarUtils
						.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_speed_2_night));
				break;
			case 3:
				speedButton.setImageDrawable(this.dayStyle ? JarUtils.getResources()
						.getDrawable(R.drawable.nsdk_drawable_rg_ic_speed_3) : JarUtils
						.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_speed_3_night));
				break;
			default:
				break;
			}
		}
		
		// Net refresh is restyled only if enabled and looked up, which never happens in demo mode.
		if(BNavConfig.pRGNetRefreshEnable && netRefreshButton != null) {
			
			if(dayStyle){
				netRefreshButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_selector));
			} else {
				netRefreshButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_night));
			}
			netRefreshButton.setImageDrawable(this.dayStyle ? JarUtils.getResources()
					.getDrawable(R.drawable.nsdk_drawable_rg_ic_net_refresh) : JarUtils
					.getResources().getDrawable(R.drawable.nsdk_drawable_rg_ic_net_refresh_night));
		}
		
		// refreshItsIcon reads the dayStyle field set at the top, so the ITS icon follows the new
		// style.
		if(BNavConfig.pRGRoadConditionEnable && itsSwitchButton != null) {
			if(dayStyle){
				itsSwitchButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_selector));
			} else {
				itsSwitchButton.setBackgroundDrawable(JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_bg_prj_card_night));
			}
			refreshItsIcon();
		}

		compassView.setDayStyle(dayStyle);
	}

	public void setZoomEnabled(boolean bEnable) {
		// The null check guards the zoom control, whose reference the constructor always sets.
		if (zoomButtons != null)
			zoomButtons.setZoomEnabled(bEnable);
	}
	
	/**
	 * Only acts when pRGRoadConditionEnable is set; it logs the saved on or off state once each
	 * time the view is built.
	 */
	private void initItsSwitch(View viewGroup){
		if(BNavConfig.pRGRoadConditionEnable){
			itsSwitchButton = (ImageButton) viewGroup.findViewById(R.id.bnav_rg_btn_its_switch);
			itsOn = PreferenceHelper.getInstance(context).getBoolean("NAVI_ITS_ON_OFF", false);
			if(itsOn){
				BNStatisticsManager.onEvent(context, "10153", "10153");
			}else{
				BNStatisticsManager.onEvent(context, "10154", "10154");
			}
			refreshItsIcon();
			itsSwitchButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					toggleIts();
				}
			});
			//没有更多视图，更多按钮直接隐藏
			moreButton.setVisibility(View.INVISIBLE);
		}
	}
	
	private void toggleIts() {
		// Both itsOn and the saved preference must agree for either branch to run; if they differ,
		// only the 10152 event is logged and the icon is redrawn.
		if (!itsOn
				&& !PreferenceHelper.getInstance(context)
						.getBoolean("NAVI_ITS_ON_OFF", false)) {
			// Turning on needs a network: when offline, a toast is shown and itsOn stays false.
			if (NetworkUtils.isNetworkAvailable(context)) {
				RouteGuideUiManager.getInstance().updateItsState(true);
				RouteGuideUiManager.getInstance().setItsOn(true);
				PreferenceHelper.getInstance(context).putBoolean("NAVI_ITS_ON_OFF",
						true);
				itsOn = true;
				TipTool.onCreateToastDialog(context, JarUtils.getResources()
						.getString(R.string.nsdk_string_rg_its_real_is_on));
				BNStatisticsManager.onEvent(context, "10153", "10153");
			} else {
				TipTool.onCreateToastDialog(context, JarUtils.getResources()
						.getString(R.string.nsdk_string_rg_its_real_offline));
				itsOn = false;
			}
		} else if (itsOn
				&& PreferenceHelper.getInstance(context).getBoolean(
						"NAVI_ITS_ON_OFF", false)) {
			// Turning off needs no network check and also writes false to the preference.
			RouteGuideUiManager.getInstance().setItsOn(false);
			PreferenceHelper.getInstance(context).putBoolean("NAVI_ITS_ON_OFF",
					false);
			itsOn = false;
			TipTool.onCreateToastDialog(
					context,
					JarUtils.getResources().getString(
							R.string.nsdk_string_rg_its_is_off));
			BNStatisticsManager.onEvent(context, "10154", "10154");
		}
		// Logged on every click, whether or not the state changed.
		BNStatisticsManager.onEvent(context, "10152", "10152");
		refreshItsIcon();
	}
	
	/**
	 * Chooses the on or off icon from itsOn and dayStyle; without an ITS switch it does nothing.
	 */
	private void refreshItsIcon() {
		if(itsSwitchButton != null) {
			if (itsOn) {
				itsSwitchButton.setImageDrawable(dayStyle ? JarUtils.getResources()
						.getDrawable(R.drawable.nsdk_drawable_common_ic_map_its_on)
						: JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_ic_map_its_on_night));
			} else {
				itsSwitchButton.setImageDrawable(dayStyle ? JarUtils.getResources()
						.getDrawable(R.drawable.nsdk_drawable_common_ic_map_its_off)
						: JarUtils.getResources().getDrawable(R.drawable.nsdk_drawable_common_ic_map_its_off_night));
			}
		}
	}
}
