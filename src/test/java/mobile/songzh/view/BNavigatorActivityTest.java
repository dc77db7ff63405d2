/*
 * Drives the route-guidance screen in Robolectric through the same navigation manager call the app
 * uses to start it, then checks what the driver would see. open() captures the bundle from
 * launchNavigator in an intent and builds BNavigatorActivity from it, and close() tears the screen
 * down after each test. The main looper is paused, so idle() advances simulated time and runs
 * posted work, drive() feeds GPS fixes and touchMap() sends raw touches. Most expected values
 * follow from the fixed route in open(): about 1113 m north, then 853 m east.
 */
package mobile.songzh.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.navisdk.R;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.RoutePlanModel;
import com.baidu.navisdk.model.datastruct.RoutePlanNode;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideStateController;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideUiManager;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.routeguide.model.RGAssistGuideModel;
import com.baidu.navisdk.ui.routeguide.subview.AssistIconRes;
import com.baidu.navisdk.ui.routeguide.subview.widget.CircleProgressImageView;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comjni.tools.JNITools;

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
	/**
	 * Process-wide singleton read after setup. The tests call into it directly to set satellite
	 * counts, push assist icons and show dialogs.
	 */
	private RouteGuideStateController rg;

	/** Opens the screen with the intent MyMap builds from the navigation bundle: 116.727,39.959 to 116.737,39.969. */
	private void open(boolean realGps) {
		// A one-element array, because the anonymous listener can only write into an effectively
		// final local. The builder below reads intent[0] right after launchNavigator, so
		// onJumpToNavigator must already have run by then.
		final Intent[] intent = new Intent[1];
		// With realGps false the screen runs the demo guidance, which later tests recognise by its
		// simulated-navigation dialogs and grey satellite icon. The throwaway Activity only serves
		// as the launching context.
		BaiduNaviManager.getInstance().launchNavigator(Robolectric.buildActivity(Activity.class).get(),
				new BNaviPoint(116.727, 39.959, "", BNaviPoint.CoordinateType.BD09LL),
				new BNaviPoint(116.737, 39.969, "", BNaviPoint.CoordinateType.BD09LL), 2, realGps, 1,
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
		// setup() takes the activity through create, start and resume to a visible layout, so
		// findViewById works as soon as open() returns.
		controller = Robolectric.buildActivity(BNavigatorActivity.class, intent[0]).setup();
		activity = controller.get();
		rg = RouteGuideStateController.getInstance();
	}

	@After
	public void close() {
		// Every test calls open(), and a test that closes early reopens afterwards, so there is
		// always a live controller to tear down here.
		controller.pause().stop().destroy();
	}

	private static void idle(long ms) {
		// With the paused looper this moves the clock forward by ms and runs every task due by
		// then. idle(0) only runs what is already due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private <T extends View> T view(int id) {
		return activity.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) view(id)).getText().toString();
	}

	private int icon(int id) {
		// Returns the resource id the drawable was created from, so assertions compare R.drawable
		// ids instead of bitmaps.
		return shadowOf(((ImageView) view(id)).getDrawable()).getCreatedFromResId();
	}

	private int background(int id) {
		return shadowOf(view(id).getBackground()).getCreatedFromResId();
	}

	private static ArrayList<RoutePlanNode> route() {
		// Reads the route input held by the shared data engine. Index 0 is the start and the last
		// node is the end; adding a via point makes three nodes.
		return ((RoutePlanModel) NaviDataEngine.getInstance().getModel("RoutePlanModel")).getRouteInput();
	}

	/** A finger on the navigation map at x, y, lifted after this many milliseconds. */
	private void touchMap(float x, float y, long held) {
		View map = view(R.id.bnav_rg_map);
		// Both events share downTime 0, and the up event is stamped at held. The tests treat 1000
		// ms as the long press that opens the pick-point state and 50 ms as a plain tap.
		map.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
		map.dispatchTouchEvent(MotionEvent.obtain(0, held, MotionEvent.ACTION_UP, x, y, 0));
		// Runs the handlers the touch posted before the test inspects any views.
		idle(0);
	}

	private void tapMap(float x, float y) {
		touchMap(x, y, 50);
	}

	private int width() {
		return activity.getResources().getDisplayMetrics().widthPixels;
	}

	private int height() {
		return activity.getResources().getDisplayMetrics().heightPixels;
	}

	/** A second on, the phone's GPS reports this place. */
	private void drive(double lon, double lat) {
		// Advancing the clock first stamps each fix one second after the previous one on the
		// elapsed-realtime clock.
		idle(1000);
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLongitude(lon);
		here.setLatitude(lat);
		here.setTime(System.currentTimeMillis());
		here.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		// Delivers the fix through the shadow location manager. The idle(0) that follows runs the
		// view updates it triggers.
		shadowOf((LocationManager) activity.getSystemService(Activity.LOCATION_SERVICE)).simulateLocation(here);
		idle(0);
	}

	@Test
	public void routeGuidanceOpensWithTheTurnItsDistanceTheRoadAndTheRemainingDistanceAndTime() {
		open(true);
		// north 1113 m to the corner, then right (east) 853 m to the end, at 10 m/s
		assertEquals(R.drawable.nsdk_drawable_rg_ic_turn_right, icon(R.id.bnav_rg_turn_icon));
		// 1113 m is shown in kilometres with one decimal, while distances under a kilometre appear
		// as whole metres, such as 556米 later.
		assertEquals("1.1公里", text(R.id.bnav_rg_next_dist));
		assertEquals("无名路", text(R.id.bnav_rg_next_road_name));
		// 1113 + 853 = 1966 m, shown as 2.0 km. At 10 m/s that is 197 s, shown as 4 minutes;
		// together with 3 minutes for 141 s and 5 minutes for 282 s elsewhere, this matches
		// minutes rounded up.
		assertEquals("2.0公里", text(R.id.bnav_rg_remain_total_dist));
		assertEquals("4分钟", text(R.id.bnav_rg_remain_total_time));
		// The screen opens with the red icon, the same one the satellite test expects for a count
		// of 2.
		assertEquals(R.drawable.nsdk_drawable_rg_ic_satellite_red, icon(R.id.bnav_rg_ic_satelite_num));
	}

	@Test
	public void buttonsBarHidesAfterItsTimeoutAndEachButtonDoesItsJob() {
		open(true);
		ImageView locate = view(R.id.bnav_rg_btn_location);
		assertEquals(View.VISIBLE, locate.getVisibility());
		// With nothing touched, the bar hides 5000 ms after opening.
		idle(5000);
		assertEquals(View.INVISIBLE, locate.getVisibility());

		// Each row clicks a button and names the icon the location button should then show, and
		// states gives the guidance state expected after the same click. From Car3D the location
		// button goes to North2D and back. Zoom-in and full view enter BrowseMap, where the
		// location button shows the locate-car icon and a click returns to Car3D.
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
			// Every click also brings the bar back and restarts its timer.
			assertEquals(View.VISIBLE, locate.getVisibility());
		}
		// After the one zoom-in, the map sits one level above the 18 it opens at.
		assertEquals(19f, RouteGuideUiManager.getInstance().getMapStatus()._Level, 0);
		// 4999 ms after the last click the bar is still up, and the next millisecond hides it, so
		// the 5000 ms timeout counts from the most recent click.
		idle(4999);
		assertEquals(View.VISIBLE, locate.getVisibility());
		idle(1);
		assertEquals(View.INVISIBLE, locate.getVisibility());

		// more keeps the bar up for a minute
		view(R.id.bnav_rg_btn_more).performClick();
		// 59000 + 1000 ms: after a click on more, the bar stays up exactly 60 s.
		idle(59000);
		assertEquals(View.VISIBLE, locate.getVisibility());
		idle(1000);
		assertEquals(View.INVISIBLE, locate.getVisibility());

		view(R.id.bnav_rg_btn_speed_set).performClick();
		// One click from the starting speed gives speed 2, the same first step the demo test sees.
		assertEquals(R.drawable.nsdk_drawable_rg_ic_speed_2, icon(R.id.bnav_rg_btn_speed_set));

		// refresh plans again from the car to the end
		RoutePlanNode start = route().get(0);
		view(R.id.bnav_rg_btn_net_refresh).performClick();
		// The check is by identity: refreshing puts a new start node into the list. Its geo point
		// stays equal because the car has not moved, and the route still has two nodes.
		assertTrue(start != route().get(0));
		assertEquals(start.mGeoPoint, route().get(0).mGeoPoint);
		assertEquals(2, route().size());

		view(R.id.bnav_rg_btn_its_switch).performClick();
		// Road condition starts off. Each click toggles it and shows a toast.
		assertEquals("实时路况已开启", ShadowToast.getTextOfLatestToast());
		assertEquals(R.drawable.nsdk_drawable_common_ic_map_its_on, icon(R.id.bnav_rg_btn_its_switch));
		view(R.id.bnav_rg_btn_its_switch).performClick();
		assertEquals("实时路况已关闭", ShadowToast.getTextOfLatestToast());

		view(R.id.bnav_rg_btn_quit).performClick();
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		// The quit button only asks for confirmation; the activity finishes once the positive
		// button is pressed and the looper runs.
		assertEquals("确定要退出导航吗？", shadowOf(confirm).getMessage().toString());
		assertFalse(activity.isFinishing());
		confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		idle(0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void withGpsOffTheGpsDialogOffersTheSettings() {
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE);
		// GPS is disabled before open(), so the screen finds it off while starting and shows the
		// prompt at once.
		shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		open(true);
		AlertDialog gps = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("GPS未开启，是否前往设置？", shadowOf(gps).getMessage().toString());
		// On this dialog it is the negative button that opens the location-source settings.
		gps.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
	}

	@Test
	public void aTapOnTheMapBringsTheButtonsBarBack() {
		open(true);
		ImageView locate = view(R.id.bnav_rg_btn_location);
		idle(5000);
		assertEquals(View.INVISIBLE, locate.getVisibility());
		// A short tap at the screen centre, away from the bar, shows the bar again and restarts
		// the same 5000 ms timer.
		tapMap(width() / 2, height() / 2);
		assertEquals(View.VISIBLE, locate.getVisibility());
		idle(5000);
		assertEquals(View.INVISIBLE, locate.getVisibility());
	}

	@Test
	public void guidanceFollowsThePhonesPositionAndArrivingClosesTheScreen() {
		open(true);
		// half way up the first leg: 556 m to the right turn, 1409 m left
		drive(116.727, 39.964);
		assertEquals(R.drawable.nsdk_drawable_rg_ic_turn_right, icon(R.id.bnav_rg_turn_icon));
		assertEquals("556米", text(R.id.bnav_rg_next_dist));
		// Progress is the share of the current leg already covered: 556 of 1113 m is 50.
		assertEquals(50, ((ProgressBar) view(R.id.bnav_rg_nextroad_progress)).getProgress());
		assertEquals("1.4公里", text(R.id.bnav_rg_remain_total_dist));
		// 1409 m at 10 m/s is 141 s, shown as 3 minutes.
		assertEquals("3分钟", text(R.id.bnav_rg_remain_total_time));
		// a little off the second leg, 256 m along it: the end is next
		drive(116.730, 39.9692);
		// 0.003° of longitude at this latitude is about 256 m, leaving 853 − 256 = 597 m. With no
		// turn left, the next distance and the remaining distance are the same.
		assertEquals(R.drawable.nsdk_drawable_rg_ic_turn_dest, icon(R.id.bnav_rg_turn_icon));
		assertEquals("597米", text(R.id.bnav_rg_next_dist));
		assertEquals("597米", text(R.id.bnav_rg_remain_total_dist));
		// With 597 m still to go, no arrival dialog has appeared yet.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		drive(116.7368, 39.969); // 17 m before the end
		// Within 17 m of the end the arrival dialog appears, and its message counts down from 5,
		// once a second.
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		for (int s = 5; s > 0; s--) {
			assertEquals("已到达目的地，" + s + "秒后自动退出", shadowOf(exit).getMessage().toString());
			assertFalse(activity.isFinishing());
			idle(1000);
		}
		// After five seconds the dialog is gone and the screen finishes without any button being
		// pressed.
		assertFalse(exit.isShowing());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void anAssistPointOnTheRouteShowsFromThreeHundredMetresAndHidesOncePassed() {
		open(true);
		CircleProgressImageView slot = view(R.id.bnav_rg_assist_top0_progressbar);
		drive(116.727, 39.9600); // the speed limit at 39.963 is 334 m ahead
		// At 39.9600 the limit is 0.003° ≈ 334 m ahead, beyond the 300 m range, so the slot stays
		// hidden.
		assertEquals(View.GONE, slot.getVisibility());
		drive(116.727, 39.9605);
		// At 39.9605 the limit is 0.0025° ≈ 278 m ahead, which is inside the range.
		assertEquals(View.VISIBLE, slot.getVisibility());
		assertEquals(AssistIconRes.assistTypeIcons[8], icon(R.id.bnav_rg_assist_top0_progressbar));
		assertEquals("60", slot.getText());
		// The ring shows how much of the 300 m has been covered: (300 − 278) / 300 ≈ 7.
		assertEquals(7, slot.getProgress());
		drive(116.727, 39.962);
		// At 39.962 the limit is 111 m ahead: (300 − 111) / 300 = 63.
		assertEquals(63, slot.getProgress());
		// passing it fills the ring first, then removes the icon
		drive(116.727, 39.9635);
		assertEquals(100, slot.getProgress());
		assertEquals(View.VISIBLE, slot.getVisibility());
		// The icon stays while the ring is full and is removed 50 ms later.
		idle(50);
		assertEquals(View.GONE, slot.getVisibility());

		// The main/auxiliary switch replans the route with a toast and then hides itself.
		view(R.id.bnav_rg_main_auxiliary_switch).performClick();
		assertEquals("主辅路发生切换，重新规划路线", ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, view(R.id.bnav_rg_main_auxiliary_switch).getVisibility());
	}

	@Test
	public void tappingTheTurnCardEntersTheHudAndTappingTheHudLeavesIt() {
		open(true);
		// Only the down event is sent. The card does not enter HUD on the touch itself but after a
		// delay.
		view(R.id.bnav_rg_turninfo_card).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertFalse(rg.isHudMode());
		idle(500);
		// Within 500 ms of the press, the state has become HUD.
		assertTrue(rg.isHudMode());
		assertEquals("HUD", RouteGuideFSM.getInstance().getCurrentState());
		// The HUD panel joins the next distance and the road name with a space.
		assertEquals("1.1公里 无名路", text(R.id.bnav_rg_hud_panel));
		// Entering HUD is counted once in the navi preferences, under sp_rg_newer_guide_cnt.
		assertEquals(1, activity.getSharedPreferences("navi", 0).getInt("sp_rg_newer_guide_cnt", 0));
		drive(116.727, 39.964);
		assertEquals("556米 无名路", text(R.id.bnav_rg_hud_panel));

		// A click on the panel leaves HUD within 300 ms and removes the panel from the view
		// hierarchy, so findViewById returns null.
		view(R.id.bnav_rg_hud_panel).performClick();
		idle(300);
		assertFalse(rg.isHudMode());
		assertEquals("Car3D", RouteGuideFSM.getInstance().getCurrentState());
		assertNull(view(R.id.bnav_rg_hud_panel));
		assertTrue(view(R.id.bnav_rg_turninfo_card).isShown());

		drive(116.727, 39.967); // 222 m to the turn
		// A second entry into HUD shows the updated distance. 0.008° north of the start is about
		// 890 m, which leaves about 222 m to the turn.
		view(R.id.bnav_rg_turninfo_card).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
		idle(500);
		assertEquals("222米 无名路", text(R.id.bnav_rg_hud_panel));
		Bundle leftFront = new Bundle();
		leftFront.putInt("resid", R.drawable.nsdk_drawable_rg_ic_turn_left_front);
		// convertSimpleGuideToHud maps the turn drawable given under resid to its HUD counterpart
		// under hud_resid.
		assertEquals(R.drawable.nsdk_drawable_rg_hud_turn_left_front, rg.convertSimpleGuideToHud(leftFront).getInt("hud_resid"));
	}

	@Test
	public void theSystemsNightModeStylesTheViewsAtOpeningAndWhenItChanges() {
		// The qualifier must be set before open(), so that inflation picks the night resources.
		RuntimeEnvironment.setQualifiers("+night");
		open(true);
		assertEquals(R.drawable.nsdk_drawable_common_bg_prj_card_night, background(R.id.bnav_rg_turninfo_card));
		assertEquals(R.drawable.nsdk_drawable_common_bg_prj_card_night, background(R.id.bnav_rg_route_info_panel));
		assertEquals(R.drawable.nsdk_drawable_rg_ic_car3d_night, icon(R.id.bnav_rg_btn_location));
		// A one-second press opens the pick-point view, and its back button is checked in night
		// style.
		touchMap(width() / 2, height() / 2, 1000);
		assertEquals(R.drawable.nsdk_drawable_common_ic_map_back_night, icon(R.id.btn_pickpoint_back));

		RuntimeEnvironment.setQualifiers("+notnight");
		// configurationChange keeps the same activity without finishing it, and the views are
		// restyled for day.
		controller.configurationChange();
		assertFalse(activity.isFinishing());
		assertEquals(R.drawable.nsdk_drawable_common_bg_prj_card_selector, background(R.id.bnav_rg_turninfo_card));
		assertEquals(R.drawable.nsdk_drawable_common_ic_map_back, icon(R.id.btn_pickpoint_back));
	}

	@Test
	public void aLongPressPicksANewEndPointThatChangesTheRouteAndBackLeavesThePick() {
		open(true);
		// the map is centred on the car at level 18, where a pixel is a Mercator metre
		touchMap(width() / 2, height() / 2 - 100, 1000);
		assertEquals("PickPoint", RouteGuideFSM.getInstance().getCurrentState());
		// In the pick-point state, a tap at the same spot raises the set-as-end popup.
		tapMap(width() / 2, height() / 2 - 100);
		TextView popup = view(R.id.bnav_rg_pickpoint_popup);
		assertEquals("设为终点", popup.getText().toString());
		assertEquals(View.VISIBLE, popup.getVisibility());
		view(R.id.btn_confirm_pickpoint).performClick();
		assertEquals(View.GONE, popup.getVisibility());
		ArrayList<RoutePlanNode> route = route();
		assertEquals(2, route.size());
		// These values are degrees times 1e5. 100 px at one Mercator metre per pixel is 100
		// Mercator metres north, about 100 × cos 39.96° ≈ 77 ground metres or 0.00069°. The end
		// therefore moves from 39.959 to 39.95969, and its longitude is unchanged.
		assertEquals(11672700, route.get(1).mGeoPoint.getLongitudeE6(), 1);
		assertEquals(3995969, route.get(1).mGeoPoint.getLatitudeE6(), 1);
		// straight on to the new end, 77 m away; the pick is over
		assertEquals(R.drawable.nsdk_drawable_rg_ic_turn_dest, icon(R.id.bnav_rg_turn_icon));
		// The new end lies 77 m straight ahead, so the next distance and the remaining distance
		// agree.
		assertEquals("77米", text(R.id.bnav_rg_next_dist));
		assertEquals("77米", text(R.id.bnav_rg_remain_total_dist));
		assertEquals("Car3D", RouteGuideFSM.getInstance().getCurrentState());
		// The pick-point controls are removed from the view hierarchy, not just hidden.
		assertNull(view(R.id.btn_confirm_pickpoint));

		// A second long press reopens the pick-point view. Back must then return to Car3D without
		// raising the quit confirmation.
		touchMap(width() / 2, height() / 2, 1000);
		assertTrue(view(R.id.btn_pickpoint_back).isShown());
		activity.onBackPressed();
		assertEquals("Car3D", RouteGuideFSM.getInstance().getCurrentState());
		assertNull(view(R.id.btn_pickpoint_back));
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		// the next guidance's first search is centred around the car (the map's centre), not on the earlier pick
		close();
		open(true);
		activity.onSearchRequested();
		view(R.id.nsdk_rg_space_search_layout_toilet).performClick();
		idle(0);
		Bundle car = JNITools.LL2MC(116.727, 39.959);
		// LL2MC gives the car's position in Mercator units. The search map's centre must lie
		// within 20 of it, and not at the point picked on the previous screen.
		assertEquals(car.getInt("MCx"), RouteGuideUiManager.getInstance().getMapStatus()._CenterPtX, 20);
		assertEquals(car.getInt("MCy"), RouteGuideUiManager.getInstance().getMapStatus()._CenterPtY, 20);
	}

	@Test
	public void theSearchKeyFindsPlacesNearbyATappedOneBecomesAViaPointAndBackResumesGuidance() {
		open(true);
		// The screen handles the search key: the call returns true and the state switches to
		// SpaceSearch.
		assertTrue(activity.onSearchRequested());
		assertEquals("SpaceSearch", RouteGuideFSM.getInstance().getCurrentState());
		idle(0);
		// Once layout has run, the catalog spans the full screen width.
		assertEquals(width(), view(R.id.nsdk_rg_space_search_catalog).getWidth());
		view(R.id.nsdk_rg_space_search_layout_gas_station).performClick();
		// Starting the search shows a dialog, which is closed once the looper runs.
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		idle(0);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		ArrayList<SearchPoi> found = ((PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel")).getPoiList();
		assertEquals(3, found.size()); // the gas stations within 5 km
		for (SearchPoi poi : found) {
			assertTrue(poi.mName, poi.mName.endsWith("加油站"));
		}

		// at level 15 a pixel is 8 Mercator metres; tap 5 px beside the nearest one
		MapStatus map = RouteGuideUiManager.getInstance().getMapStatus();
		// mViewPoint holds degrees times 1e5, hence the division before LL2MC.
		Bundle at = JNITools.LL2MC(found.get(0).mViewPoint.getLongitudeE6() / 1e5, found.get(0).mViewPoint.getLatitudeE6() / 1e5);
		// Screen x grows with Mercator x, but screen y grows downward, hence the minus on the y
		// offset. Each offset is divided by 8 for level 15, and 5 px is added so the tap lands
		// beside the icon rather than on it.
		tapMap(width() / 2 + (at.getInt("MCx") - map._CenterPtX) / 8 + 5, height() / 2 - (at.getInt("MCy") - map._CenterPtY) / 8);
		assertEquals(View.VISIBLE, view(R.id.nsdk_rg_space_search_set_as_via_pt).getVisibility());
		assertEquals("中石化宋庄加油站", text(R.id.nsdk_rg_space_search_via_poi_desc));
		view(R.id.nsdk_rg_space_search_set_as_via_pt).performClick();
		// The tapped station becomes a via point between the start and the end, giving three
		// nodes.
		assertEquals(3, route().size());
		assertEquals(View.VISIBLE, view(R.id.nsdk_rg_space_search_resume_navi).getVisibility());

		// Back leaves the search and resumes guidance along the changed route.
		activity.onBackPressed();
		// north 557 m, then left (west) to the via point, and on to the end: 2820 m
		assertEquals("Car3D", RouteGuideFSM.getInstance().getCurrentState());
		assertNull(view(R.id.nsdk_rg_space_search_resume_navi));
		assertEquals(R.drawable.nsdk_drawable_rg_ic_turn_left, icon(R.id.bnav_rg_turn_icon));
		assertEquals("557米", text(R.id.bnav_rg_next_dist));
		assertEquals("2.8公里", text(R.id.bnav_rg_remain_total_dist));
		// 2820 m at 10 m/s is 282 s, shown as 5 minutes.
		assertEquals("5分钟", text(R.id.bnav_rg_remain_total_time));
	}

	@Test
	public void satelliteCountPicksTheIconColourAndTheDemoShowsNone() {
		open(true);
		// Counts below 3 give red, 3 to 5 give yellow, and 6 and -1 give green.
		int[][] counts = { { 2, R.drawable.nsdk_drawable_rg_ic_satellite_red },
				{ 3, R.drawable.nsdk_drawable_rg_ic_satellite_yellow }, { 5, R.drawable.nsdk_drawable_rg_ic_satellite_yellow },
				{ 6, R.drawable.nsdk_drawable_rg_ic_satellite_green }, { -1, R.drawable.nsdk_drawable_rg_ic_satellite_green } };
		for (int[] c : counts) {
			rg.setMainViewNumber(c[0]);
			assertEquals(c[1], icon(R.id.bnav_rg_ic_satelite_num));
		}
		// After -1 the text still reads 6, so a negative count leaves the last number in place.
		assertEquals("6", text(R.id.bnav_rg_ic_satelite_num_text));
		close();

		// In demo guidance the icon is grey whatever the count, and the number is hidden.
		open(false);
		rg.setMainViewNumber(6);
		assertEquals(R.drawable.nsdk_drawable_rg_ic_satellite_gray, icon(R.id.bnav_rg_ic_satelite_num));
		assertEquals(View.GONE, view(R.id.bnav_rg_ic_satelite_num_text).getVisibility());
	}

	@Test
	public void demoGuidanceButtonsPauseAndCycleTheSpeedAndItsDialogsSaySo() {
		open(false);
		// The demo shows the speed button and hides the road-condition switch.
		assertEquals(View.VISIBLE, view(R.id.bnav_rg_btn_speed_set).getVisibility());
		assertEquals(View.INVISIBLE, view(R.id.bnav_rg_btn_its_switch).getVisibility());
		// In the demo, more toggles between play and pause, and the speed button cycles through 2,
		// 3 and 1.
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
		// The negative button cancels the exit, and the screen keeps running.
		confirm.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		idle(0);
		assertFalse(activity.isFinishing());
		// In the demo, showExitDialog starts a 5-second countdown.
		rg.showExitDialog();
		AlertDialog exit = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("模拟导航结束，5秒后自动退出", shadowOf(exit).getMessage().toString());
		// the system recreates the screen before the countdown ends: the dialog goes with the old one
		controller.recreate();
		assertFalse(exit.isShowing());
	}

	@Test
	public void roadConditionStaysOffWithoutNetwork() {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Activity.CONNECTIVITY_SERVICE);
		// No network is active when the screen opens.
		shadowOf(cm).setActiveNetworkInfo(null);
		open(true);
		view(R.id.bnav_rg_btn_its_switch).performClick();
		assertEquals("网络不可用，无法开启实时路况", ShadowToast.getTextOfLatestToast());
		// The switch stays off and keeps its off icon.
		assertEquals(R.drawable.nsdk_drawable_common_ic_map_its_off, icon(R.id.bnav_rg_btn_its_switch));
	}

	@Test
	public void fullAssistSlotsKeepTheSmallestTypesAndCloseUpWhenOneGoes() {
		open(true);
		int[] slots = { R.id.bnav_rg_assist_top0_progressbar, R.id.bnav_rg_assist_top1_progressbar,
				R.id.bnav_rg_assist_top2_progressbar };
		// With first argument 1, each call offers the icon of the given assist type; the later
		// call with 3 takes one type away again.
		for (int type : new int[] { 2, 5, 9, 4, 10 }) {
			rg.updateFloatView(RGAssistGuideModel.getInstance().getData(1, type, 0));
		}
		// These are the expected slot contents, top to bottom, after the five updates.
		int[] shown = { 2, 4, 9 };
		for (int i = 0; i < 3; i++) {
			assertEquals(AssistIconRes.assistTypeIcons[shown[i]], icon(slots[i]));
		}
		rg.updateFloatView(RGAssistGuideModel.getInstance().getData(3, 2, 0));
		// Removal takes effect after 50 ms. The remaining icons move up one slot and the last slot
		// is hidden.
		idle(50);
		assertEquals(AssistIconRes.assistTypeIcons[4], icon(slots[0]));
		assertEquals(AssistIconRes.assistTypeIcons[9], icon(slots[1]));
		assertEquals(View.GONE, view(slots[2]).getVisibility());
	}
}
