/*
 * Singleton controller for the route-guidance screen on Android. `init` builds the turn-info
 * panel, assist icon manager, road-condition/buttons bar, arrow subview and map subview inside one
 * container, and the public methods then forward data bundles and show/hide requests to those
 * views, mostly skipping views that are null. HUD, local-search and PickPointView views are
 * created lazily. A Handler runs the exit dialog's once-per-second countdown and assist-icon
 * updates, and it also runs delayed tasks: auto-hiding route info, returning to the car position,
 * and refreshing the turn card. Dialog and view actions are reported through the PickPointListener
 * given to `init`, and `releaseInstance` drops the views along with the singleton.
 */
package com.baidu.navisdk.ui.routeguide.control;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.BNavigator;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.ContinueNaviHistoryHelper;
import com.baidu.navisdk.ui.routeguide.model.RGAssistGuideModel;
import com.baidu.navisdk.ui.routeguide.model.RGHUDDataModel;
import com.baidu.navisdk.ui.routeguide.model.RGSimpleGuideModel;
import com.baidu.navisdk.ui.routeguide.subview.RouteGuideButtonsView;
import com.baidu.navisdk.ui.routeguide.subview.ArrowSubview;
import com.baidu.navisdk.ui.routeguide.subview.PickPointView;
import com.baidu.navisdk.ui.routeguide.subview.MapSubview;
import com.baidu.navisdk.ui.routeguide.subview.NavTurnInfoView;
import com.baidu.navisdk.ui.routeguide.subview.SpaceSearchView;
import com.baidu.navisdk.ui.routeguide.subview.AssistIconManager;
import com.baidu.navisdk.ui.routeguide.subview.PickPointListener;
import com.baidu.navisdk.ui.routeguide.subview.hud.HudSubview;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.ui.widget.BNCommonProgressDialog;
import com.baidu.navisdk.ui.widget.BNDialog;
import com.baidu.navisdk.ui.widget.NewerGuideDialog;
import com.baidu.navisdk.util.common.BNStatisticsManager;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.navisdk.util.logic.RoutePlanUtil;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

public class RouteGuideStateController {
	
	/**
	 * Volatile so the double-checked locking in getInstance never hands another thread a reference
	 * to a partly constructed controller.
	 */
	private static volatile RouteGuideStateController sInstance = null;
	
	private Activity activity;
	private Context appContext;
	private ViewGroup containerView;
	private PickPointListener viewListener;
	
	/**
	 * Remembered so that the search view and pick-point view, which are created later, start in
	 * the day/night style that is current when they are built.
	 */
	private boolean isDayStyle = true;

	private NavTurnInfoView mainView = null;
	private AssistIconManager floatView = null;
	private RouteGuideButtonsView roadConditionView = null;
	private ArrowSubview arrowView = null;
	private MapSubview mapView = null;
	private HudSubview hudView = null;
	private SpaceSearchView poiView = null;
	private PickPointView pickPointView = null;

	private boolean isInfoShowing;
	
	private BNDialog exitDialog;
	private TextView exitDialogText;
	/**
	 * Seconds left on the exit dialog; showExitDialog resets it to 5 and each message 1 lowers it
	 * by one.
	 */
	private int countdown = 5;
	
	private BNDialog exitConfirmDialog;
	
	private BNCommonProgressDialog progressDialog = null;

	private BNDialog gpsDialog;
	
	private boolean hudShowing;

	private NewerGuideDialog newerGuideDialog;

	/**
	 * Created with no Looper argument, so it is bound to the looper of the thread that first calls
	 * getInstance; every delayed task in this class runs there. Message 1 is the exit countdown
	 * tick and message 2 carries assist-guide values in arg1/arg2.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				
				// Trace: showExitDialog shows 5, and the ticks at 1 s, 2 s, 3 s and 4 s show 4, 3,
				// 2 and 1. The tick at 5 s reaches 0, closes the dialog and reports the timeout,
				// so no further tick is scheduled.
				countdown--;
				if (countdown == 0) {
					dismissExitDialog();
					onExitDialogTimeOut();
				} else { //更新对话框的倒计时
					if (exitDialogText != null) {
						// Locate mode 2 picks the demo wording; either string is formatted with
						// the remaining seconds.
						int textResId = BNavConfig.pRGLocateMode == 2 ?
								R.string.nsdk_string_rg_nav_gps_demo_over :
								R.string.nsdk_string_rg_nav_gps_over;
						String strDialogText = JarUtils.getResources().getString(textResId, countdown);
						exitDialogText.setText(strDialogText);

						// 退出对话框
						if (exitDialog != null && activity != null && !activity.isFinishing()) {
							exitDialog.setContentMessage(exitDialogText.getText().toString());
						}
					}
					// Clearing pending ticks before queueing the next keeps at most one tick in
					// flight, so the countdown never speeds up if showExitDialog is called again
					// meanwhile.
					handler.removeMessages(1);
					handler.sendEmptyMessageDelayed(1, 1000);
				}
				
				break;

			case 2:
				// arg1 and arg2 are passed unchanged into the assist model's getData with type 3,
				// and the resulting bundle redraws the assist icons.
				if(floatView != null)
					floatView.updateFromBundle(RGAssistGuideModel.getInstance().getData(3, msg.arg1, msg.arg2));
				
				break;

			default:
				break;
			}
		}
	};

	/**
	 * 路况条自动隐藏延迟
	 */
	final Runnable timeoutTask = new Runnable() {		
		@Override
		public void run() {
			// Posted by startTimeoutTimer after its delay; it collapses the route info and hides
			// the road-condition bar. stopTimeoutTimer or a new startTimeoutTimer call removes it
			// first.
			if (mainView != null && roadConditionView != null) {
				mainView.hideRouteInfoAnimated();
				roadConditionView.hide();
			}
		}
	};
	
