package mobile.songzh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideStateController;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideUiManager;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGAssistGuideModel;
import com.baidu.navisdk.ui.routeguide.model.RGCacheStatus;
import com.baidu.navisdk.ui.routeguide.subview.AssistIconRes;
import com.baidu.navisdk.ui.routeguide.subview.widget.CircleProgressImageView;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class BNavigatorActivityTest {
	private ActivityController<BNavigatorActivity> controller;
	private BNavigatorActivity activity;
	private RouteGuideStateController rg;

	/** Opens the screen with the intent MyMap builds from the navigation bundle: 116.727,39.959 to 116.737,39.969. */
	private void open(boolean realGps) {
		final Intent[] intent = new Intent[1];
		BaiduNaviManager.getInstance().launchNavigator(Robolectric.buildActivity(Activity.class).get(),
				new BNaviPoint(116.727, 39.959, "", BNaviPoint.CoordinateType.BD09_MC),
				new BNaviPoint(116.737, 39.969, "", BNaviPoint.CoordinateType.BD09_MC), 2, realGps, 1,
				new BaiduNaviManager.OnStartNavigationListener() {
					@Override
					public void onJumpToNavigator(Bundle configParams) {
						intent[0] = new Intent(RuntimeEnvironment.getApplication(), BNavigatorActivity.class);
						intent[0].putExtras(configParams);
					}

					@Override
					public void onJumpToDownloader() {
					}
				});
		controller = Robolectric.buildActivity(BNavigatorActivity.class, intent[0]).setup();
		activity = controller.get();
		rg = RouteGuideStateController.getInstance();
	}

	@After
	public void close() {
		controller.pause().stop().destroy();
	}

	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private int icon(int id) {
		return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
	}

	private int background(int id) {
		return shadowOf(view(id).getBackground()).getCreatedFromResId();
	}

	private static ArrayList<RoutePlanNode> route() {
		return ((RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel")).getRouteInput();
	}

	private void tapMap(float x, float y) {
		View map = view(R.id.bnav_rg_map);
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void routeGuidanceOpensWithTheTurnItsDistanceTheRoadAndTheRemainingDistanceAndTime() {
		open(true);
		// north 1113 m to the corner, then right (east) 853 m to the end, at 10 m/s
		assertEquals(R.drawable.nsdk_drawable_rg_ic_turn_right, icon(R.id.bnav_rg_turn_icon));
		assertEquals("1.1公里", text(R.id.bnav_rg_next_dist));
		assertEquals("无名路", text(R.id.bnav_rg_next_road_name));
		assertEquals("2.0公里", text(R.id.bnav_rg_remain_total_dist));
		assertEquals("4分钟", text(R.id.bnav_rg_remain_total_time));
		assertEquals(R.drawable.nsdk_drawable_rg_ic_satellite_red, icon(R.id.bnav_rg_ic_satelite_num));
	}

	@Test
	public void buttonsBarHidesAfterItsTimeoutAndEachButtonDoesItsJob() {
		open(true);
		ImageView locate = view(R.id.bnav_rg_btn_location);
		assertEquals(View.VISIBLE, locate.getVisibility());
		idle(5000);
		assertEquals(View.INVISIBLE, locate.getVisibility());

		int[][] steps = { { R.id.bnav_rg_btn_location, R.drawable.nsdk_drawable_rg_ic_north2d },
				{ R.id.bnav_rg_btn_location, R.drawable.nsdk_drawable_rg_ic_car3d },
				{ R.id.bnav_rg_btn_zoom_in, R.drawable.nsdk_drawable_rg_ic_locate_car_point },
				{ R.id.bnav_rg_btn_location, R.drawable.nsdk_drawable_rg_ic_car3d },
				{ R.id.bnav_rg_btn_fullview, R.drawable.nsdk_drawable_rg_ic_locate_car_point } };
		String[] states = { "North2D", "Car3D", "BrowseMap", "Car3D", "BrowseMap" };
		for (int i = 0; i < steps.length; i++) {
			view(steps[i][0]).performClick();
			assertEquals(states[i], RouteGuideFSM.getInstance().getCurrentState());
			assertEquals(steps[i][1], icon(R.id.bnav_rg_btn_location));
			assertEquals(View.VISIBLE, locate.getVisibility());
		}
		assertEquals(19f, RouteGuideUiManager.getInstance().getMapStatus()._Level, 0);
		idle(4999);
		assertEquals(View.VISIBLE, locate.getVisibility());
		idle(1);
		assertEquals(View.INVISIBLE, locate.getVisibility());

		// more keeps the bar up for a minute
		view(R.id.bnav_rg_btn_more).performClick();
		idle(59000);
		assertEquals(View.VISIBLE, locate.getVisibility());
		idle(1000);
		assertEquals(View.INVISIBLE, locate.getVisibility());

		view(R.id.bnav_rg_btn_speed_set).performClick();
		assertEquals(R.drawable.nsdk_drawable_rg_ic_speed_2, icon(R.id.bnav_rg_btn_speed_set));

		// refresh plans again from the car to the end
		RoutePlanNode start = route().get(0);
		view(R.id.bnav_rg_btn_net_refresh).performClick();
		assertTrue(start != route().get(0));
		assertEquals(start.mGeoPoint, route().get(0).mGeoPoint);
		assertEquals(2, route().size());

		view(R.id.bnav_rg_btn_its_switch).performClick();
		assertEquals("实时路况已开启", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.nsdk_drawable_common_ic_map_its_on, icon(R.id.bnav_rg_btn_its_switch));
		view(R.id.bnav_rg_btn_its_switch).performClick();
		assertEquals("实时路况已关闭", ShadowToast.getTextOfLatestToast());

		view(R.id.bnav_rg_btn_quit).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出导航吗？", shadowOf(confirm).getMessage().toString());
		assertFalse(activity.isFinishing());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void exitDialogCountsDownAndClosesTheScreenAndTheGpsDialogOffersTheSettings() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE);
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		open(true);
		AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("GPS未开启，是否前往设置？", shadowOf(gps).getMessage().toString());
		gps.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());

		rg.showExitDialog();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		for (int s = 5; s > 0; s--) {
			assertEquals("已到达目的地，" + s + "秒后自动退出", shadowOf(exit).getMessage().toString());
			assertFalse(activity.isFinishing());
			idle(1000);
		}
		assertFalse(exit.isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void assistBundleShowsItsIconAndProgressAndTheAuxiliaryRoadSwitchReplans() {
		open(true);
		CircleProgressImageView slot = view(R.id.bnav_rg_assist_top0_progressbar);
		rg.updateFloatView(RGAssistGuideModel.getInstance().getData(1, 8, 80000));
		assertEquals(View.VISIBLE, slot.getVisibility());
		assertEquals(AssistIconRes.assistTypeIcons[8], icon(R.id.bnav_rg_assist_top0_progressbar));
		assertEquals("80", slot.getText());
		rg.updateFloatView(RGAssistGuideModel.getInstance().getData(2, 8, 40));
		assertEquals(40, slot.getProgress());
		// hiding fills the ring first, then removes the icon
		rg.updateFloatView(RGAssistGuideModel.getInstance().getData(3, 8, 0));
		assertEquals(100, slot.getProgress());
		assertEquals(View.VISIBLE, slot.getVisibility());
		idle(50);
		assertEquals(View.GONE, slot.getVisibility());

		view(R.id.bnav_rg_main_auxiliary_switch).performClick();
		assertEquals("主辅路发生切换，重新规划路线", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, view(R.id.bnav_rg_main_auxiliary_switch).getVisibility());
	}

	@Test
	public void tappingTheTurnCardEntersTheHud() {
		open(true);
		view(R.id.bnav_rg_turninfo_card).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertFalse(rg.isHudMode());
		idle(500);
		assertTrue(rg.isHudMode());
		assertEquals("HUD", RouteGuideFSM.getInstance().getCurrentState());
		assertEquals("1.1公里 无名路", text(R.id.bnav_rg_hud_panel));
		assertEquals(1, activity.getSharedPreferences("navi", 0).getInt("sp_rg_newer_guide_cnt", 0));
	}

	@Test
	public void nearbySearchFindsPlacesOneBecomesAViaPointAndBackResumesGuidance() {
		open(true);
		ArrayList<SearchPoi> places = ((PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel")).getPoiList();
		places.clear();
		SearchPoi poi = new SearchPoi();
		poi.mName = "加油站";
		poi.mViewPoint = new GeoPoint(11672200, 3996400);
		places.add(poi);
		rg.showPoiView();

		view(R.id.nsdk_rg_space_search_layout_gas_station).performClick();
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		idle(0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(view(R.id.nsdk_rg_btn_search_refresh).isClickable());
		assertEquals(15f, RouteGuideUiManager.getInstance().getMapStatus()._Level, 0);

		rg.selectPoi(0);
		assertEquals(View.VISIBLE, view(R.id.nsdk_rg_space_search_set_as_via_pt).getVisibility());
		assertEquals("加油站", text(R.id.nsdk_rg_space_search_via_poi_desc));
		view(R.id.nsdk_rg_space_search_set_as_via_pt).performClick();
		assertEquals(3, route().size());
		assertEquals(View.VISIBLE, view(R.id.nsdk_rg_space_search_resume_navi).getVisibility());

		view(R.id.nsdk_rg_space_search_resume_navi).performClick();
		// north 557 m, then left (west) to the via point, and on to the end: 2820 m
		assertEquals("Car3D", RouteGuideFSM.getInstance().getCurrentState());
		assertEquals(R.drawable.nsdk_drawable_rg_ic_turn_left, icon(R.id.bnav_rg_turn_icon));
		assertEquals("557米", text(R.id.bnav_rg_next_dist));
		assertEquals("2.8公里", text(R.id.bnav_rg_remain_total_dist));
		assertEquals("5分钟", text(R.id.bnav_rg_remain_total_time));
	}

	@Test
	public void aTapOnTheMapIsOfferedAsViaOrEndPointAndConfirmingSetsIt() {
		open(true);
		int w = activity.getResources().getDisplayMetrics().widthPixels;
		int h = activity.getResources().getDisplayMetrics().heightPixels;
		rg.createSkinView();
		TextView popup = view(R.id.bnav_rg_pickpoint_popup);

		// the map is centred on the car at level 18, where a pixel is a Mercator metre
		RGCacheStatus.sPickPointType = 1;
		tapMap(w / 2 + 100, h / 2);
		assertEquals("设为途经点", popup.getText().toString());
		assertEquals(View.VISIBLE, popup.getVisibility());
		view(R.id.btn_confirm_pickpoint).performClick();
		assertEquals(View.GONE, popup.getVisibility());
		ArrayList<RoutePlanNode> route = route();
		assertEquals(3, route.size());
		assertEquals(11672790, route.get(1).mGeoPoint.getLongitudeE6(), 1);
		assertEquals(3995900, route.get(1).mGeoPoint.getLatitudeE6(), 1);

		RGCacheStatus.sPickPointType = 2;
		tapMap(w / 2, h / 2 - 100);
		assertEquals("设为终点", popup.getText().toString());
		view(R.id.btn_confirm_pickpoint).performClick();
		route = route();
		assertEquals(3, route.size());
		assertEquals(11672700, route.get(2).mGeoPoint.getLongitudeE6(), 1);
		assertEquals(3995969, route.get(2).mGeoPoint.getLatitudeE6(), 1);
	}

	@Test
	public void switchingDayAndNightRestylesTheViewsAndLaterViewsStartInIt() {
		open(true);
		rg.setDayStyle(false);
		assertEquals(R.drawable.nsdk_drawable_common_bg_prj_card_night, background(R.id.bnav_rg_turninfo_card));
		assertEquals(R.drawable.nsdk_drawable_common_bg_prj_card_night, background(R.id.bnav_rg_route_info_panel));
		assertEquals(R.drawable.nsdk_drawable_rg_ic_car3d_night, icon(R.id.bnav_rg_btn_location));
		assertEquals(R.drawable.nsdk_drawable_common_bg_prj_card_night, background(R.id.bnav_rg_btn_zoom_in));
		rg.createSkinView();
		rg.showPoiView();
		assertEquals(R.drawable.nsdk_drawable_common_ic_map_back_night, icon(R.id.btn_pickpoint_back));
		assertEquals(R.drawable.nsdk_drawable_rg_space_search_gas_station_disabled,
				icon(R.id.nsdk_rg_space_search_gas_station_btn));

		rg.setDayStyle(true);
		assertEquals(R.drawable.nsdk_drawable_common_bg_prj_card_selector, background(R.id.bnav_rg_turninfo_card));
		assertEquals(R.drawable.nsdk_drawable_rg_ic_car3d, icon(R.id.bnav_rg_btn_location));
		assertEquals(R.drawable.nsdk_drawable_common_ic_map_back, icon(R.id.btn_pickpoint_back));
		assertEquals(R.drawable.nsdk_drawable_rg_space_search_gas_station_normal,
				icon(R.id.nsdk_rg_space_search_gas_station_btn));
	}

	@Test
	public void satelliteCountPicksTheIconColourAndTheDemoShowsNone() {
		open(true);
		int[][] counts = { { 2, R.drawable.nsdk_drawable_rg_ic_satellite_red },
				{ 3, R.drawable.nsdk_drawable_rg_ic_satellite_yellow }, { 5, R.drawable.nsdk_drawable_rg_ic_satellite_yellow },
				{ 6, R.drawable.nsdk_drawable_rg_ic_satellite_green }, { -1, R.drawable.nsdk_drawable_rg_ic_satellite_green } };
		for (int[] c : counts) {
			rg.setMainViewNumber(c[0]);
			assertEquals(c[1], icon(R.id.bnav_rg_ic_satelite_num));
		}
		assertEquals("6", text(R.id.bnav_rg_ic_satelite_num_text));
		close();

		open(false);
		rg.setMainViewNumber(6);
		assertEquals(R.drawable.nsdk_drawable_rg_ic_satellite_gray, icon(R.id.bnav_rg_ic_satelite_num));
		assertEquals(View.GONE, view(R.id.bnav_rg_ic_satelite_num_text).getVisibility());
	}

	@Test
	public void demoGuidanceButtonsPauseAndCycleTheSpeedAndItsDialogsSaySo() {
		open(false);
		assertEquals(View.VISIBLE, view(R.id.bnav_rg_btn_speed_set).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.bnav_rg_btn_its_switch).getVisibility());
		int[] more = { R.drawable.nsdk_drawable_rg_demogps_play, R.drawable.nsdk_drawable_rg_demogps_pause };
		for (int m : more) {
			view(R.id.bnav_rg_btn_more).performClick();
			assertEquals(m, icon(R.id.bnav_rg_btn_more));
		}
		int[] speeds = { R.drawable.nsdk_drawable_rg_ic_speed_2, R.drawable.nsdk_drawable_rg_ic_speed_3,
				R.drawable.nsdk_drawable_rg_ic_speed_1 };
		for (int sp : speeds) {
			view(R.id.bnav_rg_btn_speed_set).performClick();
			assertEquals(sp, icon(R.id.bnav_rg_btn_speed_set));
		}

		activity.onBackPressed();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出模拟导航吗？", shadowOf(confirm).getMessage().toString());
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(activity.isFinishing());
		rg.showExitDialog();
		assertEquals("模拟导航结束，5秒后自动退出",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void roadConditionStaysOffWithoutNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Activity.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(null);
		open(true);
		view(R.id.bnav_rg_btn_its_switch).performClick();
		assertEquals("网络不可用，无法开启实时路况", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.nsdk_drawable_common_ic_map_its_off, icon(R.id.bnav_rg_btn_its_switch));
	}

	@Test
	public void fullAssistSlotsKeepTheSmallestTypesAndCloseUpWhenOneGoes() {
		open(true);
		int[] slots = { R.id.bnav_rg_assist_top0_progressbar, R.id.bnav_rg_assist_top1_progressbar,
				R.id.bnav_rg_assist_top2_progressbar };
		for (int type : new int[] { 2, 5, 9, 4, 10 }) {
			rg.updateFloatView(RGAssistGuideModel.getInstance().getData(1, type, 0));
		}
		int[] shown = { 2, 4, 9 };
		for (int i = 0; i < 3; i++) {
			assertEquals(AssistIconRes.assistTypeIcons[shown[i]], icon(slots[i]));
		}
		rg.updateFloatView(RGAssistGuideModel.getInstance().getData(3, 2, 0));
		idle(50);
		assertEquals(AssistIconRes.assistTypeIcons[4], icon(slots[0]));
		assertEquals(AssistIconRes.assistTypeIcons[9], icon(slots[1]));
		assertEquals(View.GONE, view(slots[2]).getVisibility());
	}
}
