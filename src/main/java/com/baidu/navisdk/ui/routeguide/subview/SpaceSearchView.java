/*
 * Implements the nearby-search panel shown during route guidance, where four category buttons
 * start a POI search around a map point and the results are drawn on a map layer. A click on a
 * category records its index and hex-decoded id, then doSearch builds a SearchCircle and starts an
 * asynchronous query, offline first when local search is available. The registered observer
 * receives the outcome: success draws the points and enables refresh, while an offline failure is
 * retried once online. selectPoi, addViaPoint, showRouteOverview and exitSearchView carry a picked
 * result through becoming a via point and back to navigation, with viaPointSet deciding what the
 * back action does. The constructor registers the observer, so release must be called to remove
 * it.
 */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.navisdk.R;
import com.baidu.navisdk.comapi.base.BNSubject;
import com.baidu.navisdk.comapi.mapcontrol.BNMapController;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcher;
import com.baidu.navisdk.comapi.poisearch.BNPoiSearcherObserver;
import com.baidu.navisdk.comapi.routeplan.BNRoutePlaner;
import com.baidu.navisdk.model.NaviDataEngine;
import com.baidu.navisdk.model.PoiSearchModel;
import com.baidu.navisdk.model.datastruct.SearchCircle;
import com.baidu.navisdk.model.datastruct.SearchPoi;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideStateController;
import com.baidu.navisdk.ui.routeguide.control.RouteGuideUiManager;
import com.baidu.navisdk.ui.routeguide.control.RoutePointPicker;
import com.baidu.navisdk.ui.routeguide.fsm.RouteGuideFSM;
import com.baidu.navisdk.ui.util.TipTool;
import com.baidu.navisdk.util.common.LogUtil;
import com.baidu.navisdk.util.common.NetworkUtils;
import com.baidu.navisdk.util.common.ScreenUtil;
import com.baidu.navisdk.util.jar.JarUtils;
import com.baidu.nplatform.comapi.basestruct.GeoPoint;
import com.baidu.nplatform.comapi.basestruct.MapStatus;
import com.baidu.nplatform.comjni.tools.JNITools;

import java.util.ArrayList;

/**
 * 周边检索子界面
 */
public class SpaceSearchView extends RouteGuideSubView implements View.OnClickListener {

	private static final String TAG = "RouteGuide";

	private Activity activity;

	private View rootView;

	private ViewGroup container;

	private LinearLayout backButton;
	private TextView startNaviText;
	private LinearLayout catalogLayout;

	private RelativeLayout gasStationLayout;
	private ImageView gasStationButton;
	private TextView gasStationText;
	private RelativeLayout toiletLayout;
	private ImageView toiletButton;
	private TextView toiletText;
	private RelativeLayout parkingLayout;
	private ImageView parkingButton;
	private TextView parkingText;
	private RelativeLayout serviceAreaLayout;
	private ImageView serviceAreaButton;
	private TextView serviceAreaText;
	/**
	 * The three dividers between the four catalog buttons; applyDayNightStyle null-checks each
	 * one, so a divider missing from the layout is skipped.
	 */
	private View dividerLines[];

	private RelativeLayout viaPointLayout;
	private TextView viaText;
	private TextView viaPoiDesc;
	private ImageView closeViaButton;
	private LinearLayout resumeNaviLayout;

	private ImageButton refreshButton;

	/**
	 * Indexed by catalogIndex 0 to 3 in the order gas station, toilet, parking, service area, as
	 * set in onClick.
	 */
	private String catalogIds[];
	private String catalogNames[];

	/**
	 * Kept after doSearch so the online retry in the observer and moveMapToPoints reuse the same
	 * centre and radius.
	 */
	private SearchCircle searchCircle;

	/**
	 * Stays -1 until a category is clicked; it picks the search radius and is passed to
	 * updateBkgCache as the layer's category.
	 */
	private int catalogIndex = -1;
	private int catalogId;