	private Runnable arrowRefreshTask = new Runnable() {
		@Override
		public void run() {
			// Run through activity.runOnUiThread by showArrowOnUiThread, so arrow refreshes
			// requested from other threads reach the view on the UI thread.
			if (arrowView != null) {
				arrowView.refresh();
			}
		}
	};
	
	private Runnable backButtonTask = new Runnable() {
		@Override
		public void run() {			
			// The FSM event fires only if the guider is still browsing when the delay ends, so a
			// user who already returned to the car position is not affected.
			if (BNRouteGuider.getInstance().isBrowseStatus()) {
				RouteGuideFSM.getInstance().run("[回车位]按钮点击");
			}
		}
	};
	
	/**
	 * 主辅路切换回调
	 */
	public AssistIconManager.AssistHideListener routeSwitchListener = new AssistIconManager.AssistHideListener() {		
		@Override
		public void onAssistHide() {
			// Registered on floatView in init; when the assist icon hides, guidance re-plans the
			// route and a short toast tells the user.
			BNRouteGuider.getInstance().refreshRoute();
			Toast.makeText(appContext, "主辅路发生切换，重新规划路线", Toast.LENGTH_SHORT).show();
		}
	};
	
	/**
	 * 主view的刷新任务
	 */
	private Runnable mainRefreshTask = new Runnable() {
		@Override
		public void run() {
			 // Posted 300 ms later by scheduleMainRefresh to bring the turn card back.
			 if (mainView != null) {
				 mainView.showTurnCard();
			 }
		}
	};
	
	/**
	 * Lazily creates the controller; the second null check inside the lock stops two racing
	 * threads from each building one.
	 */
	public static RouteGuideStateController getInstance() {
		if (null == sInstance) {
			synchronized(RouteGuideStateController.class) {
				if (null == sInstance) {
					sInstance = new RouteGuideStateController();
				}
			}
		}
		
		return sInstance;
	}

	/**
	 * Releases the views under the class lock and then clears the reference, so the next
	 * getInstance builds a fresh controller with a new Handler.
	 */
	public static void releaseInstance() {

		if (null != sInstance) {
			synchronized(RouteGuideStateController.class) {
				if (null != sInstance) {
					sInstance.releaseViews();
				}
			}
		}

		sInstance = null;
	}
	
