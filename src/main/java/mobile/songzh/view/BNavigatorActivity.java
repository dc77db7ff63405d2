/*
 * Runs route guidance on the Baidu navigation SDK. onCreate reads the GPS mode, the start and end
 * points and a route preference from the intent extras, gives the points to the route planner,
 * builds the guidance UI through the RouteGuideStateController singleton and starts guidance. Map
 * events, back, search and configuration changes are forwarded to that controller according to the
 * RouteGuideFSM state, and onDestroy undoes onCreate's registrations.
 */
package mobile.songzh.view;

import android.app.Activity;
import android.content.res.Configuration;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.ViewGroup;

import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.mapcontrol.BNMapObserver;
import com.baidu.navisdk.comapi.routeguide.BNRouteGuider;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.ui.routeguide.BNavConfig;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideStateController;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.ui.routeguide.subview.PickPointListener;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.map.MapGLSurfaceView;

import java.util.ArrayList;

/**
 * 导航界面：用MyMap传来的起点终点算路，由RouteGuideStateController显示诱导
 */
public class BNavigatorActivity extends Activity implements PickPointListener {

	/** 地图的点击、长按和点中检索到的地点 */
	private final BNMapObserver mapObserver = new BNMapObserver() {
		// Every branch checks the FSM state, because the same map event is handled differently, or
		// dropped, while the user is picking a point or browsing a nearby search.
		@Override
		public void update(BNSubject o, int type, int event, Object arg) {
			String state = RouteGuideFSM.getInstance().getCurrentState();
			if (event == 514 && !"PickPoint".equals(state)) {
				// 显示按钮和路线信息
				RouteGuideStateController.getInstance().startTimeoutTimer(5000);
			} else if (event == 516 && !"PickPoint".equals(state) && !"SpaceSearch".equals(state)) {
				// 长按选新的终点
				RGCacheStatus.sPickPointType = 2;
				// Event 516 is ignored in PickPoint and SpaceSearch; in other states the static
				// pick type is set before the FSM runs the long-press event.
				RouteGuideFSM.getInstance().run("[地图]长按");
			} else if (event == 517) {
				// For event 517, arg must be an Integer or the cast throws.
				RouteGuideStateController.getInstance().selectPoi((Integer) arg);
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Every read below assumes the extras exist: getExtras is null when none were added, and
		// missing numbers or flags read as 0 or false.
		Bundle b = getIntent().getExtras();
		// 真实GPS导航或模拟导航
		BNavConfig.pRGLocateMode = b.getBoolean("real_gps") ? 1 : 2;
		setContentView(JarUtils.inflate(this, com.baidu.navisdk.R.layout.nsdk_layout_route_guide, null));

		// 起点和终点
		ArrayList<RoutePlanNode> nodes = new ArrayList<RoutePlanNode>();
		// Start goes in before end; node builds each one from the extras with the prefix "start"
		// or "end".
		nodes.add(node(b, "start", 1));
		nodes.add(node(b, "end", 0));
		BNRoutePlaner.getInstance().setPointsToCalcRoute(nodes, b.getInt("preference"));

		RouteGuideStateController controller = RouteGuideStateController.getInstance();
		controller.init(this, (ViewGroup) findViewById(com.baidu.navisdk.R.id.bnav_rg_container),
				(MapGLSurfaceView) findViewById(com.baidu.navisdk.R.id.bnav_rg_map), this);
		controller.onCreateUi();
		controller.setDayStyle(isDay(getResources().getConfiguration()));
		// The observer is added before guidance starts, so map events during guidance reach the
		// controller; onDestroy removes it again.
		BNMapController.getInstance().addObserver(mapObserver);
		controller.startNavigation();
		controller.startRouteGuidance();
		controller.startTimeoutTimer(5000);

		// 真实GPS导航时GPS未打开
		LocationManager lm = (LocationManager) getSystemService(LOCATION_SERVICE);
		// Only real-GPS mode, which is 1 when the real_gps extra is true, warns about a disabled
		// GPS provider; simulated mode 2 skips the warning.
		if (BNavConfig.pRGLocateMode == 1 && !lm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
			controller.showGpsNotOpenDialog();
		}
		// 真实GPS导航时诱导跟随手机的位置
		if (BNavConfig.pRGLocateMode == 1) {
			// GPS fixes go to the route guider at most every 1000 ms with no minimum distance;
			// onDestroy unregisters it.
			lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, BNRouteGuider.getInstance());
		}
	}

	private static boolean isDay(Configuration config) {
		return (config.uiMode & Configuration.UI_MODE_NIGHT_MASK) != Configuration.UI_MODE_NIGHT_YES;
	}

	private static RoutePlanNode node(Bundle b, String which, int from) {
		// Degrees are scaled by 1e5 and rounded to int, so an x of 116.397 becomes 11639700.
		GeoPoint point = new GeoPoint((int) Math.round(b.getDouble(which + "_x") * 1e5),
				(int) Math.round(b.getDouble(which + "_y") * 1e5));
		return new RoutePlanNode(point, from, b.getString(which + "_name"), null);
	}

	@Override
	public void onBackPressed() {
		// Back first leaves the search or pick sub-screen; in any other state it asks to exit, and
		// either outcome of that dialog finishes the activity.
		String state = RouteGuideFSM.getInstance().getCurrentState();
		if ("SpaceSearch".equals(state)) {
			RouteGuideStateController.getInstance().hidePoiSheet();
		} else if ("PickPoint".equals(state)) {
			RouteGuideStateController.getInstance().pickPointGoBack();
		} else {
			RouteGuideStateController.getInstance().showExitConfirmDialog();
		}
	}

	/** 搜索键打开周边检索 */
	@Override
	public boolean onSearchRequested() {
		// Returning true marks the search key as handled, so no system search UI opens.
		RouteGuideFSM.getInstance().run("[搜索]按键");
		return true;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// Day style is derived again because uiMode is part of the new configuration.
		RGCacheStatus.sOrientation = newConfig.orientation;
		RouteGuideStateController.getInstance().onConfigurationChanged(newConfig);
		RouteGuideStateController.getInstance().setDayStyle(isDay(newConfig));
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		RouteGuideStateController.getInstance().onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		RouteGuideStateController.getInstance().onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		RouteGuideStateController.getInstance().onStop();
	}

	@Override
	protected void onDestroy() {
		((LocationManager) getSystemService(LOCATION_SERVICE)).removeUpdates(BNRouteGuider.getInstance());
		// The listeners are removed before the controller's UI and singleton are released, so no
		// late event reaches a released controller.
		BNMapController.getInstance().deleteObserver(mapObserver);
		RouteGuideStateController.getInstance().onDestroyUi();
		RouteGuideStateController.releaseInstance();
		super.onDestroy();
	}

	@Override
	public void onExitDialogTimeOut() {
		finish();
	}

	@Override
	public void onExitDialogConfirm() {
		finish();
	}

	@Override
	public void onMenuSelectedRouteDetail() {
	}

	@Override
	public void onMenuSelectedRoutePlan() {
	}
}