	/**
	 * Counts successful searches; while it is 0 the search centres on the picked route point, and
	 * afterwards on the visible map centre.
	 */
	private int searchCount = 0;

	/**
	 * Set by selectPoi and read by addViaPoint; the via-point row that triggers addViaPoint only
	 * becomes visible in selectPoi.
	 */
	private SearchPoi selectedPoi;
	/**
	 * Becomes true in showRouteOverview and false in exitSearchView; it selects which of back and
	 * resume-navigation is shown and what onBackPressed does.
	 */
	private boolean viaPointSet = false;

	// 已有检索结果后才允许刷新
	private boolean mHasSearchResult;

	/**
	 * Wires every view and listener, registers the POI observer and only then adds the inflated
	 * view to the container, so the panel is attached fully prepared.
	 */
	public SpaceSearchView(Activity activity, ViewGroup viewGroup, PickPointListener listener) {

		this.activity = activity;
		this.listener = listener;
		this.container = viewGroup;

		rootView = JarUtils.inflate(activity, R.layout.nsdk_layout_rg_space_search, null);

		backButton = (LinearLayout) rootView.findViewById(R.id.nsdk_rg_space_search_btn_back);
		startNaviText = (TextView) rootView.findViewById(R.id.tv_start_navi);

		catalogLayout = (LinearLayout) rootView.findViewById(R.id.nsdk_rg_space_search_catalog);

		gasStationLayout = (RelativeLayout) rootView.findViewById(R.id.nsdk_rg_space_search_layout_gas_station);
		gasStationButton = (ImageView) rootView.findViewById(R.id.nsdk_rg_space_search_gas_station_btn);
		gasStationText = (TextView) rootView.findViewById(R.id.nsdk_rg_space_search_gas_station_tv);

		toiletLayout = (RelativeLayout) rootView.findViewById(R.id.nsdk_rg_space_search_layout_toilet);
		toiletButton = (ImageView) rootView.findViewById(R.id.nsdk_rg_space_search_toilet_btn);
		toiletText = (TextView) rootView.findViewById(R.id.nsdk_rg_space_search_toilet_tv);

		parkingLayout = (RelativeLayout) rootView.findViewById(R.id.nsdk_rg_space_search_layout_parking);
		parkingButton = (ImageView) rootView.findViewById(R.id.nsdk_rg_space_search_parking_btn);
		parkingText = (TextView) rootView.findViewById(R.id.nsdk_rg_space_search_parking_tv);

		serviceAreaLayout = (RelativeLayout) rootView.findViewById(R.id.nsdk_rg_space_search_layout_service_area);
		serviceAreaButton = (ImageView) rootView.findViewById(R.id.nsdk_rg_space_search_service_area_btn);
		serviceAreaText = (TextView) rootView.findViewById(R.id.nsdk_rg_space_search_service_area_tv);

		dividerLines = new View[3];
		dividerLines[0] = rootView.findViewById(R.id.nsdk_rg_space_search_line_iv1);
		dividerLines[1] = rootView.findViewById(R.id.nsdk_rg_space_search_line_iv2);
		dividerLines[2] = rootView.findViewById(R.id.nsdk_rg_space_search_line_iv3);

		viaPointLayout = (RelativeLayout) rootView.findViewById(R.id.nsdk_rg_space_search_set_as_via_pt);
		viaText = (TextView) rootView.findViewById(R.id.nsdk_rg_via_tx);
		viaPoiDesc = (TextView) rootView.findViewById(R.id.nsdk_rg_space_search_via_poi_desc);
		closeViaButton = (ImageView) rootView.findViewById(R.id.nsdk_rg_space_search_close_via_btn);
		resumeNaviLayout = (LinearLayout) rootView.findViewById(R.id.nsdk_rg_space_search_resume_navi);

		viaPointLayout.setVisibility(View.GONE);
		// Starts with the back button visible and the resume-navigation button hidden, since no
		// via point has been set yet.
		switchBackAndResume(false);

		// Refresh starts invisible, not clickable and with the disabled icon; the observer's
		// success branch is what makes it clickable and swaps in the normal icon.
		refreshButton = (ImageButton) rootView.findViewById(R.id.nsdk_rg_btn_search_refresh);
		// 初始隐藏刷新按钮
		refreshButton.setVisibility(View.INVISIBLE);
		refreshButton.setClickable(false);
		setRefreshIcon(R.drawable.nsdk_drawable_rg_space_search_refresh_disabled);

		refreshButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Refresh is routed through the state controller rather than calling doSearch
				// directly; retrySearch itself only searches once a result has arrived.
				RouteGuideStateController.getInstance().refreshPoiView();
			}
		});

		catalogIds = JarUtils.getResources().getStringArray(R.array.nsdk_rg_space_catalog_id);
		catalogNames = JarUtils.getResources().getStringArray(R.array.nsdk_rg_space_catalog_name);

		backButton.setOnClickListener(this);
		gasStationLayout.setOnClickListener(this);
		toiletLayout.setOnClickListener(this);
		parkingLayout.setOnClickListener(this);
		serviceAreaLayout.setOnClickListener(this);
		closeViaButton.setOnClickListener(this);
		viaPointLayout.setOnClickListener(this);
		resumeNaviLayout.setOnClickListener(this);

		// The observer stays registered until release calls deleteObserver, so each instance must
		// be released to stop receiving search events.
		BNPoiSearcher.getInstance().setObserver(searchObserver);

		mHasSearchResult = false;

		container.addView(rootView);

	}

	/**
	 * rootView is null after release, so show and hide only change visibility while the view still
	 * exists.
	 */
	@Override
	public void show() {
		if (rootView != null) {
			rootView.setVisibility(View.VISIBLE);
		}
		super.show();
	}

	@Override
	public void hide() {
		if (rootView != null) {
			rootView.setVisibility(View.GONE);
		}
		super.hide();
	}

	/**
	 * 无论这个view是否show出来了，都应该将它销毁
	 */
	public void release() {
		// Removes the view only when both are present, then nulls rootView so a second release or
		// later show/hide leaves the container alone.
		if (container != null && rootView != null) {
			container.removeView(rootView);
			rootView = null;
		}
		BNPoiSearcher.getInstance().deleteObserver(searchObserver);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();

		if (R.id.nsdk_rg_space_search_btn_back == id) {
			onBackPressed();
		} else if (R.id.nsdk_rg_space_search_layout_gas_station == id) {
			// Catalog ids are stored as hex digits without a prefix, so a resource string such as
			// "12" decodes as 0x12, that is 18.
			catalogId = Integer.decode("0x" + catalogIds[0]);
			catalogIndex = 0;
			doSearch();
		} else if (R.id.nsdk_rg_space_search_layout_toilet == id) {
			catalogId = Integer.decode("0x" + catalogIds[1]);
			catalogIndex = 1;
			doSearch();
		} else if (R.id.nsdk_rg_space_search_layout_parking == id) {
			catalogId = Integer.decode("0x" + catalogIds[2]);
			catalogIndex = 2;
			doSearch();
		} else if (R.id.nsdk_rg_space_search_layout_service_area == id) {
			catalogId = Integer.decode("0x" + catalogIds[3]);
			catalogIndex = 3;
			doSearch();
		} else if (R.id.nsdk_rg_space_search_close_via_btn == id) {
			viaPointLayout.setVisibility(View.GONE);
		} else if (R.id.nsdk_rg_space_search_set_as_via_pt == id) {
			addViaPoint();
		} else if (R.id.nsdk_rg_space_search_resume_navi == id) {
			exitSearchView();
		}
	}

	/**
	 * Every path that will not produce an observer callback dismisses the progress dialog here;
	 * otherwise the observer dismisses it.
	 */
	private void doSearch() {

		if (viaPointLayout != null) {
			viaPointLayout.setVisibility(View.GONE);
		}
		// 显示等待对话框
		RouteGuideStateController.getInstance().showProgressDialog(
				JarUtils.getResources().getString(R.string.nsdk_string_rg_space_search_ing));

		// cancel last query(if is searching)
		BNPoiSearcher.getInstance().cancelQuery();

		// The first search prefers the point picked on the route and falls back to the screen
		// centre when that point is invalid. Later searches always use the centre, so the user can
		// pan and refresh. With a 1080x1920 screen and a 60 px status bar the centre is (540,
		// 930).
		GeoPoint geoPoint;

		int top = ScreenUtil.getStatusBarHeight(activity);
		if (searchCount == 0) {
			geoPoint = RoutePointPicker.getInstance().getPickedPoint();
			if (!geoPoint.isValid()) {
				// 计算图面中心位置
				geoPoint = RouteGuideUiManager.getInstance().getGeoPosByScreenPos(ScreenUtil.getWidth(activity) / 2,
						(ScreenUtil.getHeight(activity) - top) / 2);
			}
		} else {
			// 计算图面中心位置
			geoPoint = RouteGuideUiManager.getInstance().getGeoPosByScreenPos(ScreenUtil.getWidth(activity) / 2,
					(ScreenUtil.getHeight(activity) - top) / 2);
		}

		// 设置要检索的圆
		int radius;
		// Index 3, the service area category, searches a 60000 radius, and every other category
		// searches 5000.
		if (catalogIndex == 3) {
			// 高速服务区
			radius = 60000;
		} else {
			// 5km
			radius = 5000;
		}
		searchCircle = new SearchCircle(geoPoint, radius);

		// Offline mode 0 is used whenever local search was created successfully, and mode 1
		// otherwise; offline asks for up to 100 results and online for up to 20.
		boolean isSupportLocalSearch = BNPoiSearcher.getInstance().isCreateSuccess(0);
		LogUtil.e(TAG, "searchSpace. isSupportLocalSearch = " + isSupportLocalSearch);

		int netMode;
		if (isSupportLocalSearch) {
			// offline first
			LogUtil.e(TAG, "searchSpace. asynGetPoiByPoint, netMode = NL_Net_Mode_OffLine");
			netMode = 0;
		} else {
			// online
			LogUtil.e(TAG, "searchSpace. asynGetPoiByPoint, netMode = NL_Net_Mode_OnLine");
			netMode = 1;
		}

		int poiMaxCount = 0;
		if (netMode == 0) {
			// offline
			poiMaxCount = 100;
		} else if (netMode == 1) {
			// online
			poiMaxCount = 20;
		}

		// A network check is needed only for online mode, since an offline query can run without a
		// connection.
		if (NetworkUtils.isNetworkAvailable(activity) == false && netMode == 1) {
			TipTool.onCreateToastDialog(activity,
					JarUtils.getResources().getString(R.string.nsdk_string_rg_space_search_network_error));
			RouteGuideStateController.getInstance().dismissProgressDialog();
		} else {
			LogUtil.e(TAG, "searchSpace by catalog:" + catalogId + " center:" + searchCircle + " in netMode:" + netMode);
			boolean ret = BNPoiSearcher.getInstance()
					.asynSpaceSearchByCatalog(catalogId, searchCircle, poiMaxCount, netMode);
			// A false return means no query was started, so no callback will close the dialog.
			if (ret == false) {
				RouteGuideStateController.getInstance().dismissProgressDialog();
			}
		}
	}

	/**
	 * Does nothing before the first successful result, so refresh cannot start a search with no
	 * category chosen.
	 */
	public void retrySearch() {
		if (mHasSearchResult) {
			doSearch();
		}
	}

	/**
	 * Receives the POI searcher's events; only type 3 with event 258, logged as success, or 259,
	 * logged as failure, is handled.
	 */
	private BNPoiSearcherObserver searchObserver = new BNPoiSearcherObserver() {

		@Override
		public void update(BNSubject o, int type, int event, Object arg) {

			LogUtil.e(TAG, "event:" + event);

			final String msg;
			switch (type) {
			case 3:
				switch (event) {
				case 258:
					LogUtil.e(TAG,
							"searchSpace. asynSpaceSearchByCatalog success, netmode = "
									+ ((SearchArg) arg).mNetMode);
					if (((SearchArg) arg).mPoiList.size() > 0) {
						msg = JarUtils.getResources().getString(
								R.string.nsdk_string_rg_space_search_result_tip_head)
								+ ((SearchArg) arg).mPoiList.size()
								+ JarUtils.getResources().getString(R.string.nsdk_string_rg_space_search_result_tip_tail);
					} else {
						msg = JarUtils.getResources().getString(R.string.nsdk_string_rg_space_search_no_result);
					}
					// drawBackgroundLayer
					updateBackgroundLayer(((SearchArg) arg).mPoiList);
					// On success the dialog closes, the count tip shows, refresh turns clickable
					// with the normal icon, and searchCount grows so the next search uses the map
					// centre.
					RouteGuideStateController.getInstance().dismissProgressDialog();
					TipTool.onCreateToastDialog(activity, msg);
					setRefreshIcon(R.drawable.nsdk_drawable_rg_space_search_refresh_normal);

					mHasSearchResult = true;
					refreshButton.setClickable(true);
					searchCount++;
					break;
				// Failure handling depends on the mode that failed: an offline failure is retried
				// once online with 20 results and mode 1. A failure in mode 1 cannot retry again,
				// so it ends with a toast.
				case 259:
					LogUtil.e(TAG,
							"searchSpace. asynSpaceSearchByCatalog failed, netmode = "
									+ ((SearchArg) arg).mNetMode);
					if (((SearchArg) arg).mNetMode == 0) {
						// local fail, try online
						if (!NetworkUtils.isNetworkAvailable(activity)) {
							// no network, return
							TipTool.onCreateToastDialog(activity,
									JarUtils.getResources()
											.getString(R.string.nsdk_string_rg_space_search_network_error));
							RouteGuideStateController.getInstance().dismissProgressDialog();
						} else {
							LogUtil.e(TAG, "searchSpace. asynSpaceSearchByCatalog try ONLINE");
							// The retry reuses catalogId and searchCircle from the last doSearch,
							// so both must not change between the query and its callback.
							boolean ret = BNPoiSearcher.getInstance()
									.asynSpaceSearchByCatalog(catalogId, searchCircle, 20, 1);
							if (ret == false) {
								RouteGuideStateController.getInstance().dismissProgressDialog();
							}
						}
					} else {
						// online fail, return
						LogUtil.e(TAG, "searchSpace. asynSpaceSearchByCatalog failed when ONLINE");
						TipTool.onCreateToastDialog(activity,
								JarUtils.getResources().getString(R.string.nsdk_string_rg_space_search_failed));
						RouteGuideStateController.getInstance().dismissProgressDialog();
					}
					break;
				default:
					break;
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * An empty list clears the cache and layer 4 and leaves the map where it is; a non-empty list
	 * shows layer 4, fills the cache with each POI's view point and recentres the map.
	 */
	private void updateBackgroundLayer(ArrayList<SearchPoi> poiList) {
		LogUtil.e(TAG, "updateBkgLayer()");
		ArrayList<GeoPoint> geoPts = new ArrayList<GeoPoint>();
		if (poiList.size() == 0) {
			// delete all items
			BNPoiSearcher.getInstance().updateBkgCache(geoPts, catalogIndex);
			BNPoiSearcher.getInstance().clearBkgCache();
			RouteGuideUiManager.getInstance().clearLayer(4);
		} else {
			for (SearchPoi poi : poiList) {
				geoPts.add(poi.mViewPoint);
			}
			BNMapController.getInstance().showLayer(4, true);
			// draw all items
			BNPoiSearcher.getInstance().updateBkgCache(geoPts, catalogIndex);
			BNMapController.getInstance().updateLayer(4);
			moveMapToPoints(poiList);
		}

	}

	/**
	 * Centres on the search circle's centre, not on the results, at level 15 in a flat 2D view.
	 * The status is applied with 500 as the second argument, against 300 in selectPoi.
	 */
	private void moveMapToPoints(ArrayList<SearchPoi> poiList) {
		MapStatus mapStatus = RouteGuideUiManager.getInstance().getMapStatus();
		if (mapStatus != null) {
			// The E6 coordinates are divided by 100000.0 before LL2MC, and the returned bundle
			// supplies the MCx and MCy values used as the map centre.
			Bundle b = JNITools.LL2MC(searchCircle.mCenter.getLongitudeE6() / 100000.0,
					searchCircle.mCenter.getLatitudeE6() / 100000.0);
			mapStatus._CenterPtX = b.getInt("MCx");
			mapStatus._CenterPtY = b.getInt("MCy");
			mapStatus._Level = 15.0f;

			mapStatus._Rotation = 1;
			// 2D
			mapStatus._Overlooking = 0;
			// 2D状态下没有偏移量
			mapStatus._Xoffset = 0L;
			mapStatus._Yoffset = 0L;
		}
		// Runs even when getMapStatus returned null, passing that null on unchanged.
		RouteGuideUiManager.getInstance().setMapStatus(mapStatus, 500);
	}

	/**
	 * Callers must invoke this after the constructor has found refreshButton.
	 */
	public void setRefreshIcon(int resId) {
		refreshButton.setImageDrawable(JarUtils.getResources().getDrawable(resId));
	}

	/**
	 * Hiding uses GONE, unlike the INVISIBLE used at construction, so a hidden refresh button
	 * frees its layout space.
	 */
	public void setRefreshVisible(boolean bShow) {
		if (refreshButton != null) {
			if (bShow) {
				refreshButton.setVisibility(View.VISIBLE);
			} else {
				refreshButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Reads results from the shared PoiSearchModel instead of the observer's list, so the index
	 * must refer to that model's list.
	 */
	public void selectPoi(int poiIndex) {

		LogUtil.e(TAG, "poiIndex = " + poiIndex);

		PoiSearchModel poiSearchModel = (PoiSearchModel) NaviDataEngine.getInstance().getModel("PoiSearchModel");
		selectedPoi = new SearchPoi();
		// An index is accepted only up to size minus 1; with 5 results indices 0 to 4 pass, and an
		// empty list rejects every index, leaving selectedPoi as a new empty SearchPoi.
		if (poiSearchModel.getPoiList() != null && poiIndex <= poiSearchModel.getPoiList().size() - 1) {
			selectedPoi = poiSearchModel.getPoiList().get(poiIndex);

			// Recentres on the chosen POI in 2D while keeping the current zoom level, since _Level
			// is not set here.
			MapStatus mapStatus = RouteGuideUiManager.getInstance().getMapStatus();
			if (mapStatus != null) {
				Bundle b = JNITools.LL2MC(selectedPoi.mViewPoint.getLongitudeE6() / 100000.0,
						selectedPoi.mViewPoint.getLatitudeE6() / 100000.0);
				mapStatus._CenterPtX = b.getInt("MCx");
				mapStatus._CenterPtY = b.getInt("MCy");
				mapStatus._Rotation = 1;
				// 2D
				mapStatus._Overlooking = 0;
				// 2D状态下没有偏移量
				mapStatus._Xoffset = 0L;
				mapStatus._Yoffset = 0L;
			}
			RouteGuideUiManager.getInstance().setMapStatus(mapStatus, 300);

			// Shows the via-point row with the POI name, and resume navigation instead of back if
			// a via point was already set.
			viaPointLayout.setVisibility(View.VISIBLE);
			switchBackAndResume(viaPointSet);
			closeViaButton.setVisibility(View.VISIBLE);
			viaPoiDesc.setText(selectedPoi.mName);
		}
	}

	/**
	 * selectedPoi comes from the last selectPoi; a failed add is only logged, with no message to
	 * the user.
	 */
	private void addViaPoint() {

		boolean ret = RoutePointPicker.getInstance().addViaPtToCalcRoute(selectedPoi);
		if (!ret) {
			LogUtil.e(TAG, "addViaPtToCalcRoute Failed");
		}
	}

	/**
	 * Marks the via point as set so back now resumes navigation, zooms to the whole route and
	 * adjusts layers 3, 4 and 14 through the UI manager.
	 */
	public void showRouteOverview() {
		viaPointSet = true;
		switchBackAndResume(true);
		zoomToRouteBounds();
		RouteGuideUiManager.getInstance().updateLayer(3);
		RouteGuideUiManager.getInstance().setLayerVisible(3, true);
		RouteGuideUiManager.getInstance().setLayerVisible(4, true);
		RouteGuideUiManager.getInstance().setLayerVisible(14, false);
	}

	private void zoomToRouteBounds() {
		BNRoutePlaner.getInstance().zoomToRouteBound();
	}

	/**
	 * Sends the same FSM event string as the plain back branch, then restarts navigation and
	 * guidance and clears viaPointSet so the next back is a plain back.
	 */
	private void exitSearchView() {
		RouteGuideFSM.getInstance().run("[\u8fd4\u56de]\u6309\u94ae\u70b9\u51fb");
		// 继续导航和引导
		RouteGuideStateController.getInstance().startNavigation();
		RouteGuideStateController.getInstance().startRouteGuidance();
		viaPointSet = false;
	}

	// back处理
	public void onBackPressed() {
		// After a via point is added, back must also restart navigation, so it goes through
		// exitSearchView; otherwise only the FSM event is sent.
		if (viaPointSet) {
			exitSearchView();
		} else {
			RouteGuideFSM.getInstance().run("[\u8fd4\u56de]\u6309\u94ae\u70b9\u51fb");
		}
	}

	// 设置日夜模式
	public void applyDayNightStyle(boolean isDay) {

		// Any missing view aborts the whole restyle, so a partly built panel keeps its previous
		// style.
		if (backButton == null || refreshButton == null || catalogLayout == null
				|| viaPointLayout == null || gasStationText == null || toiletText == null || serviceAreaText == null
				|| parkingText == null || viaText == null || viaPoiDesc == null || startNaviText == null) {
			return;
		}

		backButton.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(
				R.drawable.nsdk_drawable_common_bg_prj_card_selector) : JarUtils.getResources().getDrawable(
				R.drawable.nsdk_drawable_common_bg_prj_card_night));
		refreshButton.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(
				R.drawable.nsdk_drawable_common_bg_prj_card_selector) : JarUtils.getResources().getDrawable(
				R.drawable.nsdk_drawable_common_bg_prj_card_night));

		// A clickable button shows the normal refresh icon by day and the disabled one by night;
		// one not clickable yet shows the disabled icon.
		if (refreshButton.isClickable()) {
			refreshButton.setImageDrawable(isDay ? JarUtils.getResources().getDrawable(
					R.drawable.nsdk_drawable_rg_space_search_refresh_normal) : JarUtils.getResources().getDrawable(
					R.drawable.nsdk_drawable_rg_space_search_refresh_disabled));
		} else {
			refreshButton.setImageDrawable(JarUtils.getResources().getDrawable(
					R.drawable.nsdk_drawable_rg_space_search_refresh_disabled));
		}

		catalogLayout.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(
				R.drawable.nsdk_drawable_common_bg_prj_card_selector) : JarUtils.getResources().getDrawable(
				R.drawable.nsdk_drawable_common_bg_prj_card_night));
		viaPointLayout.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(
				R.drawable.nsdk_drawable_common_bg_prj_card_selector) : JarUtils.getResources().getDrawable(
				R.drawable.nsdk_drawable_common_bg_prj_card_night));

		// 加油站 厕所 停车场 高速服务区字体颜色和背景
		gasStationLayout.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(
				R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj) : JarUtils.getResources().getDrawable(
				R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_night));
		toiletLayout.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(
				R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj) : JarUtils.getResources().getDrawable(
				R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_night));
		serviceAreaLayout.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(
				R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj) : JarUtils.getResources().getDrawable(
				R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_night));
		parkingLayout.setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(
				R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj) : JarUtils.getResources().getDrawable(
				R.drawable.nsdk_drawable_rg_bg_space_search_catalog_prj_night));

		// The four catalog labels share one day/night colour pair, which startNaviText below also
		// uses; the via labels have their own pairs.
		gasStationText.setTextColor(isDay ? 0xFF3F484B : 0xFF88969E);
		toiletText.setTextColor(isDay ? 0xFF3F484B : 0xFF88969E);
		serviceAreaText.setTextColor(isDay ? 0xFF3F484B : 0xFF88969E);
		parkingText.setTextColor(isDay ? 0xFF3F484B : 0xFF88969E);

		viaText.setTextColor(isDay ? 0xFF3F484B : 0xFF7D8487);
		viaPoiDesc.setTextColor(isDay ? 0xFF333333 : 0xFFB2DDC1);

		// At night the catalog icons switch to their disabled drawables.
		toiletButton.setImageDrawable(isDay ? JarUtils.getResources().getDrawable(
				R.drawable.nsdk_drawable_rg_space_search_toilet_normal) : JarUtils.getResources().getDrawable(
				R.drawable.nsdk_drawable_rg_space_search_toilet_disabled));
		gasStationButton.setImageDrawable(isDay ? JarUtils.getResources().getDrawable(
				R.drawable.nsdk_drawable_rg_space_search_gas_station_normal) : JarUtils.getResources().getDrawable(
				R.drawable.nsdk_drawable_rg_space_search_gas_station_disabled));

		parkingButton.setImageDrawable(isDay ? JarUtils.getResources().getDrawable(
				R.drawable.nsdk_drawable_rg_space_search_parking_normal) : JarUtils.getResources().getDrawable(
				R.drawable.nsdk_drawable_rg_space_search_parking_disabled));
		serviceAreaButton.setImageDrawable(isDay ? JarUtils.getResources().getDrawable(
				R.drawable.nsdk_drawable_rg_space_search_service_area_normal) : JarUtils.getResources().getDrawable(
				R.drawable.nsdk_drawable_rg_space_search_service_area_disabled));

		startNaviText.setTextColor(isDay ? 0xFF3F484B : 0xFF88969E);

		// 分割线
		for (int i = 0; i < dividerLines.length; i++) {
			if (dividerLines[i] != null) {
				dividerLines[i].setBackgroundDrawable(isDay ? JarUtils.getResources().getDrawable(
						R.drawable.nsdk_drawable_rg_line_vertical) : JarUtils.getResources().getDrawable(
						R.drawable.nsdk_drawable_rg_line_vertical_night));
			}
		}

	}

	/**
	 * The two controls swap visibility, so exactly one is visible when both exist; INVISIBLE keeps
	 * the other's layout space, so the bar does not shift.
	 */
	private void switchBackAndResume(boolean isShowVia) {
		if (resumeNaviLayout != null && backButton != null) {
			if (isShowVia) {
				resumeNaviLayout.setVisibility(View.VISIBLE);
				backButton.setVisibility(View.INVISIBLE);
			} else {
				resumeNaviLayout.setVisibility(View.INVISIBLE);
				backButton.setVisibility(View.VISIBLE);
			}
		}
	}

}
