/*
 * Shows a paged list of diary entries from the /message/diaryList service and opens a tapped
 * entry's introurl in MyWebView. toload sends each request, and connectFinish handles the reply by
 * replacing or appending to the list, depending on Type. Type, start and ismore are shared state:
 * pull-down and the language button reset them to a first page, and pull-up sets Type to 1 and
 * requests from the current start.
 */
package mobile.songzh.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import mobile.message.converter.JsonMessageConverter;
import mobile.message.converter.MessageConverter;
import mobile.songzh.network.NetworkAvailable;
import mobile.songzh.widget.PullToRefreshView;

import org.json.JSONException;
import org.json.JSONObject;

/*
 * 游记
 */
public class TravelNotes extends NetworkAvailable implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private ListView listview;// 列表
	private Button button_list_back, button_list_language;// 返回按钮，语言按钮
	private MyAdapter adapter;// 适配器

	/**
	 * 0 makes the next reply replace the list with a new adapter, and 1 appends it. It must be set
	 * before toload because connectFinish reads it when the reply arrives.
	 */
	private int Type;
	/**
	 * This is the 1-based offset of the next page to request, and connectFinish advances it by
	 * limit after each successful reply.
	 */
	private int start = 1;
	/**
	 * True when totalRows from the last reply is at least the advanced start, so pull-up may
	 * request another page.
	 */
	private boolean ismore = false;

	PullToRefreshView mPullToRefreshView;
	private String languageType = ZH;
	private DisplayImageOptions options;
	private TextView textview_showlist_title;

	@Override
	/** Called when the activity is first created. */
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_showlist);

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bg_pic_loading).cacheInMemory()
				.cacheOnDisc().build();

		// 初始化下拉刷新，上拉加载控件对象
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.showlist_pull_refresh_view);
		// 至头部刷新和底部刷新监听器
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		listview = (ListView) findViewById(R.id.listview_showlist);
		button_list_back = (Button) findViewById(R.id.button_list_back);
		button_list_language = (Button) findViewById(R.id.button_list_language);
		textview_showlist_title = (TextView) findViewById(R.id.textview_showlist_title);

		textview_showlist_title.setText("宋庄大事记");

		// 列表点击监听事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ListView listView = (ListView) parent;
				// The unchecked cast applies to the maps taken from diaryList, and introurl and
				// name are passed on as strings for the web view's url and title.
				HashMap<String, String> item = (HashMap<String, String>) listView
						.getItemAtPosition(position);

				Intent intent = new Intent(TravelNotes.this, MyWebView.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", item.get("introurl"));
				bundle.putString("title", item.get("name"));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		// 返回按钮
		button_list_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 语言切换
		button_list_language.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Both branches flip the language, reset to a first-page replace load shown with a
				// dialog, and set the button to the other language's icon.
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

		// 数据请求
		Type = 0;
		start = 1;
		toload(ZH, true, start);

	}

	// 数据请求
	private void toload(String lan, boolean isdialog, int offset) {
		// Builds the request body from the language, the offset and the page size limit, then
		// sends it. Pull gestures pass isdialog as false.
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("lang", lan);// 设置语言
			jsonObject.put("start", offset);
			jsonObject.put("limit", limit);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startConnection(jsonObject.toString(), isdialog, "/message/diaryList");// 开始请求
	}

	@SuppressWarnings("unchecked")
	@Override
	public void connectFinish() {
		// The reply is converted to a map. statusCode 0 means success, and any other code shows
		// statusMessage in a toast.
		String strres = getResult();

		MessageConverter converter = new JsonMessageConverter();
		if (converter.convertStringToMap(strres) != null) {
			if ((Integer) converter.convertStringToMap(strres).get(
					"statusCode") == 0) {
				// 取到列表
				list = (ArrayList<Map<String, Object>>) converter
						.convertStringToMap(strres).get("diaryList");

				// Worked example with limit 10 and totalRows 25: start goes 1 to 11 (25 >= 11,
				// more), then 11 to 21 (more), then 21 to 31 (25 < 31, no more).
				start = start + limit;

				if (((Integer) converter.convertStringToMap(strres).get(
						"totalRows")).intValue() >= start) {
					ismore = true;
				} else {
					ismore = false;
				}

				// 如果是第一次加载
				if (Type == 0) {
					// On a replace load the adapter is built on this reply's list itself, so later
					// appends to mylist show after notifyDataSetChanged.
					mylist = list;
					// 为列表设置适配器
					adapter = new MyAdapter(mylist);
					listview.setAdapter(adapter);
				}

				// 如果是更多
				if (Type == 1) {
					for (int i = 0; i < list.size(); i++) {
						mylist.add(list.get(i));
					}
					adapter.notifyDataSetChanged();
				}

			} else {
				MyToast(converter.convertStringToMap(strres).get("statusMessage")
						.toString());
			}
		}
		// Cancelled on every path, including an unparsable reply and an error status.
		netConnectProgressCancel();
	}

	// 适配器
	private class MyAdapter extends BaseAdapter {
		private ArrayList<Map<String, Object>> list;

		public MyAdapter(ArrayList<Map<String, Object>> codelist) {
			super();
			list = codelist;
		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			View v = convertView;
			ViewHolder holder = null;
			// A recycled row already carries its ViewHolder in its tag, so child views are looked
			// up only for newly inflated rows.
			if (v == null) {
				v = getLayoutInflater().inflate(
						R.layout.travelnotes_listview_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) v
						.findViewById(R.id.imageview_travelnotes_pic);
				holder.textview_name = (TextView) v
						.findViewById(R.id.textview_travelnotes_name);
				v.setTag(holder);
			} else {
				holder = (ViewHolder) v.getTag();
			}

			// Without imgurl, a fixed string is still passed to displayImage with the same
			// options, so every row goes through the loader.
			if (list.get(position).get("imgurl") != null) {
				imageLoader.displayImage(
						list.get(position).get("imgurl").toString(),
						holder.imageView, options);
			} else {
				imageLoader.displayImage("xx", holder.imageView, options);
			}

			holder.textview_name.setText(list.get(position).get("name")
					.toString());

			return v;
		}

		private class ViewHolder {
			private ImageView imageView;
			private TextView textview_name;
		}

	}

	/**
	 * 上拉加载的监听器处理逻辑
	 */
	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// After a 1000 ms delay, a page is appended only if the last reply reported more rows. The
		// footer closes right after the request starts, not when its reply arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (ismore) {
					Type = 1;
					toload(languageType, false, start);
				} else {
					MyToast("没有更多啦！");
				}
				mPullToRefreshView.onFooterRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * 下拉刷新的监听器逻辑
	 */
	@Override
	public void onHeaderRefresh(final PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				// A pull-down always reloads from offset 1 in the current language and replaces
				// the list.
				Type = 0;
				start = 1;
				toload(languageType, false, start);
				// Completed first with a last-updated label from the current time, then again with
				// the no-argument variant.
				mPullToRefreshView.onHeaderRefreshComplete("最近更新:"
						+ new Date().toLocaleString());
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

}
