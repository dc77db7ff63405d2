/*
 * Lists guide entries page by page from "/message/guideList", with pull-down to reload and pull-up
 * to append. Every request goes through toload, and the shared fields Type, start and languageType
 * tell connectFinish how to treat the reply: Type 0 replaces the adapter's rows, Type 1 appends to
 * mylist. start advances by limit after each successful page, and ismore records whether totalRows
 * still reaches the new start. Tapping a row opens TravelGuide2 with that row's id, name and
 * shortcontent.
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

/**
 * 览导列表
 * 
 * 
 */
public class TravelGuide extends NetworkAvailable implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener {

	PullToRefreshView mPullToRefreshView;

	private Button button_list_back, button_list_language;
	private ListView listview;
	private MyAdapter adapter;
	private DisplayImageOptions options;

	/**
	 * Must be set before each toload call, because connectFinish reads it only when the reply
	 * arrives.
	 */
	private int Type;// 记录刷新状态：0-重新加载；1-加载更多

	private String languageType = ZH;// 当前语言
	/**
	 * The index of the first row to request, counting from 1; any reset to the first page also
	 * sets it back to 1.
	 */
	private int start = 1;// 记录起始数
	/**
	 * False until the first successful page, so pulling up before then only shows the no-more
	 * toast.
	 */
	private boolean ismore = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_showlist);

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bg_pic_loading_x).cacheInMemory()
				.cacheOnDisc().build();

		mPullToRefreshView = (PullToRefreshView) this
				.findViewById(R.id.showlist_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		listview = (ListView) findViewById(R.id.listview_showlist);

		button_list_back = (Button) findViewById(R.id.button_list_back);
		button_list_language = (Button) findViewById(R.id.button_list_language);

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// 当前被点击的ListView项
				ListView listview = (ListView) parent;
				// Each row is one map from the guideList array, so its id, name and shortcontent
				// entries are read by key.
				@SuppressWarnings("unchecked")
				HashMap<String, String> data = (HashMap<String, String>) listview
						.getItemAtPosition(position);

				Intent intent = new Intent(TravelGuide.this,
						TravelGuide2.class);
				Bundle bundle = new Bundle();
				bundle.putString("id", data.get("id"));
				bundle.putString("name", data.get("name"));
				bundle.putString("shortcontent", data.get("shortcontent"));

				intent.putExtras(bundle);
				startActivity(intent);
			}

		});

		button_list_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		button_list_language.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Switching language restarts at the first page with Type 0, so rows in the old
				// language are replaced, not appended to.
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

		Type = 0;
		start = 1;
		toload(ZH, true, start);
	}

	/**
	 * 发送网络请求获取界面信息
	 * 
	 * @param lan
	 *            语言
	 * @param isdialog
	 *            是否显示进度框
	 * @param start
	 *            起始数
	 */
	private void toload(String lan, boolean isdialog, int start) {
		JSONObject object = new JSONObject();
		try {
			object.put("lang", lan);
			object.put("start", start);
			object.put("limit", limit);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startConnection(object.toString(), isdialog, "/message/guideList");
	}

	/**
	 * 网络请求完成后的回调
	 */
	@Override
	public void connectFinish() {
		String string = getResult();

		MessageConverter messageConverter = new JsonMessageConverter();
		if (messageConverter.convertStringToMap(string) != null) {
			if ((Integer) messageConverter.convertStringToMap(string).get(
					"statusCode") == 0) {
				// list and mylist are not declared here but inherited; list holds only the rows of
				// this reply.
				list = (ArrayList) messageConverter
						.convertStringToMap(string).get("guideList");
				// With a limit of 10 and 25 totalRows, start goes 1 to 11 (25 >= 11, more), then
				// to 21 (more), then to 31, where 25 < 31 sets ismore false.
				start += limit;
				if (((Integer) messageConverter.convertStringToMap(string).get(
						"totalRows")) >= start) {
					ismore = true;
				} else {
					ismore = false;
				}
				if (Type == 0) {
					mylist = list;
					// The adapter keeps a reference to mylist itself, so later Type 1 replies that
					// add to mylist show up after notifyDataSetChanged without a new adapter.
					adapter = new MyAdapter(mylist);
					listview.setAdapter(adapter);
				}
				if (Type == 1) {
					for (int i = 0; i < list.size(); i++) {
						mylist.add(list.get(i));
					}
					adapter.notifyDataSetChanged();
				}
			} else {
				MyToast(messageConverter.convertStringToMap(string).get(
						"statusMessage").toString());
			}
		}
		// Cancels the progress indicator on every outcome, including replies that fail to convert.
		netConnectProgressCancel();
	}

	private class MyAdapter extends BaseAdapter {
		private ArrayList<Map<String, Object>> list;

		public MyAdapter(ArrayList<Map<String, Object>> codelist) {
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

		/**
		 * Inflates a row only when no recycled view is offered; otherwise reuses the ViewHolder
		 * stored in the view's tag to skip findViewById.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			final ViewHolder viewholder;
			View view = convertView;
			if (view == null) {
				view = getLayoutInflater().inflate(
						R.layout.traveguide_listview_item, null);
				viewholder = new ViewHolder();
				viewholder.imageView = (ImageView) view
						.findViewById(R.id.imageview_showlist_head);
				viewholder.textview_name = (TextView) view
						.findViewById(R.id.textview_listview_01);
				viewholder.textview_mes = (TextView) view
						.findViewById(R.id.textview_listview_02);
				view.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) view.getTag();
			}

			// A row without a thumbnail still gets a displayImage call, so a recycled view does
			// not keep the previous row's picture.
			if (list.get(position).get("thumbnail") != null) {
				imageLoader.displayImage(list.get(position).get("thumbnail")
						.toString(), viewholder.imageView, options);
			} else {
				imageLoader.displayImage("xxx", viewholder.imageView, options);
			}
			viewholder.textview_name.setText(list.get(position).get("name")
					.toString());
			viewholder.textview_mes.setText(list.get(position)
					.get("shortcontent").toString());

			return view;
		}

		private class ViewHolder {
			private ImageView imageView;
			private TextView textview_name, textview_mes;
		}
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The request runs 1000 ms after the pull, on the view's UI thread, and the footer is
		// marked complete right after the request starts rather than when its reply arrives.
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

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		mPullToRefreshView.postDelayed(new Runnable() {

			@Override
			public void run() {
				// A pull-down always reloads the first page in the current language and replaces
				// the list.
				Type = 0;
				start = 1;
				toload(languageType, false, start);
				// Marks the header done with the local time of the refresh as its label.
				mPullToRefreshView.onHeaderRefreshComplete("最近更新:"
						+ new Date().toLocaleString());
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}
}
