/*
 * Shows a paged list of points of interest of type "06", fetched from "/message/poiList", with two
 * interchangeable views: a picture list and a detailed list, each inside its own
 * PullToRefreshView, and only one visible at a time. Category buttons built from a local type file
 * set subtypeid, and the language button switches languageType. Each of these resets paging and
 * calls toload, and connectFinish later either replaces mylist (Type 0) or appends to it (Type 1),
 * then binds or refreshes the adapter of whichever view is visible. Tapping a row in either list
 * opens Details with the row's id and name.
 */
package mobile.songzh.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import mobile.message.converter.JsonMessageConverter;
import mobile.message.converter.MessageConverter;
import mobile.songzh.network.NetworkAvailable;
import mobile.songzh.network.ParseTool;
import mobile.songzh.network.StaticInfo;
import mobile.songzh.widget.PullToRefreshView;

import org.json.JSONException;
import org.json.JSONObject;

public class IifePic extends NetworkAvailable implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private ListView listView, listView_list;
	private Button button_list, button_back, button_language;
	private TextView textview_showpic_title;
	private MyListAdapter adapterList;
	private MyPicAdapter adapterPic;
	private DisplayImageOptions options;
	PullToRefreshView mPullToRefreshView1, mPullToRefreshView2;
	private LinearLayout showpic_linearLayout;
	/**
	 * Empty string means no subtype filter; set by the category buttons in addImgToCasecade.
	 */
	private String subtypeid = "";
	private String languageType = ZH;
	private Map<String, String> map;
	private ArrayList<Map<String, String>> childrenList;
	/**
	 * Paging offset sent as "start", reset to 1 for a fresh load and advanced by limit after every
	 * successful reply.
	 */
	private int start = 1;
	/**
	 * Whether the server reported rows beyond the current start; a footer pull only loads more
	 * while this is true.
	 */
	private boolean ismore = false;
	private int Type;// 0首次加载，1加载更多

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_showpic);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bg_pic_loading).cacheInMemory()
				.cacheOnDisc().build();
		listView = (ListView) findViewById(R.id.listview_cate);
		listView_list = (ListView) findViewById(R.id.listview_showlist);
		button_list = (Button) findViewById(R.id.button_list);
		button_language = (Button) findViewById(R.id.button_language);
		button_back = (Button) findViewById(R.id.button_back);
		textview_showpic_title = (TextView) findViewById(R.id.textview_showpic_title);
		showpic_linearLayout = (LinearLayout) findViewById(R.id.showpic_linearLayout);
		textview_showpic_title.setText("宋庄生活");
		ParseTool parseTool = new ParseTool();
		// The category map for type "06" comes from a locally stored type list; its "children"
		// become the category buttons, and when it is null no category buttons are built and the
		// title stays at the text set above.
		map = parseTool.parseJson(readFileData(StaticInfo.PoiTypeList), "06");
		if (map != null) {
			childrenList = parseTool.parseJson1(map.get("children"));
			addImgToCasecade(childrenList);
		}
		mPullToRefreshView1 = (PullToRefreshView) findViewById(R.id.showpic_pull_refresh_view);
		mPullToRefreshView1.setOnHeaderRefreshListener(this);
		mPullToRefreshView1.setOnFooterRefreshListener(this);
		mPullToRefreshView2 = (PullToRefreshView) findViewById(R.id.showlist_pull_refresh_view);
		mPullToRefreshView2.setOnHeaderRefreshListener(this);
		mPullToRefreshView2.setOnFooterRefreshListener(this);
		button_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				IifePic.this.finish();
			}
		});
		button_list.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// list is only filled by a successful reply, so the view toggle does nothing until
				// the first page has loaded.
				if (list != null) {
					if (mPullToRefreshView1.getVisibility() == View.GONE) {
						button_list
								.setBackgroundResource(R.drawable.title_list_btn);
						mPullToRefreshView2.setVisibility(View.GONE);
						mPullToRefreshView1.setVisibility(View.VISIBLE);
						// Only the visible view's adapter is rebound on load, so switching builds
						// a fresh adapter over the current mylist to make the newly shown list
						// match.
						adapterPic = new MyPicAdapter(mylist);
						listView.setAdapter(adapterPic);
					} else {
						button_list
								.setBackgroundResource(R.drawable.title_images_btn);
						mPullToRefreshView2.setVisibility(View.VISIBLE);
						mPullToRefreshView1.setVisibility(View.GONE);
						adapterList = new MyListAdapter(mylist);
						listView_list.setAdapter(adapterList);
					}
				}
			}
		});
		button_language.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Either branch restarts from the first page in the new language, and the category
				// buttons are then rebuilt so their labels and the title follow languageType.
				if (languageType.equals(ZH)) {
					languageType = EN;
					Type = 0;
					start = 1;
					toload(true, start);
					button_language.setBackgroundResource(R.drawable.translation_cn);
				} else {
					languageType = ZH;
					Type = 0;
					start = 1;
					toload(true, start);
					button_language.setBackgroundResource(R.drawable.translation);
				}
				if (childrenList != null) {
					addImgToCasecade(childrenList);
				}
			}
		});
		listView.setOnItemClickListener(onItemClickListener);
		listView_list.setOnItemClickListener(onItemClickListener);
		Type = 0;
		start = 1;
		toload(true, start);
	}

	/**
	 * isdialog is passed straight to startConnection; button-driven loads pass true and
	 * pull-to-refresh loads pass false.
	 */
	private void toload(boolean isdialog, int start) {
		JSONObject params = new JSONObject();
		try {
			params.put("lang", languageType);
			params.put("start", start);
			params.put("limit", limit);
			params.put("subtypeid", subtypeid);
			params.put("typeid", "06");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The reply arrives later through connectFinish, which reads the shared Type and start
		// fields rather than this call's arguments.
		startConnection(params.toString(), isdialog, "/message/poiList");
	}

	@Override
	public void connectFinish() {
		String result = getResult();
		MessageConverter converter = new JsonMessageConverter();
		// A null map leaves the current list untouched; the progress indicator is still cancelled
		// below.
		if (converter.convertStringToMap(result) != null) {
			if (((Integer) converter.convertStringToMap(result).get(
					"statusCode")) == 0) {
				list = (ArrayList<Map<String, Object>>) converter
						.convertStringToMap(result).get("poiList");
				// If limit were 10: start goes 1 to 11, and with totalRows 25 ismore is true; the
				// next page makes it 21, still true; the one after makes it 31, so ismore turns
				// false.
				start = start + limit;
				if (((Integer) converter.convertStringToMap(result).get(
						"totalRows")) >= start) {// 当总数大于等于start值时，为true
					ismore = true;
				} else {
					ismore = false;
				}
				// A fresh load replaces mylist outright and installs a new adapter on the visible
				// list only.
				if (Type == 0) {
					mylist = list;
					if (mPullToRefreshView1.getVisibility() == View.GONE) {
						adapterList = new MyListAdapter(mylist);
						listView_list.setAdapter(adapterList);
					} else {
						adapterPic = new MyPicAdapter(mylist);
						listView.setAdapter(adapterPic);
					}
				}

				// Appending assumes mylist and the visible view's adapter already exist from an
				// earlier Type 0 load.
				if (Type == 1) {
					for (int i = 0; i < list.size(); i++) {
						mylist.add(list.get(i));
					}
					if (mPullToRefreshView1.getVisibility() == View.GONE) {
						adapterList.notifyDataSetChanged();
					} else {
						adapterPic.notifyDataSetChanged();
					}
				}

			} else {
				// Any non-zero statusCode shows the server's statusMessage and leaves mylist and
				// paging unchanged.
				MyToast(converter.convertStringToMap(result).get("statusMessage")
						.toString());
			}
		}
		netConnectProgressCancel();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Only the visible view acts; the one-second delay lets the pull animation show before the
		// request starts.
		if (mPullToRefreshView1.getVisibility() != View.GONE) {
			mPullToRefreshView1.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (ismore) {
						Type = 1;
						toload(false, start);
					} else {
						MyToast("没有更多啦！");
					}
					// The footer is released as soon as the request is issued; new rows appear
					// later when connectFinish appends them.
					mPullToRefreshView1.onFooterRefreshComplete();
				}
			}, 1000);
		}
		if (mPullToRefreshView2.getVisibility() != View.GONE) {
			mPullToRefreshView2.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (ismore) {
						Type = 1;
						toload(false, start);
					} else {
						MyToast("没有更多啦！");
					}

					mPullToRefreshView2.onFooterRefreshComplete();
				}
			}, 1000);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if (mPullToRefreshView1.getVisibility() != View.GONE) {
			mPullToRefreshView1.postDelayed(new Runnable() {
				@Override
				public void run() {
					// A header pull discards paging and reloads the first page, then labels the
					// header with the current time.
					Type = 0;
					start = 1;
					toload(false, start);
					mPullToRefreshView1.onHeaderRefreshComplete("最近更新:"
							+ new Date().toLocaleString());
					mPullToRefreshView1.onHeaderRefreshComplete();
				}
			}, 1000);
		}
		if (mPullToRefreshView2.getVisibility() != View.GONE) {
			mPullToRefreshView2.postDelayed(new Runnable() {
				@Override
				public void run() {
					Type = 0;
					start = 1;
					toload(false, start);
					mPullToRefreshView2.onHeaderRefreshComplete("最近更新:"
							+ new Date().toLocaleString());
					mPullToRefreshView2.onHeaderRefreshComplete();
				}
			}, 1000);
		}

	}

	/**
	 * Shared by both lists; each row is a server map whose "id" and "name" are passed to Details.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {

		@SuppressWarnings("unchecked")
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ListView listView = (ListView) parent;
			HashMap<String, String> hashMap = (HashMap<String, String>) listView
					.getItemAtPosition(position);
			Intent intent = new Intent(IifePic.this, Details.class);
			Bundle bundle = new Bundle();
			bundle.putString("id", hashMap.get("id"));
			bundle.putString("name", hashMap.get("name"));
			intent.putExtras(bundle);
			startActivity(intent);
		}
	};

	/**
	 * Rebuilds the category strip: an "All" button that clears the filter, then one button per
	 * child, labelled with "name" or "enname" according to languageType; the title also switches
	 * between the parent's two names.
	 */
	private void addImgToCasecade(final ArrayList<Map<String, String>> list) {

		showpic_linearLayout.removeAllViews();
		Button bt1 = (Button) LayoutInflater.from(this).inflate(
				R.layout.button_item, null);
		if (languageType == ZH) {
			if (map != null) {
				textview_showpic_title.setText(map.get("name").toString());
			}
			bt1.setText("全部");
		} else {
			if (map != null) {
				textview_showpic_title.setText(map.get("enname").toString());
			}
			bt1.setText("All");
		}
		// The id -1 keeps the "All" button clear of the 0-based ids the child buttons use as list
		// indexes.
		bt1.setId(-1);
		showpic_linearLayout.addView(bt1);
		bt1.setPadding(6, 6, 6, 0);
		bt1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				subtypeid = "";
				Type = 0;
				start = 1;
				toload(true, start);
			}
		});

		for (int i = 0; i < list.size(); i++) {
			Button bt = (Button) LayoutInflater.from(this).inflate(
					R.layout.button_item, null);
			if (languageType == ZH) {
				bt.setText(list.get(i).get("name"));
			} else {
				bt.setText(list.get(i).get("enname"));
			}
			// The view id stores the child's index; clicking the third child (id 2) reads
			// list.get(2).get("id") as the new subtypeid.
			bt.setId(i);
			showpic_linearLayout.addView(bt);
			bt.setPadding(6, 6, 6, 0);
			bt.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					subtypeid = list.get(v.getId()).get("id");
					Type = 0;
					start = 1;
					toload(true, start);
				}
			});
		}
	}

	private class MyListAdapter extends BaseAdapter {

		private ArrayList<Map<String, Object>> list;

		public MyListAdapter(ArrayList<Map<String, Object>> codelist) {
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
			// Declared final so the button_03 click handler below can reach this row's holder.
			final ViewHolder holder1;
			// Views are inflated and looked up once per recycled row and then cached in the tag,
			// so later binds only reset content.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.showlist_listview_item, null);
				holder1 = new ViewHolder();
				holder1.imageView = (ImageView) convertView
						.findViewById(R.id.imageview_showlist_head);
				holder1.textview_01 = (TextView) convertView
						.findViewById(R.id.textview_listview_01);
				holder1.textview_02 = (TextView) convertView
						.findViewById(R.id.textview_listview_02);
				holder1.textview_03 = (TextView) convertView
						.findViewById(R.id.textview_listview_03);
				holder1.ratingBar = (RatingBar) convertView
						.findViewById(R.id.ratingbar_showlist);
				holder1.linearLayout_showlist = (LinearLayout) convertView
						.findViewById(R.id.linearLayout_showlist);
				holder1.button_01 = (ImageButton) convertView
						.findViewById(R.id.button_showlist_01);
				holder1.button_02 = (ImageButton) convertView
						.findViewById(R.id.button_showlist_02);
				holder1.button_03 = (ImageButton) convertView
						.findViewById(R.id.button_showlist_03);
				convertView.setTag(holder1);
			} else {
				holder1 = (ViewHolder) convertView.getTag();
			}
			imageLoader.displayImage(list.get(position).get("thumbnail")
					.toString(), holder1.imageView, options);
			holder1.textview_01.setText(list.get(position).get("name")
					.toString());
			// Cleared first so a recycled row never keeps a previous row's category; it stays
			// empty when no child id matches the row's "subtypeid".
			holder1.textview_02.setText("");
			if (childrenList != null && childrenList.size() != 0) {
				for (int i = 0; i < childrenList.size(); i++) {
					if (childrenList.get(i).get("id")
							.equals(list.get(position).get("subtypeid").toString())) {
						holder1.textview_02.setText(childrenList.get(i)
								.get("name"));
						break;
					}
				}
			}
			holder1.textview_03.setText("评论("
					+ list.get(position).get("evaluatenum").toString() + ")");
			// "star" must parse as a float, otherwise parseFloat throws while the row is drawn.
			holder1.ratingBar.setRating(Float.parseFloat(list.get(position)
					.get("star").toString()));
			// button_02 gets no click handler here.
			holder1.button_01.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MyToast("暂无");
				}
			});

			// Toggles this row's extra panel, swapping the button icon between cut and add to
			// match.
			holder1.button_03.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (holder1.linearLayout_showlist.getVisibility() == View.GONE) {
						holder1.linearLayout_showlist
								.setVisibility(View.VISIBLE);
						holder1.button_03.setImageResource(R.drawable.cut);
					} else {
						holder1.linearLayout_showlist.setVisibility(View.GONE);
						holder1.button_03.setImageResource(R.drawable.add);
					}
				}
			});
			return convertView;
		}

		private class ViewHolder {
			private ImageView imageView;
			private ImageButton button_01, button_02, button_03;
			private TextView textview_01, textview_02, textview_03;
			private RatingBar ratingBar;
			private LinearLayout linearLayout_showlist;
		}

	}

	private class MyPicAdapter extends BaseAdapter {

		private ArrayList<Map<String, Object>> list;

		public MyPicAdapter(ArrayList<Map<String, Object>> codelist) {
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
			ViewHolder holder1;
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.lifepic_listview_item, null);
				holder1 = new ViewHolder();
				holder1.imageView = (ImageView) convertView
						.findViewById(R.id.imageview_lifepic_head);
				holder1.button1 = (ImageButton) convertView
						.findViewById(R.id.button_lifepic_01);
				holder1.button2 = (ImageButton) convertView
						.findViewById(R.id.button_lifepic_02);
				holder1.textview_msg = (TextView) convertView
						.findViewById(R.id.textview_lifepic_msg);
				holder1.textview_name = (TextView) convertView
						.findViewById(R.id.textview_lifepic_name);
				convertView.setTag(holder1);
			} else {
				holder1 = (ViewHolder) convertView.getTag();
			}
			// When there is no thumbnail, a fixed string is passed instead of calling toString on
			// null.
			if (list.get(position).get("thumbnail") != null) {
				imageLoader.displayImage(list.get(position).get("thumbnail")
						.toString(), holder1.imageView, options);
			} else {
				imageLoader.displayImage("xxx", holder1.imageView, options);
			}
			holder1.textview_msg.setText(list.get(position).get("description")
					.toString());
			holder1.textview_name.setText(list.get(position).get("name")
					.toString());
			holder1.button1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(IifePic.this, Share.class);
					Bundle bundle = new Bundle();
					// Both share buttons open Share, differing only in the "share" extra: "sina"
					// here, "tx" below.
					bundle.putString("share", "sina");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			holder1.button2.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(IifePic.this, Share.class);
					Bundle bundle = new Bundle();
					bundle.putString("share", "tx");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			return convertView;
		}

		private class ViewHolder {
			private ImageView imageView;
			private ImageButton button1, button2;
			private TextView textview_msg, textview_name;
		}

	}
}