	/**
	 * Tears down each view with its own release or pause call, setting the field to null so later
	 * calls skip it, then drops the activity and application context, which the dialogs' dismiss
	 * guards still read.
	 */
	private void releaseViews() {
		if (null != mainView) {
			mainView.clearCache();
			mainView = null;
		}

		if (null != roadConditionView) {
			roadConditionView.onPause();
			roadConditionView = null;
		}

		if (null != arrowView) {
			arrowView.release();
			arrowView = null;
		}

		mapView = null;
		
		if (null != poiView) {
			poiView.release();
			poiView = null;
		}

		viewListener = null;

		if (null != exitDialog && null != activity  && !activity.isFinishing()) {
			try {
				exitDialog.dismiss();
			} catch (final Exception e) {}
		}
		exitDialog = null;
		exitDialogText = null;

		if (null != exitConfirmDialog && null != activity && !activity.isFinishing()) {
			if (exitConfirmDialog.isShowing()) {
				exitConfirmDialog.dismiss();
			}
			exitConfirmDialog = null;
		}

		if (null != progressDialog && null != activity && !activity.isFinishing()) {
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
		
		if (null != hudView) {
			hudView.release();
		}
		hudView = null;

		if (null != newerGuideDialog && null != activity && !activity.isFinishing()) {
			newerGuideDialog.dismiss();
		}
		newerGuideDialog = null;

		if (null != pickPointView) {
			pickPointView.release();
			pickPointView = null;
		}

		if (null != floatView) {
			floatView.release();
			floatView = null;
		}

		activity = null;
		appContext = null;
	}
	
	/**
	 * 初始化视图
	 */
	public void init(Activity activity, ViewGroup viewGroup, 
					 MapGLSurfaceView mapView, PickPointListener listener) {
		// Must run before the methods that use views without null checks (hideAllViews,
		// pauseMainView, refreshMainView, hideMainAndFloat, showPoiView, startNavigation). The
		// float and road-condition views get the application context; the others get the activity.
		appContext = activity.getApplicationContext();
		this.activity = activity;
		containerView = viewGroup;
		viewListener = listener;
		
		//创建主界面
		mainView = new NavTurnInfoView(this.activity, viewGroup, viewListener);
		
		//辅助箭头图标
		floatView = new AssistIconManager(appContext, viewGroup, viewListener);
		
		//路况条
		roadConditionView = new RouteGuideButtonsView(appContext, viewGroup, viewListener);
		
		//箭头视图
		arrowView = new ArrowSubview(this.activity, viewGroup, viewListener);
		
		//创建全览图
		this.mapView = new MapSubview(this.activity, mapView, viewListener);
		
		//容器视图的touch事件不消费
		containerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning false leaves the touch unconsumed, so the container keeps its normal
				// touch handling.
				return false;
			}
		});
		
		//设置辅路切换监听器
		floatView.setListener(routeSwitchListener);
	}

	/**
	 * 显示hud
	 */
	public void showHud() {
		// Only the first call builds the HUD view and seeds it from the shared simple-guide
		// bundle's remain_dist and start_dist; it does not display it, which startHudMode does.
		if (null == hudView) {
			hudView = new HudSubview(activity, containerView);
			
			Bundle simpleGuideData = RGSimpleGuideModel.sSimpleGuideBundle;
			int remainDist = simpleGuideData.getInt("remain_dist");
			int startDist = simpleGuideData.getInt("start_dist");
			Bundle data = RGSimpleGuideModel.getInstance().getData(1, remainDist, startDist);			
			Bundle hudBundle = convertSimpleGuideToHud(data);
			updateHudView(hudBundle);
		}
	}
	
    /**
     * Translates a simple-guide bundle into HUD keys. remain_dist is formatted with Chinese units
     * into hud_remaindist, resid is mapped to a HUD icon, road_name becomes hud_nextroad, and the
     * head angle is copied from the HUD data model. Missing resid or road_name keys are left out,
     * while a missing remain_dist formats as 0.
     */
    public Bundle convertSimpleGuideToHud(Bundle bundle) {
        LogUtil.e("RouteGuide", "simpleGuideToHUD");
        Bundle hudMap = new Bundle();

        int remainDist = bundle.getInt("remain_dist");
        //总剩余距离
        StringBuffer remainDistText = new StringBuffer();
        RoutePlanUtil.formatDistance(remainDist, RoutePlanUtil.UnitLangEnum.ZH, remainDistText);
        if (null != remainDistText) {
        	LogUtil.e("hud", "containKey RemainDist");
            hudMap.putString("hud_remaindist", remainDistText.toString());
        }
        
        if (bundle.containsKey("resid")) {
        	LogUtil.e("hud", "containKey ResId");
            int resId = bundle.getInt("resid");
            hudMap.putInt("hud_resid", mapToHudIcon(resId));
        }
        
        if (bundle.containsKey("road_name")) {
        	LogUtil.e("hud", "containKey RoadName");
            String nextRoad = bundle.getString("road_name");
        	hudMap.putString("hud_nextroad", nextRoad);
        }
        
        hudMap.putString("hud_head_angle", RGHUDDataModel.getInstance().getData().getString("hud_head_angle"));
        
        return hudMap;
    }

	public void onPause() {
	}
	
	public void onConfigurationChanged (final Configuration newConfig) {
		// While the FSM is in SpaceSearch, the arrow, HUD and float views are not refreshed on
		// rotation; the compass position is updated in every state.
		if (!("SpaceSearch").equals(RouteGuideFSM.getInstance().getCurrentState())) {//局部搜索不刷新
			if (null != arrowView) {
				arrowView.onConfigurationChanged(newConfig);
			}
		
			// Only in the HUD state, and refreshHud further requires hudShowing.
			if (("HUD").equals(RouteGuideFSM.getInstance().getCurrentState())) {
				refreshHud();
			}
			
			if (null != floatView) {
				floatView.onConfigurationChanged(newConfig);
			}
		}

		BNavigator.getInstance().updateCompassLocation(appContext);
	}

	/**
	 * 显示退出对话框
	 */
	public void showExitDialog() {
		// Resets the countdown, inflates a text view to hold the formatted message, and replaces
		// any previous dialog before building the new one. The first tick is queued one second
		// later; confirming forwards to the listener.
		countdown = 5;
		exitDialogText = (TextView) JarUtils.inflate(activity, R.layout.nsdk_layout_rg_exitdialog_text, null);
		String msg = JarUtils.getResources().getString(
				BNavConfig.pRGLocateMode == 2 ?
						R.string.nsdk_string_rg_nav_gps_demo_over :
						R.string.nsdk_string_rg_nav_gps_over, countdown);
		exitDialogText.setText(msg);
		
		dismissExitDialog();
		exitDialog = new BNDialog(activity)
			.enableBackKey(true)
			.setTitleText(JarUtils.getResources().getString(R.string.nsdk_string_rg_nav_title_tip))
			.setContentMessage(exitDialogText.getText().toString())
			.setFirstBtnText(JarUtils.getResources().getString(R.string.nsdk_string_rg_exit_check))
			.setOnFirstBtnClickListener(new BNDialog.OnNaviClickListener() {
				public void onClick() { onExitDialogConfirm(); }
			});
		

		// BadTokenException is caught for the case where the activity's window is already gone
		// when show runs.
		if (!exitDialog.isShowing() && null != activity && !activity.isFinishing()) {
			try {
				exitDialog.show();
			} catch (final WindowManager.BadTokenException e) {
				LogUtil.e("RouteGuide", "dialog show failed because activity is NOT running!");
			}
		}
		handler.removeMessages(1);
		handler.sendEmptyMessageDelayed(1, 1000);
	}

	/**
	 * 退出导航超时
	 */
	public void onExitDialogTimeOut() {
		// Reached from the handler when the countdown hits 0, after the dialog is dismissed.
		if (null != viewListener) {
			viewListener.onExitDialogTimeOut();
		}
	}

	/**
	 * 确认退出导航
	 */
	public void onExitDialogConfirm() {
		if (null != viewListener) {
			viewListener.onExitDialogConfirm();
		}
	}

	/**
	 * 关闭对话框
	 */
	private void dismissExitDialog() {
		// Dismiss errors are logged and swallowed; the field is cleared only while the activity is
		// alive.
		if (exitDialog != null && null != activity && !activity.isFinishing()) {
			if (exitDialog.isShowing()) {
				try {
					exitDialog.dismiss();
				} catch (final Exception e) {
					LogUtil.e("test", e.toString());
				}
			}
			exitDialog = null;
		}
	}

	/**
	 * 显示退出确认对话框
	 */
	public void showExitConfirmDialog() {
		if (activity != null) { 
			// A new dialog is built on every call. The second button logs a statistic, leaves HUD
			// mode and then forwards the exit confirmation; the first button only logs a
			// statistic.
			exitConfirmDialog = new BNDialog(activity)
					.enableBackKey(true)
					.setTitleText(JarUtils.getResources().getString(R.string.nsdk_string_rg_nav_title_tip))
					.setContentMessage(
							BNavConfig.pRGLocateMode == 2 ? 
									JarUtils.getResources().getString(R.string.nsdk_string_rg_nav_gps_demo_exit) :
									JarUtils.getResources().getString(R.string.nsdk_string_rg_nav_gps_exit))
					.setSecondBtnText(JarUtils.getResources().getString(R.string.nsdk_string_rg_exit_check))
					.setOnSecondBtnClickListener(new BNDialog.OnNaviClickListener() {
						public void onClick() {
							BNStatisticsManager.onEvent(appContext, "20180", "20180");
							stopHudMode();
							onExitDialogConfirm();
						}
					})
					.setFirstBtnText(JarUtils.getResources().getString(R.string.nsdk_string_rg_nav_dialog_cancel))
					.setOnFirstBtnClickListener(new BNDialog.OnNaviClickListener() {
						public void onClick() {
							BNStatisticsManager.onEvent(appContext, "20181", "20181");
						}
					});
			
			if (!exitConfirmDialog.isShowing() && null != activity && !activity.isFinishing()) {
				exitConfirmDialog.show();
			}
		}
	}

	/**
	 *	GPS未打开对话框
	 */
	public void showGpsNotOpenDialog() {
		// Built once and reused on later calls until dismissGpsDialog clears it.
		if (gpsDialog == null) {
			gpsDialog = new BNDialog(activity)
			.setTitleText(JarUtils.getResources().getString(R.string.nsdk_string_rg_nav_title_tip))
			.setContentMessage(JarUtils.getResources().getString(R.string.nsdk_string_rg_gps_not_open_and_set))
			.setFirstBtnText(JarUtils.getResources().getString(R.string.nsdk_string_rg_alert_setting))
			.setOnFirstBtnClickListener(new BNDialog.OnNaviClickListener() {
				public void onClick() {
					try {
						// Opens the system location-source settings; if that throws, for example
						// with no activity to handle the intent, a toast asks for GPS instead.
						Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS); 
						activity.startActivity(intent);
					} catch (final Exception e) {
						LogUtil.e("", e.toString());
						TipTool.onCreateToastDialog(appContext, JarUtils.getResources().getString(R.string.nsdk_string_rg_no_gps));
					}
				}
			})
			.setSecondBtnText(JarUtils.getResources().getString(R.string.nsdk_string_rg_nav_dialog_cancel))
			.setOnSecondBtnClickListener(new BNDialog.OnNaviClickListener() {
				public void onClick() {
					TipTool.onCreateToastDialog(appContext, JarUtils.getResources().getString(R.string.nsdk_string_rg_open_gps));
				}
			});
		}
		// Shown on every call while the activity is alive; show failures are logged, not thrown.
		if (null != activity && !activity.isFinishing()) {
			try {
				gpsDialog.show();
			} catch (final Exception e) {
				LogUtil.e("RouteGuide", "dialog show failed because activity is NOT running!");
			}
		}
	}

	public void dismissGpsDialog() {
		// Clearing the field makes the next showGpsNotOpenDialog build a new dialog.
		if (gpsDialog != null && null != activity && !activity.isFinishing()) {
			if (gpsDialog.isShowing()) {	
				gpsDialog.dismiss();
			}
			gpsDialog = null;
		}
	}

	/**
	 * 开启路况条自动隐藏定时器
	 * @param timeout
	 */
	public void startTimeoutTimer(int timeout) {
		// Shows the bar and route info at once, then hides them timeout ms later. Because the old
		// callback is removed first, calling with 5000 at t=0 and again at t=2000 hides them at
		// t=7000.
		if (roadConditionView != null) {
			roadConditionView.show();
		}
		
		if (mainView != null) {
			mainView.showRouteInfoAnimated();
		}
		
		if (handler != null && timeoutTask != null) {
			handler.removeCallbacks(timeoutTask);
			handler.postDelayed(timeoutTask, timeout);
		}	
	}
	
	/**
	 * 关闭路况条自动隐藏定时器
	 */
	public void stopTimeoutTimer() {
		if (handler != null && timeoutTask != null) {
			handler.removeCallbacks(timeoutTask);
		}	
	}
	
	/**
	 * 开始导航
	 */
	public void startNavigation() {
		// Reads the planned route summary from RoutePointPicker and writes it into the static
		// simple-guide bundle, which showHud later reads. It needs init to have run and a
		// RoutePlanModel in the data engine.
		int distance = RoutePointPicker.getInstance().getDistance();
		int time = RoutePointPicker.getInstance().getTime();
		int remainDist = RoutePointPicker.getInstance().getRemainDist();
		String roadName = RoutePointPicker.getInstance().getRoadName();
		int turnType = RoutePointPicker.getInstance().getTurnType();
		
		//1.更新SimpleGuide
		RGSimpleGuideModel.sSimpleGuideBundle.putAll(RGSimpleGuideModel.getInstance()
				.getDataFromRouteResult(turnType, remainDist, roadName, distance, distance));
		mainView.updateSimpleGuideData(RGSimpleGuideModel.sSimpleGuideBundle);
		
		RoutePlanModel routePlanModel = (RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel");
        
        //2.更新全览图
        updateMapProgress(distance, time);
        
        RoutePlanNode rpNodeEnd = routePlanModel.getEndNode();
        if (null != rpNodeEnd) {
            String strEndName = routePlanModel.getNodeName(appContext, rpNodeEnd, false);
            //3.更新全览图道路名
            updateMapRoadName(strEndName);
            
        }
        
        //4.保存导航历史记录
        RoutePlanModel.sNavNodeList = routePlanModel.getRouteInput();
        // The history is saved on a separate thread so that startNavigation returns without
        // waiting for it.
        Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				saveNavHistory();
			}
		});
        thread.start();
	}

	/**
	 * Clears every stored history entry and then adds the nodes from index 1 onward, skipping the
	 * first. For the list [start, via, end], only via and end are stored; a list with zero or one
	 * node leaves the history empty.
	 */
	private void saveNavHistory() {

        ContinueNaviHistoryHelper.getInstance(appContext).clearAllHistories();
        synchronized (RoutePlanModel.sNavNodeList) {
            for (int i = 1; i < RoutePlanModel.sNavNodeList.size(); i++) {
                ContinueNaviHistoryHelper.getInstance(appContext).addHistory(RoutePlanModel.sNavNodeList.get(i));
            }
        }
	}
	
	/**
	 * 开始诱导
	 */
	public void startRouteGuidance() {
		// Starts route guidance at once and shows the map subview 500 ms later through the
		// handler.
		onRestart();
		BNRouteGuider.getInstance().startRouteGuide();
		try {
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					// 显示全览图
					if (mapView != null) {
						mapView.show();
					}
				}
			}, 500);
		} catch (Exception e) {
			LogUtil.e("test", e.toString());
		}
	}

	/**
	 * 更新全览图进度
	 * 
	 * @param distance - 到达终点的长度
	 * @param time - 到达终点的时间
	 */
	public void updateMapProgress(int distance, int time) {
		// Any exception from the map subview is swallowed, so progress updates never break the
		// caller.
		try {
			if (mapView != null) {
				mapView.updateProgress(distance, time);
			}
		} catch (final Exception e) {
		}

	}
	
	/**
	 * 更新全览图道路名称
	 * 
	 * @param name
	 */
	public void updateMapRoadName(String name) {
		// Same swallowing as updateMapProgress; a null name is passed through unchanged.
		try {
			if (mapView != null) {
				mapView.updateRoadName(name);
			}
		} catch (final Exception e) {
		}

	}
	public void onRestart() {
	}
	
	/**
	 * 更新主导航面板(NavTurnInfoView)
	 */
	public void updateMainView(Bundle model_rgSimpleGuide) {
		if (mainView != null) {
			mainView.updateData(model_rgSimpleGuide);
			
		}
	}
	
	public void updateHudView(Bundle hudBundle) {
		if (hudView != null) {
			hudView.updateData(hudBundle);
		}
	}
	
	/**
	 * 主导航面板数据更新回调
	 */
	public void onSimpleGuideUpdate(Bundle model_rgSimpleGuide) {

	}
	
	/**
	 *	显示辅助转向面板 
	 */
	public void updateFloatView(Bundle model_rgAssistGuide) {
		if (null != floatView) {
			floatView.updateFromBundle(model_rgAssistGuide);
		}
	}
	
	public void showFloatView() {
		if (floatView != null) {
			floatView.show();
		}
	}
	public void hideFloatView() {
		if (floatView != null) {
			floatView.clear();
		}
	}
	
	/**
	 * Returns false when no arrow view exists; otherwise it returns whatever the arrow view
	 * reports.
	 */
	public boolean setArrowImages(String images_pathes, String imagespathes) {
		boolean isUpdated = false;
		
        if (null != arrowView) {
            isUpdated = arrowView.setImages(images_pathes,imagespathes);
        }
        
        return isUpdated;
	}
	
	/**
	 * 更新逆向路况
	 * @param model_assisteGuide
	 */
	public void updateArrowView(Bundle model_assisteGuide) {
		if (arrowView != null) {
			arrowView.updateFromBundle(model_assisteGuide);
		}
	}
	
	/**
	 * 显示逆向路况
	 */
	public void showArrowView() {
		if (arrowView != null) {
			arrowView.show();
		}
	}
	
	/**
	 * 隐藏逆向路况
	 */
	public void hideArrowView() {
		if (arrowView != null) {
			arrowView.hide();
		}
	}	
	
	/**
	 * 更新逆向路况界面
	 */
	public void showArrowOnUiThread() {		
		// Needs a non-null activity; runOnUiThread runs the task immediately when already on the
		// UI thread and otherwise posts it.
		if (null != handler && arrowRefreshTask != null) {
			activity.runOnUiThread(arrowRefreshTask);
		}
	}
	
	
	/**
	 * 显示路况条mark
	 */
	public void showMarkerIcon(int resId) {
		if (roadConditionView != null) { 
			roadConditionView.setCarIconMode(resId);
		}
	}

	/**
	 *  开启延时返回车位的延时任务
	 */
	public void startBackButtonTimer(int delay) {
		// Removing the callback first restarts the delay, so only the latest request fires.
		if (null != handler && backButtonTask != null) {
			handler.removeCallbacks(backButtonTask);
			handler.postDelayed(backButtonTask, delay);
		}
	}

	/**
	 *  关闭延时返回车位的延时任务
	 */
	public void stopBackButtonTimer() {

		if (null != handler && backButtonTask != null) {
			handler.removeCallbacks(backButtonTask);
		}
	}
	
	/**
	 * 隐藏路况
	 */
	public void stopRoadCondition() {
		if (roadConditionView != null) {
			roadConditionView.resetViews();
		}
	}

	/**
	 * 隐藏所有视图
	 */
	public void hideAllViews() {
		// Has no null checks, so it needs init to have run.
		mainView.hide();
		floatView.hide();
		roadConditionView.hide();
	}

	/**
	 * 只显示转向信息
	 */
	public void pauseMainView() {
		mainView.showTurnInfo();
	}

	/**
	 * 进入hud模式
	 */
	public void startHudMode() {
		// hudShowing is set even when the HUD view is missing or the activity is finishing, and
		// refreshHud uses that flag.
		if (hudView != null && activity != null && !activity.isFinishing()) {
			hudView.show();
		}
		
		hudShowing = true;
	}

	/**
	 * 退出hud模式
	 */
	public void stopHudMode() {
		// Releases the HUD view but keeps the field, and clears hudShowing.
		if (hudView != null && activity != null && !activity.isFinishing()) {
			hudView.release();
		}
		
		hudShowing = false;
	}
	
	public boolean isHudMode() {
		return hudShowing;
	}

	public void onStop() {
		
	}

	public void onDestroyUi() {
		
	}

	public boolean isInfoVisible() {
		return isInfoShowing;
	}

	/**
	 * 更新主界面卫星数
	 * 
	 * @param num
	 *            卫星数
	 */
	public void setMainViewNumber(int num) {
		
		// -1 is ignored, so the previous satellite count stays on screen.
		if(num != -1){
			if (mainView != null) {
				mainView.updateSatelliteNum(num);
			}
		}
	}

	/**
	 * 选中路线详情，回调
	 */
	public void onMenuRouteDetail() {
		if (viewListener != null) {
			viewListener.onMenuSelectedRouteDetail();
		}
	}

	public void onMenuRoutePlan() {
		if (viewListener != null) {
			viewListener.onMenuSelectedRoutePlan();
		}
	}
	
	/**
	 * 语音模式，回调
	 */
	public void onVoiceMode(int nlabel) {

	}

	/**
	 * 显示进度条
	 */
	public BNCommonProgressDialog showProgressDialog(String strTip) {
		// The dialog is reused across calls: each call updates its message and makes it
		// cancelable, and errors from show are swallowed. It is returned so the caller can adjust
		// it further.
		if (progressDialog == null) {
			progressDialog = new BNCommonProgressDialog(activity);
		}
		
		if (null != progressDialog) {
			progressDialog.setMessage(strTip).setCancelable(true);
		}

		if (!progressDialog.isShowing() && null != activity && !activity.isFinishing()) {
			try {
				progressDialog.show();
			} catch (final Exception e) {}
		}
		
		return progressDialog;
	}

	public void dismissProgressDialog() {
		// The instance is kept, so the next showProgressDialog reuses it.
		if (progressDialog != null && null != activity && !activity.isFinishing()) {
			progressDialog.dismiss();
		}
	}

	public void hideMainAndFloat() {
		mainView.hide();
		floatView.hide();
	}

	/**
	 * 显示局部搜索
	 */
	public void showPoiView() {
		// The search view is created once and styled with the current day/night flag; the
		// road-condition bar is shown on every call and must already exist.
		if (poiView == null) {
			poiView = new SpaceSearchView(activity, containerView, viewListener);
			poiView.show();
			poiView.applyDayNightStyle(isDayStyle);
		}

		roadConditionView.show();
	}

	public void destroyPoiView() {
		// Nulling the field lets the next showPoiView build a fresh search view.
		if (null != poiView) {
			poiView.hide();
			poiView.release();
			poiView = null;
		}
	}

	public void refreshPoiView() {
		if (null != poiView) {
			poiView.retrySearch();
		}
	}

	public void refreshPoiList() {
		if (null != poiView) {
			poiView.showRouteOverview();
		}
	}

	public void refreshMainView() {
		mainView.initLayout();
	}
	
	/**
	 * 刷新hud
	 */
	public void refreshHud() {
		// Does nothing unless startHudMode has set hudShowing.
		if (hudShowing) {
			if (null != hudView) {
				hudView.refresh();
			}
		}
	}
	
	public void hidePoiSheet() {
		if (null != poiView) {
			poiView.onBackPressed();
		}
	}
	
	public void pickPointGoBack() {
		if (null != pickPointView) {
			pickPointView.goBack();
		}
	}

	/**
	 * 设置白天、黑夜模式
	 * @param isDay
	 */
	public void setDayStyle(boolean isDay) {
		// The flag is stored first so the search and pick-point views, whether they already exist or
		// are created later, use the same style.
		this.isDayStyle = isDay;

		if (null != mainView) {
			mainView.applyDayNightStyle(isDay);
		}

		if (null != roadConditionView) {
			roadConditionView.setDayStyle(isDay);
		}

		if (null != poiView) {
			poiView.applyDayNightStyle(isDayStyle);
		}

		if (null != pickPointView) {
			pickPointView.updateStyle(isDayStyle);
		}
	}	
	
	/**
	 * 延迟更新主view的Task
	 */
	public void scheduleMainRefresh() {
		if (null != handler && mainRefreshTask != null) {
			// Nothing is removed first, so several calls within 300 ms each run showTurnCard.
			handler.postDelayed(mainRefreshTask, 300);
		}
	}
	
	public void onCreateUi() {}
	//创建选点控件
	public void createPickPointView() {
		// Created once and styled with the stored day/night flag; destroyPickPointView clears it so
		// it can be built again.
		if (pickPointView == null) {
			pickPointView = new PickPointView(activity, containerView, viewListener);
			pickPointView.show();
			pickPointView.updateStyle(isDayStyle);
		}
	}
	//销毁选点控件
	public void destroyPickPointView() {
		if (null != pickPointView) {
			pickPointView.hide();
			pickPointView.release();	
			pickPointView = null;
		}
	}

	public void setMoreButtonVisible(boolean b) {
		if (roadConditionView != null) {
			roadConditionView.setMoreButtonVisible(b);
		}
	}

	public void setNetRefreshVisible(boolean isShow) {
		// The configuration flag has to allow net refresh; otherwise the call does nothing.
		if (BNavConfig.pRGNetRefreshEnable && roadConditionView != null) {
			roadConditionView.setNetRefreshVisible(isShow);
		}
	}

	public void setRoadConditionVisible(boolean isShow) {
		// The configuration flag has to allow road conditions; otherwise the call does nothing.
		if (BNavConfig.pRGRoadConditionEnable && roadConditionView != null) {
			roadConditionView.setItsVisible(isShow);
		}
	}

	public void setLocateVisible(boolean isShow) {
		if (roadConditionView != null) {
			roadConditionView.setLocateVisible(isShow);
		}
	}
	
	public void setPoiRefreshVisible(boolean bEnable) {
		if (null != poiView) {
			poiView.setRefreshVisible(bEnable);
		}
	}
	
	public void selectPoi(int index) {
		if (null != poiView) {
			poiView.selectPoi(index);
		}
	}
	
	public void setZoomEnabled(boolean bEnable) {
		if (roadConditionView != null) {
			roadConditionView.setZoomEnabled(bEnable);
		}
	}

    /**
	 * 硬编码映射hud图标
	 * @param resid
	 * @return
	 */
	private int mapToHudIcon(int resid) {
		// Maps each turn-icon resource id and its _s variant to the HUD drawable; the destination
		// icon has only one variant. An unmatched id is returned unchanged.
		if (resid == R.drawable.nsdk_drawable_rg_ic_turn_back
			|| resid == R.drawable.nsdk_drawable_rg_ic_turn_back_s) {
			resid = R.drawable.nsdk_drawable_rg_hud_turn_back;
		} else if (resid == R.drawable.nsdk_drawable_rg_ic_turn_branch_center
			|| resid == R.drawable.nsdk_drawable_rg_ic_turn_branch_center_s) {
			resid = R.drawable.nsdk_drawable_rg_hud_turn_branch_center;
		} else if (resid == R.drawable.nsdk_drawable_rg_ic_turn_branch_left
			|| resid == R.drawable.nsdk_drawable_rg_ic_turn_branch_left_s) {
			resid = R.drawable.nsdk_drawable_rg_hud_turn_branch_left;
		} else if (resid == R.drawable.nsdk_drawable_rg_ic_turn_branch_right
			|| resid == R.drawable.nsdk_drawable_rg_ic_turn_branch_right_s) {
			resid = R.drawable.nsdk_drawable_rg_hud_turn_branch_right;
		} else if (resid == R.drawable.nsdk_drawable_rg_ic_turn_dest) {
			resid = R.drawable.nsdk_drawable_rg_hud_turn_dest;
		} else if (resid == R.drawable.nsdk_drawable_rg_ic_turn_front
			|| resid == R.drawable.nsdk_drawable_rg_ic_turn_front_s) {
			resid = R.drawable.nsdk_drawable_rg_hud_turn_front;
		} else if (resid == R.drawable.nsdk_drawable_rg_ic_turn_left
			|| resid == R.drawable.nsdk_drawable_rg_ic_turn_left_s) {
			resid = R.drawable.nsdk_drawable_rg_hud_turn_left;
		} else if (resid == R.drawable.nsdk_drawable_rg_ic_turn_left_back
			|| resid == R.drawable.nsdk_drawable_rg_ic_turn_left_back_s) {
			resid = R.drawable.nsdk_drawable_rg_hud_turn_left_back;
		} else if (resid == R.drawable.nsdk_drawable_rg_ic_turn_left_front
			|| resid == R.drawable.nsdk_drawable_rg_ic_turn_left_front_s) {
			resid = R.drawable.nsdk_drawable_rg_hud_turn_left_front;
		} else if (resid == R.drawable.nsdk_drawable_rg_ic_turn_left_side
			|| resid == R.drawable.nsdk_drawable_rg_ic_turn_left_side_s) {
			resid = R.drawable.nsdk_drawable_rg_hud_turn_left_side;
		} else if (resid == R.drawable.nsdk_drawable_rg_ic_turn_left_side_ic
			|| resid == R.drawable.nsdk_drawable_rg_ic_turn_left_side_ic_s) {
			resid = R.drawable.nsdk_drawable_rg_hud_turn_left_side_ic;
		} else if (resid == R.drawable.nsdk_drawable_rg_ic_turn_left_side_main
			|| resid == R.drawable.nsdk_drawable_rg_ic_turn_left_side_main_s) {
			resid = R.drawable.nsdk_drawable_rg_hud_turn_left_side_main;
		} else if (resid == R.drawable.nsdk_drawable_rg_ic_turn_right
			|| resid == R.drawable.nsdk_drawable_rg_ic_turn_right_s) {
			resid = R.drawable.nsdk_drawable_rg_hud_turn_right;
		} else if (resid == R.drawable.nsdk_drawable_rg_ic_turn_right_side
			|| resid == R.drawable.nsdk_drawable_rg_ic_turn_right_side_s) {
			resid = R.drawable.nsdk_drawable_rg_hud_turn_right_side;
		} else if (resid == R.drawable.nsdk_drawable_rg_ic_turn_right_back
			|| resid == R.drawable.nsdk_drawable_rg_ic_turn_right_back_s) {
			resid = R.drawable.nsdk_drawable_rg_hud_turn_right_back;
		} else if (resid == R.drawable.nsdk_drawable_rg_ic_turn_right_front
			|| resid == R.drawable.nsdk_drawable_rg_ic_turn_right_front_s) {
			resid = R.drawable.nsdk_drawable_rg_hud_turn_right_front;
		} else if (resid == R.drawable.nsdk_drawable_rg_ic_turn_right_side_ic
			|| resid == R.drawable.nsdk_drawable_rg_ic_turn_right_side_ic_s) {
			resid = R.drawable.nsdk_drawable_rg_hud_turn_right_side_ic;
		} else if (resid == R.drawable.nsdk_drawable_rg_ic_turn_right_side_main
			|| resid == R.drawable.nsdk_drawable_rg_ic_turn_right_side_main_s) {
			resid = R.drawable.nsdk_drawable_rg_hud_turn_right_side_main;
		} else if (resid == R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight
			|| resid == R.drawable.nsdk_drawable_rg_ic_turn_branch_left_straight_s) {
			resid = R.drawable.nsdk_drawable_rg_hud_turn_branch_left_straight;
		} else if (resid == R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight
			|| resid == R.drawable.nsdk_drawable_rg_ic_turn_branch_right_straight_s) {
			resid = R.drawable.nsdk_drawable_rg_hud_turn_branch_right_straight;
		} else if (resid == R.drawable.nsdk_drawable_rg_ic_turn_tollgate
			|| resid == R.drawable.nsdk_drawable_rg_ic_turn_tollgate_s) {
			resid = R.drawable.nsdk_drawable_rg_hud_turn_tollgate;
		}

		return resid;
	}
}
