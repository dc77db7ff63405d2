/*
 * Shows points of interest on a Baidu map and lets the user filter them, open a detail page for
 * one, or navigate to one. onCreate sets up the map, the hidden popup and the buttons, then
 * requests the full point list. connectFinish stores the reply in the inherited list, and addPoi
 * turns that list into a marker overlay. Tapping a marker fills the popup and records the end
 * coordinates, while the location listener keeps refreshing the start coordinates. The navigation
 * button needs both, plus the engine-ready flag set by the engine init listener; the location
 * client runs from onResume until onPause.
 */
package mobile.songzh.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.lbsapi.auth.LBSAuthManagerListener;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.navisdk.BNaviEngineManager;
import com.baidu.navisdk.BNaviPoint;
import com.baidu.navisdk.BaiduNaviManager;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import mobile.message.converter.JsonMessageConverter;
import mobile.message.converter.MessageConverter;
import mobile.songzh.network.NetworkAvailable;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMap extends NetworkAvailable {
    private MapView mMapView = null;
    private MapController mMapController = null;
    private View mPopView = null;
    private EditText editText_search_keyword;
    private ImageButton button01, button02, button03, button04, button06;
    private Button button07, button08, button09;
    /**
     * 地图上显示的item列表
     */
    private List<OverlayItem> mGeoList;
    private TextView textview_01, textview_02;
    private ImageView imageview;
    private RelativeLayout relativeLayout_map, relativeLayout_popview;
    /**
     * Sent as the page size of the point-list request, together with start "1".
     */
    private int limit = 65535;
    /**
     * Current position in degrees, written by the location listener; 0 means no fix yet, and the
     * navigation button checks for that.
     */
    private double startLat = 0;
    private double startLon = 0;
    /**
     * Destination in degrees, taken from the last tapped marker and reset to 0 by a tap on the
     * map, which the navigation button treats as no destination.
     */
    private double endLat = 0;
    private double endLon = 0;
    /**
     * Set only by the navigation engine's success callback; both navigation checks in the click
     * listener require it.
     */
    private boolean mIsEngineInitSuccess = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The map manager is stored on the application, so it is created and initialised once and
        // reused by later creations of this activity; it is set up before setContentView inflates
        // the layout that holds the map view.
        MapApiApp app = (MapApiApp) getApplication();
        if (app.mBMapManager == null) {
            app.mBMapManager = new BMapManager(this);
            /**
             * 如果BMapManager没有初始化则初始化BMapManager
             */
            app.mBMapManager.init(new MapApiApp.MyGeneralListener());
        }
        setContentView(R.layout.sz_map);

        // Image options for the popup thumbnail: a stub image while loading, with memory and disk
        // caching.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.bg_pic_loading_x).cacheInMemory()
                .cacheOnDisc().build();

        // Starts the navigation engine with the external storage path, which getSdcardDir returns
        // as null when no card is mounted; the outcome reaches mNaviEngineInitListener.
        BaiduNaviManager.getInstance().initEngine(this, getSdcardDir(), mNaviEngineInitListener, new LBSAuthManagerListener() {
            @Override
            public void onAuthResult(int i, String s) {
            }
        });
        mMapView = (MapView) findViewById(R.id.bmapView);
        mMapController = mMapView.getController();
        /**
         * 设置地图缩放级别及是否响应点击事件
         */
        mMapView.getController().setZoom(16);
        mMapView.getController().enableClick(true);
        /**
         * 设置地图中心点
         */
        mMapController.setCenter(new GeoPoint(39959118, 116727088));
        // Only sends the request; markers appear once connectFinish receives the reply.
        londData();

        // The popup is added once with no geographic anchor and kept hidden; onTap later moves it
        // onto a tapped marker and shows it.
        mPopView = super.getLayoutInflater().inflate(R.layout.popview, null);
        mMapView.addView(mPopView, new MapView.LayoutParams(
                MapView.LayoutParams.WRAP_CONTENT,
                MapView.LayoutParams.WRAP_CONTENT, null,
                MapView.LayoutParams.TOP_LEFT));
        mPopView.setVisibility(View.GONE);
        textview_01 = (TextView) mPopView
                .findViewById(R.id.textview_mappop_01);
        textview_02 = (TextView) mPopView
                .findViewById(R.id.textview_mappop_02);
        imageview = (ImageView) mPopView
                .findViewById(R.id.imageview_mappop_head);
        relativeLayout_popview = (RelativeLayout) mPopView
                .findViewById(R.id.relativeLayout_popview);

        relativeLayout_map = (RelativeLayout) findViewById(R.id.relativeLayout_map);
        editText_search_keyword = (EditText) findViewById(R.id.editText_search_keyword);
        button01 = (ImageButton) findViewById(R.id.button_map_01);
        button02 = (ImageButton) findViewById(R.id.button_map_02);
        button03 = (ImageButton) findViewById(R.id.button_map_03);
        button04 = (ImageButton) findViewById(R.id.button_map_04);
        button06 = (ImageButton) findViewById(R.id.button_map_06);
        button07 = (Button) findViewById(R.id.button_search);
        button08 = (Button) findViewById(R.id.button_map_navigation);
        button09 = (Button) findViewById(R.id.button_map_search);
        // All eight buttons share one listener, which dispatches on the view id.
        button01.setOnClickListener(clickListener);
        button02.setOnClickListener(clickListener);
        button03.setOnClickListener(clickListener);
        button04.setOnClickListener(clickListener);
        button06.setOnClickListener(clickListener);
        button07.setOnClickListener(clickListener);
        button08.setOnClickListener(clickListener);
        button09.setOnClickListener(clickListener);
    }

    /**
     * Builds the request body for the point list and sends it to the map-list endpoint; the
     * response is handled later in connectFinish. A JSONException is only printed, so the request
     * still goes out with whichever fields were already put.
     */
    private void londData() {
        JSONObject params = new JSONObject();
        try {
            params.put("lang", "zh-CN");
            params.put("start", "1");
            params.put("limit", limit);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        startConnection(params.toString(), true, "/message/mapList");
    }

    @Override
    public void connectFinish() {
        // The reply is parsed as a map. statusCode 0 means success: its poiList becomes the
        // inherited list and is shown in full with filter "01". Any other code shows statusMessage
        // as a toast. A reply that does not parse leaves the list unchanged, and the progress
        // indicator is dismissed either way.
        String result = getResult();
        MessageConverter converter = new JsonMessageConverter();
        if (converter.convertStringToMap(result) != null) {
            if ((Integer) (converter.convertStringToMap(result).get(
                    "statusCode")) == 0) {
                list = (ArrayList<Map<String, Object>>) (converter.convertStringToMap(result).get("poiList"));
                addPoi(list, "01");
            } else {
                MyToast(converter.convertStringToMap(result)
                        .get("statusMessage").toString());
            }
        }
        netConnectProgressCancel();
    }

    /**
     * 添加POI点
     *
     * @param list
     */
    private void addPoi(ArrayList<Map<String, Object>> list, String typeid) {
        // Rebuilds the whole overlay from list, keeping only items that match typeid. "01" keeps
        // every item; otherwise an item is kept when its typeid equals the filter or its name
        // contains it. For example, filter "03" keeps type 03 items plus any item whose name
        // contains "03", and an empty search string keeps every item, since every name contains
        // the empty string. The popup is hidden first so it does not point at a marker that may be
        // gone.
        mPopView.setVisibility(View.GONE);
        mGeoList = new ArrayList<OverlayItem>();
        for (int i = 0; i < list.size(); i++) {
            // Degrees are scaled to microdegrees and truncated, so 39.959118 becomes 39959118.
            double mLat1 = Double.parseDouble(list.get(i).get("lat").toString());
            double mLon1 = Double.parseDouble(list.get(i).get("lon").toString());
            GeoPoint p = new GeoPoint((int) (mLat1 * 1E6), (int) (mLon1 * 1E6));
            Drawable mark2 = getResources().getDrawable(
                    R.drawable.map_click2);
            Drawable mark3 = getResources().getDrawable(
                    R.drawable.map_click3);
            Drawable mark4 = getResources().getDrawable(
                    R.drawable.map_click4);
            Drawable mark6 = getResources().getDrawable(
                    R.drawable.map_click6);
            Drawable mark7 = getResources().getDrawable(
                    R.drawable.map_click7);
            // The snippet packs id, thumbnail and evaluatenum as id=thumbnail=count; onTap splits
            // it back apart.
            OverlayItem item = new OverlayItem(p, list.get(i).get("name")
                    .toString(), list.get(i).get("id") + "="
                    + list.get(i).get("thumbnail") + "="
                    + list.get(i).get("evaluatenum"));
            // Type 02 items whose name carries the art-festival tag, in full-width or half-width
            // brackets, get their own marker; types other than 02, 03, 04 and 06 get no marker
            // here.
            if (list.get(i).get("typeid").toString().equals("02")) {
                if (list.get(i).get("name").toString().contains("（艺术节）")
                        || list.get(i).get("name").toString().contains("(艺术节)")) {
                    item.setMarker(mark7);
                } else {
                    item.setMarker(mark2);
                }
            } else if (list.get(i).get("typeid").toString().equals("03")) {
                item.setMarker(mark3);
            } else if (list.get(i).get("typeid").toString().equals("04")) {
                item.setMarker(mark4);
            } else if (list.get(i).get("typeid").toString().equals("06")) {
                item.setMarker(mark6);
            }
            if (typeid.equals("01")) {
                mGeoList.add(item);
            } else if (typeid.equals(list.get(i).get("typeid").toString())) {
                mGeoList.add(item);
            } else if (list.get(i).get("name").toString().contains(typeid)) {
                mGeoList.add(item);
            }
            //添加一个 OverlayItem 到 mGeoList
        }
        // This drawable is only the overlay's constructor argument; per-item markers were already
        // set above.
        Drawable mark = getResources().getDrawable(R.drawable.map_click2);
        // 用 OverlayItem 准备 Overlay 数据
        OverlayTest itemOverlay = new OverlayTest(mark, mMapView);
        // 将 itemOverlay 添加至 MapView 中
        mMapView.getOverlays().clear();
        mMapView.getOverlays().add(itemOverlay);
        // 先清空原 overlay item
        itemOverlay.removeAll();
        // 添加一个 OverlayItem 的列表给 ItemizedOverlay
        itemOverlay.addItem(mGeoList);
        mMapView.refresh();
    }

    @Override
    protected void onPause() {

        /**
         * MapView的生命周期与Activity同步，当activity挂起时需调用MapView.onPause()
         */
        mMapView.setVisibility(View.INVISIBLE);
        // The location client is stopped and its listener detached; onResume creates a new client
        // each time, so location polling runs only while the activity is in the foreground.
        mMapView.onPause();
        if (mLocClient != null) {
            mLocClient.stop();
        }
        if (myListener != null) {
            mLocClient.unRegisterLocationListener(myListener);
        }
        super.onPause();

    }

    @Override
    protected void onResume() {
        // Each return to the activity starts location updates and collapses the search panel.
        getMyPoi();
        relativeLayout_map.setVisibility(View.GONE);
        mMapView.setVisibility(View.VISIBLE);
        /**
         * MapView的生命周期与Activity同步，当activity恢复时需调用MapView.onResume()
         */
        mMapView.onResume();
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        /**
         * MapView的生命周期与Activity同步，当activity销毁时需调用MapView.destroy()
         */
        mMapView.destroy();

        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mMapView.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        mMapView.onRestoreInstanceState(savedInstanceState);
    }

    /*****
     * 地图item点击响应
     *
     */
    class OverlayTest extends ItemizedOverlay<OverlayItem> {
        // 用MapView构造ItemizedOverlay
        public OverlayTest(Drawable mark, MapView mapView) {
            super(mark, mapView);
        }

        /**
         * Handles a marker tap: it anchors the popup's bottom centre on the marker, records the
         * marker's position as the navigation destination, fills the title, comment count and
         * thumbnail, and makes the popup open Details with the item's id and name. Returning true
         * marks the tap as handled.
         */
        protected boolean onTap(final int index) {    //在此处理item点击事件
            GeoPoint pt = getItem(index).getPoint();
            mMapView.updateViewLayout(mPopView, new MapView.LayoutParams(
                    MapView.LayoutParams.WRAP_CONTENT,
                    MapView.LayoutParams.WRAP_CONTENT, pt,
                    MapView.LayoutParams.BOTTOM_CENTER));
            mPopView.setVisibility(View.VISIBLE);
            // Microdegrees back to degrees: 39959118 / 1e6 = 39.959118.
            endLat = pt.getLatitudeE6() / 1e6;
            endLon = pt.getLongitudeE6() / 1e6;
            System.out.println("endLat" + endLat + "   endLon" + endLon);
            textview_01.setText(getItem(index).getTitle());
            // id=缩略图=评论数：缩略图地址里也可能有“=”，评论数可能为空，所以按第一个和最后一个“=”分开
            final String snippet = getItem(index).getSnippet();
            // For the snippet "7=pic.jpg?w=1=3" the parts are "7", "pic.jpg?w=1" and "3".
            final String[] snippetParts = { snippet.substring(0, snippet.indexOf('=')),
                    snippet.substring(snippet.indexOf('=') + 1, snippet.lastIndexOf('=')),
                    snippet.substring(snippet.lastIndexOf('=') + 1) };
            textview_02.setText(snippetParts[2]);
            imageLoader.displayImage(snippetParts[1], imageview, options);
            // The click listener is replaced on every tap, so the popup always opens the last
            // tapped item.
            relativeLayout_popview.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MyMap.this, Details.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("id", snippetParts[0]);
                    bundle.putString("name", getItem(index).getTitle());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });
            return true;
        }

        public boolean onTap(GeoPoint pt, MapView mapView) {
            //在此处理MapView的点击事件：清除终点并隐藏弹出框
            endLat = 0;
            endLon = 0;
            mPopView.setVisibility(View.GONE);
            super.onTap(pt, mapView);
            return false;
        }
    }

    /**
     * A new client is created by each getMyPoi call; the single listener instance is shared by all
     * of them.
     */
    LocationClient mLocClient;
    public MyLocationListenner myListener = new MyLocationListenner();

    public void getMyPoi() {
        mLocClient = new LocationClient(getApplicationContext());

        mLocClient.registerLocationListener(myListener);
        LocationClientOption option = new LocationClientOption();

        option.setOpenGps(true);// 打开gps
        // bd09ll matches the BD09LL type used for both navigation points.
        option.setCoorType("bd09ll"); // 设置坐标类型为bd09ll
        // Requests a fix every 2000 ms; each result updates startLat and startLon through
        // myListener.
        option.setScanSpan(2000);
        mLocClient.setLocOption(option);
        mLocClient.start();
    }

    /**
     * 定位请求回调接口
     */
    public class MyLocationListenner implements BDLocationListener {
        //定位请求回调函数,这里面会得到定位信息
        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location leaves the previous start coordinates in place.
            if (location != null) {
                startLat = location.getLatitude();
                startLon = location.getLongitude();
            }
        }

        //热点回调函数,这里面会得到热点信息
        @Override
        public void onReceivePoi(BDLocation poiLocation) {
        }
    }

    /////////////////导航////////////////////
    //返回sd卡的路径
    private String getSdcardDir() {
        // Returns the external storage root when it is mounted, otherwise null.
        if (Environment.getExternalStorageState().equalsIgnoreCase(Environment.MEDIA_MOUNTED)) {
            return Environment.getExternalStorageDirectory().toString();
        }
        return null;
    }

    private void launchNavigator() {
        // BNaviPoint takes longitude before latitude; both points are BD09LL degrees, the start
        // from the location listener and the end from the tapped marker.
        BNaviPoint startPoint = new BNaviPoint(startLon, startLat, "", BNaviPoint.CoordinateType.BD09LL);
        BNaviPoint endPoint = new BNaviPoint(endLon, endLat, "", BNaviPoint.CoordinateType.BD09LL);
        BaiduNaviManager.getInstance().launchNavigator(this,
                startPoint,
                endPoint,
                2,
                true,
                1,
                new BaiduNaviManager.OnStartNavigationListener() {

                    @Override
                    public void onJumpToNavigator(Bundle configParams) {
                        // The engine passes its configuration as a bundle, which is handed
                        // unchanged to BNavigatorActivity.
                        Intent intent = new Intent(MyMap.this, BNavigatorActivity.class);
                        intent.putExtras(configParams);
                        startActivity(intent);
                    }

                    @Override
                    public void onJumpToDownloader() {
                    }

                });
    }

    private BNaviEngineManager.NaviEngineInitListener mNaviEngineInitListener =
            new BNaviEngineManager.NaviEngineInitListener() {

                public void engineInitSuccess() {
                    //以这个标志来识别引擎是否初始化成功
                    mIsEngineInitSuccess = true;

                }

                public void engineInitStart() {
                }

                public void engineInitFail() {
                    //引擎初始化失败
                }
            };

    private DisplayImageOptions options;

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Until the point list has loaded, every button just repeats the request, so filters,
            // search and navigation only act on a loaded list.
            if (list == null) {
                londData();
            } else {
                switch (v.getId()) {
                    case R.id.button_search:
                        // The search box text is used as the filter and matched against typeids
                        // and names as addPoi describes.
                        addPoi(list, editText_search_keyword.getText().toString());
                        break;
                    case R.id.button_map_navigation:
                        // With the engine ready and no destination (both 0), a prompt is shown.
                        // Otherwise navigation starts only when a location fix exists and the
                        // engine is ready. If the engine is not ready, neither happens and the
                        // press does nothing.
                        if (endLat == 0 && endLon == 0 && mIsEngineInitSuccess) {
                            // 只有在为未设置终点坐标和引擎已经初始化成功的情况下才显示该提示
                            MyToast("请先选择您要去的地方");
                            break;
                        }
                        if (startLat != 0 && startLon != 0 && mIsEngineInitSuccess) {
                            launchNavigator();
                        }
                        break;
                    case R.id.button_map_search:
                        // Toggles the search panel, which onResume always hides.
                        if (relativeLayout_map.getVisibility() == View.VISIBLE) {
                            relativeLayout_map.setVisibility(View.GONE);
                        } else {
                            relativeLayout_map.setVisibility(View.VISIBLE);
                        }
                        break;
                    // Filter "01" shows every point; each of the other codes shows that type plus
                    // any names containing the code.
                    case R.id.button_map_01:
                        addPoi(list, "01");
                        break;
                    case R.id.button_map_02:
                        addPoi(list, "02");
                        break;
                    case R.id.button_map_03:
                        addPoi(list, "03");
                        break;
                    case R.id.button_map_04:
                        addPoi(list, "04");
                        break;
                    case R.id.button_map_06:
                        addPoi(list, "06");
                        break;
                    default:
                        break;
                }
            }
        }
    };
}
