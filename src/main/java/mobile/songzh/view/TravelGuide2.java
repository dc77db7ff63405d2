/*
 * Shows one guide's points of interest as a paged, pull-to-refresh list or as markers on a Baidu
 * map, with a button to switch between the two views and one to switch the request language.
 * toload posts a JSON request to /message/poiList, and connectFinish either replaces the shown
 * data (Type 0) or appends the next page to it (Type 1), then rebuilds the list adapter or the map
 * markers, depending on which view is visible. The start, Type, ismore and languageType fields
 * carry the paging state between requests. Tapping a row or a map popup opens Details with the
 * point's id and name.
 */
package mobile.songzh.view;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobile.message.converter.JsonMessageConverter;
import mobile.message.converter.MessageConverter;
import mobile.songzh.network.NetworkAvailable;
import mobile.songzh.network.ParseTool;
import mobile.songzh.network.StaticInfo;
import mobile.songzh.widget.PullToRefreshView;

import org.json.JSONException;
import org.json.JSONObject;

public class TravelGuide2 extends NetworkAvailable implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	/**
	 * Which view is active is read from this view's visibility: GONE means map mode, VISIBLE means
	 * list mode.
	 */
	PullToRefreshView mPullToRefreshView;
	/**
	 * Rebuilt on every addPoi call; each item's snippet packs id, thumbnail and evaluatenum
	 * separated by '='.
	 */
	private List<OverlayItem> mGeoList;
	private MapView mMapView = null;
	private MapController mMapController = null;
	/**
	 * One shared popup bubble; onTap moves it to the tapped marker and fills it in, and addPoi or
	 * a tap on empty map hides it.
	 */
	private View mPopView = null;
	private RelativeLayout relativeLayout_popview;
	private TextView textview_01;
	private TextView textview_02;
	private ImageView imageview;
	private DisplayImageOptions options;

	ParseTool parseTool = new ParseTool();
	private ArrayList<Map<String, String>> childrenList;

	private Bundle bundle;
	private ListView listview;
	private Button button_list_back;
	private Button button_list_language;
	private Button button_list_map;

	private MyAdapter adapter;
	private TextView textview_showlist_title;
	private String languageType = ZH;
	/**
	 * 0 means the next response replaces mylist, 1 means it is appended to mylist as the next
	 * page.
	 */
	private int Type;
	/**
	 * One-based offset of the next page to request; connectFinish advances it by limit after each
	 * successful response.
	 */
	private int start = 1;

	/**
	 * Set by connectFinish from totalRows; onFooterRefresh only requests another page while it is
	 * true.
	 */
	private boolean ismore = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_traveguide);

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bg_pic_loading_x)
				.cacheInMemory()
				.cacheOnDisc()
				.build();

		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.traveguide_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		listview = (ListView) findViewById(R.id.listview_traveguide);
		button_list_back = (Button) findViewById(R.id.button_traveguide_back);
		button_list_language = (Button) findViewById(R.id.button_traveguide_language);
		button_list_map = (Button) findViewById(R.id.button_traveguide_map);
		textview_showlist_title = (TextView) findViewById(R.id.textview_traveguide_title);

		bundle = getIntent().getExtras();

		mMapView = (MapView) findViewById(R.id.bmapView);
		mMapController = mMapView.getController();
		// 设置地图缩放级别
		mMapView.getController().setZoom(13);
		// 设置地图是否响应点击事件 .
		mMapView.getController().enableClick(true);
		// 显示内置缩放控件
		mMapView.setBuiltInZoomControls(true);
		// Same micro-degree units as addPoi, so this centre is latitude 39.946729, longitude
		// 116.734010.
		GeoPoint point = new GeoPoint(39946729, 116734010);
		mMapController.setCenter(point);

		mPopView = super.getLayoutInflater()
				.inflate(R.layout.popview, null);
		// Added with a null anchor point; onTap later gives it the tapped marker's point through
		// updateViewLayout.
		mMapView.addView(mPopView, new MapView.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, null,
				Gravity.TOP | Gravity.LEFT));
		mPopView.setVisibility(View.GONE);

		textview_01 = (TextView) mPopView
				.findViewById(R.id.textview_mappop_01);
		textview_02 = (TextView) mPopView
				.findViewById(R.id.textview_mappop_02);
		imageview = (ImageView) mPopView
				.findViewById(R.id.imageview_mappop_head);
		relativeLayout_popview = (RelativeLayout) mPopView
				.findViewById(R.id.relativeLayout_popview);

		// Without extras there is no guide id, so no header is added and toload sends nothing.
		if (bundle != null) {
			LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View view = inflater.inflate(R.layout.travelguide_listheader, null);
			// The header is not selectable, and getItemAtPosition below counts it, so row
			// positions map to the right data entries.
			listview.addHeaderView(view, null, false);
			TextView textview_header = (TextView) view
					.findViewById(R.id.textview_header);
			textview_header.setText(bundle.getString("shortcontent"));
		}

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long id) {
				ListView listView = (ListView) adapterView;
				@SuppressWarnings("unchecked")
				HashMap<String, String> hashMap = (HashMap<String, String>) listView
						.getItemAtPosition(position);

				Intent intent = new Intent(TravelGuide2.this, Details.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", hashMap.get("id"));
				bundle.putString("name", hashMap.get("name"));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		button_list_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		button_list_map.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Does nothing until a successful response has set list.
				if (list != null) {
					if (mPullToRefreshView.getVisibility() == View.GONE) {
						button_list_map
								.setBackgroundResource(R.drawable.title_images_btn);
						mMapView.setVisibility(View.GONE);
						mPullToRefreshView.setVisibility(View.VISIBLE);

						// A new adapter is built on each switch back to the list so it shows
						// whatever mylist now holds, including pages appended while the map was
						// shown.
						adapter = new MyAdapter(mylist);
						listview.setAdapter(adapter);
					} else {
						button_list_map
								.setBackgroundResource(R.drawable.title_list_btn);
						mMapView.setVisibility(View.VISIBLE);
						mPullToRefreshView.setVisibility(View.GONE);
						addPoi(mylist);
					}
				}
			}
		});

		button_list_language.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Either branch resets paging to the first page and reloads with the progress
				// dialog, so the old language's rows are replaced rather than appended.
				if (languageType.equals(ZH)) {
					languageType = EN;
					Type = 0;
					start = 1;
					toload(languageType, true, start);
					button_list_language
							.setBackgroundResource(R.drawable.translation_cn);
				} else {
					languageType = ZH;
					Type = 0;
					start = 1;
					toload(languageType, true, start);
					button_list_language
							.setBackgroundResource(R.drawable.translation);
				}
			}
		});
		// The first load is always Chinese, matching the initial value of languageType.
		Type = 0;
		start = 1;
		toload(ZH, true, start);
	}

	/**
	 * Sends one page request of limit rows starting at start for the guide id passed in the
	 * intent, with typeid "01" and an empty subtypeid. If a put fails the exception is only
	 * printed and the request is still sent with the fields added so far.
	 */
	private void toload(String lan, boolean isdialog, int start) {
		if (bundle != null) {
			textview_showlist_title.setText(bundle.getString("name"));
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("lang", lan);
				jsonObject.put("start", start);
				jsonObject.put("limit", limit);
				jsonObject.put("guideid", bundle.getString("id"));
				jsonObject.put("subtypeid", "");
				jsonObject.put("typeid", "01");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startConnection(jsonObject.toString(), isdialog, "/message/poiList");
		}
	}

	@Override
	public void connectFinish() {
		String json = getResult();
		MessageConverter converter = new JsonMessageConverter();
		if (converter.convertStringToMap(json) != null) {
			int StatusCode = (Integer) converter.convertStringToMap(json).get(
					"statusCode");
			if (StatusCode == 0) {
				list = (ArrayList<Map<String, Object>>) converter
						.convertStringToMap(json).get("poiList");
				// Example with limit 10: start goes 1 to 11, and with totalRows 25 ismore stays
				// true; after the third page start is 31, which is more than 25, so ismore becomes
				// false.
				start += limit;
				int totalRows = (Integer) converter.convertStringToMap(json)
						.get("totalRows");
				if (totalRows >= start) {
					ismore = true;
				} else {
					ismore = false;
				}
				// A fresh load replaces the data and redraws whichever view is visible.
				if (Type == 0) {
					mylist = list;

					if (mPullToRefreshView.getVisibility() == View.GONE) {
						addPoi(mylist);
					} else {
						adapter = new MyAdapter(mylist);
						listview.setAdapter(adapter);
					}
				}
				// A further page is appended to the list the current adapter already holds, so
				// notifying it is enough.
				if (Type == 1) {
					for (int i = 0; i < list.size(); i++) {
						mylist.add(list.get(i));
					}
					adapter.notifyDataSetChanged();
				}
			}else {
				MyToast(converter.convertStringToMap(json).get("statusMessage").toString());
			}
		}
		this.netConnectProgressCancel();
	}
	
	/**
	 * Caches a row's child views in the row's tag, so a recycled row is not searched again.
	 */
	class ViewHolder {
		private TextView textview_name;
		private TextView textview_mes;
		private ImageView imageView;
		private RatingBar ratingBar;
	}

	/**
	 * Adapts the list of response maps to rows. Each row needs non-null name, typeid, subtypeid
	 * and star values.
	 */
	private class MyAdapter extends BaseAdapter {
		private ArrayList<Map<String, Object>> list;

		public MyAdapter(ArrayList<Map<String, Object>> codelist) {
			list = codelist;
		}

		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = TravelGuide2.this.getLayoutInflater().inflate(
						R.layout.traveguide_listview_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageview_showlist_head);
				holder.textview_name = (TextView) convertView
						.findViewById(R.id.textview_listview_01);
				holder.textview_mes = (TextView) convertView
						.findViewById(R.id.textview_listview_02);
				holder.ratingBar = (RatingBar) convertView
						.findViewById(R.id.ratingbar_traveguide);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// A missing thumbnail still goes through the loader, so the stub image from options is
			// shown and the recycled view does not keep the previous row's picture.
			if (list.get(position).get("thumbnail") != null) {
				imageLoader.displayImage(list.get(position).get("thumbnail")
						.toString(), holder.imageView, options);
			} else {
				imageLoader.displayImage("xxx", holder.imageView, options);
			}
			holder.textview_name.setText(list.get(position).get("name")
					.toString());
			String jsonData = readFileData(StaticInfo.PoiTypeList);
			Map<String, String> map = parseTool.parseJson(jsonData, list.get(
					position).get("typeid").toString());
			// 类别列表里没有这一行的类别时，不用上一行的子类别
			childrenList = null;
			if (map != null) {
				childrenList = parseTool
						.parseJson1(map.get("children"));
			}
			// Cleared first so a recycled row shows nothing when no child id matches this row's
			// subtypeid.
			holder.textview_mes.setText("");
			if (childrenList != null && childrenList.size() != 0) {
				for (int i = 0; i < childrenList.size(); i++) {
					if (childrenList.get(i).get("id")
							.equals(list.get(position).get("subtypeid").toString())) {
						holder.textview_mes.setText(childrenList.get(i)
								.get("name"));
						break;
					}
				}
			}
			holder.ratingBar.setVisibility(View.VISIBLE);
			// star must be a decimal string; anything else makes parseFloat throw.
			holder.ratingBar.setRating(Float.parseFloat(list.get(position)
					.get("star").toString()));
			return convertView;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			public void run() {
				if (ismore) {
					Type = 1;
					toload(languageType, false, start);
				} else {
					MyToast("没有更多啦！");
				}
				// 加载完后调用 onHeaderRefreshComplete()或onFooterRefreshComplete()来恢复UI状态
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			public void run() {
				Type = 0;
				start = 1;
				toload(languageType, false, start);
				// 加载完后调用 onHeaderRefreshComplete()或onFooterRefreshComplete()来恢复UI状态
				mPullToRefreshView.onHeaderRefreshComplete("最近更新:"
						+ new Date().toLocaleString());
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * Converts each entry's decimal lat and lon to the integer micro-degrees GeoPoint takes, e.g.
	 * 39.946729 becomes 39946729. It then replaces every map overlay with one new overlay holding
	 * these items. Markers are picked by typeid 02 to 06; other types get no marker of their own
	 * and use the overlay's default.
	 */
	private void addPoi(ArrayList<Map<String, Object>> list) {
		mPopView.setVisibility(View.GONE);
		mGeoList = new ArrayList<OverlayItem>();
		for (int i = 0; i < list.size(); i++) {
			double mLat = Double.parseDouble(list.get(i).get("lat").toString());
			double mLon = Double.parseDouble(list.get(i).get("lon").toString());

			GeoPoint p = new GeoPoint((int) (mLat * 1e6),
					(int) (mLon * 1e6));
			Drawable mark2 = getResources()
					.getDrawable(R.drawable.map_click2);
			Drawable mark3 = getResources()
					.getDrawable(R.drawable.map_click3);

			Drawable mark4 = getResources()
					.getDrawable(R.drawable.map_click4);
			Drawable mark5 = getResources()
					.getDrawable(R.drawable.map_click5);
			Drawable mark6 = getResources()
					.getDrawable(R.drawable.map_click6);

			// Title holds the name. The snippet joins id, thumbnail and evaluatenum with '=', and
			// Java writes a null value as the text "null".
			OverlayItem item = new OverlayItem(
					p,
					list.get(i).get("name").toString(),
					list.get(i).get("id") + "="
							+ list.get(i).get("thumbnail") + "="
							+ list.get(i).get("evaluatenum"));
			if (list.get(i).get("typeid").toString().equals("02")) {
				item.setMarker(mark2);
			} else if (list.get(i).get("typeid").toString().equals("03")) {
				item.setMarker(mark3);
			} else if (list.get(i).get("typeid").toString().equals("04")) {
				item.setMarker(mark4);
			} else if (list.get(i).get("typeid").toString().equals("05")) {
				item.setMarker(mark5);
			} else if (list.get(i).get("typeid").toString().equals("06")) {
				item.setMarker(mark6);
			}
			mGeoList.add(item);
		}

		Drawable mark = getResources().getDrawable(R.drawable.map_click2);
		// 创建ItemizedOverlay
		OverlayTest itemOverlay = new OverlayTest(mark, mMapView);
		// 将ItemizedOverlay添加到MapView中
		mMapView.getOverlays().clear();
		mMapView.getOverlays().add(itemOverlay);
		itemOverlay.removeAll();
		// 用OverlayItem准备Overlay数据
		itemOverlay.addItem(mGeoList);

		// 刷新地图以生效
		mMapView.refresh();
	}

	/**
	 * Overlay whose marker taps open the shared popup and whose taps on empty map hide it.
	 */
	class OverlayTest extends ItemizedOverlay<OverlayItem> {
		// 用MapView构造ItemizedOverlay
		public OverlayTest(Drawable mark, MapView mapView) {
			super(mark, mapView);
		}

		@Override
		protected boolean onTap(final int index) {
			// 在此处理item点击事件
			// 更新气泡位置,并使之显示
			GeoPoint pt = getItem(index).getPoint();
			mMapView.updateViewLayout(mPopView, new MapView.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, pt,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL));
			mPopView.setVisibility(View.VISIBLE);

			textview_01.setText(getItem(index).getTitle());
			// id=缩略图=评论数：缩略图地址里也可能有“=”，评论数可能为空，所以按第一个和最后一个“=”分开
			final String snippet = getItem(index).getSnippet();
			final String[] snippetParts = { snippet.substring(0, snippet.indexOf('=')),
					snippet.substring(snippet.indexOf('=') + 1, snippet.lastIndexOf('=')),
					snippet.substring(snippet.lastIndexOf('=') + 1) };
			textview_02.setText(snippetParts[2]);

			imageLoader.displayImage(snippetParts[1], imageview, options);

			// The listener is replaced on each tap, so a click opens the last tapped point.
			relativeLayout_popview.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(TravelGuide2.this, Details.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", snippetParts[0]);
					bundle.putString("name",getItem(index).getTitle());
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			// 在此处理MapView的点击事件
			mPopView.setVisibility(View.GONE);
			super.onTap(pt, mapView);
			// Returns false after hiding the popup, so the tap is not reported as handled.
			return false;
		}
	}

	// 百度地图

	@Override
	protected void onPause() {
		// The map is hidden while paused; onResume shows it again only if map mode is active.
		mMapView.setVisibility(View.INVISIBLE);
		mMapView.onPause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		// In list mode the map stays hidden.
		if(mPullToRefreshView.getVisibility() == View.GONE){
			mMapView.setVisibility(View.VISIBLE);
		}
		mMapView.onResume();
		super.onResume();
	}

	@Override
	protected void onDestroy() {
		// The MapView's lifecycle and saved state are forwarded from the activity's callbacks.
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
}
