/*
 * Shows the paged list of comments for the place whose id comes in the launching extras, and lets
 * the user like a comment, reply to it, or open its reply thread. Requests go out through the
 * inherited startConnection. Every response, whether a list page or a like, comes back through
 * connectFinish, which tells them apart by the response's messageId. The fields start, Type and
 * ismore are shared by the pull-to-refresh callbacks and connectFinish: a refresh sets them before
 * calling toload, and connectFinish reads them to decide whether to replace or append rows and
 * whether another page exists.
 */
package mobile.songzh.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import mobile.message.converter.JsonMessageConverter;
import mobile.message.converter.MessageConverter;
import mobile.songzh.network.NetworkAvailable;
import mobile.songzh.widget.PullToRefreshView;
import mobile.songzh.widget.PullToRefreshView.OnFooterRefreshListener;
import mobile.songzh.widget.PullToRefreshView.OnHeaderRefreshListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentListAll extends NetworkAvailable implements
		OnFooterRefreshListener, OnHeaderRefreshListener {

	PullToRefreshView mPullToRefreshView;
	private Button button_list_back;
	private ListView listview;
	private TextView textview_showlist_title;
	private Button button_list_language;
	/**
	 * One-based index of the next row to request; it is reset to 1 for a fresh load and advanced
	 * by limit after each successful page.
	 */
	private int start = 1;
	private Bundle bundle;
	/**
	 * 0 means the next list response replaces the rows, and 1 means it is appended; it is set just
	 * before each toload call.
	 */
	private int Type;
	/**
	 * Records whether the last page response reported rows beyond start; a footer pull checks it
	 * before loading another page.
	 */
	private boolean ismore = false;
	private MyAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_showlist);
		// The extras carry the place id under "id"; with no extras nothing is loaded.
		bundle = this.getIntent().getExtras();
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.showlist_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		listview = (ListView) findViewById(R.id.listview_showlist);
		button_list_back = (Button) findViewById(R.id.button_list_back);
		button_list_language = (Button) findViewById(R.id.button_list_language);
		textview_showlist_title = (TextView) findViewById(R.id.textview_showlist_title);
		textview_showlist_title.setText("评论");
		button_list_language.setVisibility(View.GONE);
		// 列表点击事件
		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				ListView listview = (ListView) parent;
				// getItemAtPosition returns the adapter's map for that row, so these are the same
				// keys getView reads.
				HashMap<String, String> selectedMap = (HashMap<String, String>) listview
						.getItemAtPosition(position);
				// The reply thread screen gets the comment's fields as strings so it can fill its
				// header from the extras.
				Intent intent = new Intent(CommentListAll.this,
						CommentReplyList.class);
				Bundle bundle = new Bundle();
				// id、赞、回复、星级可能是数值，转成文字再传
				bundle.putString("id", String.valueOf(selectedMap.get("id")));
				bundle.putString("name", selectedMap.get("name"));
				bundle.putString("poiname", selectedMap.get("poiname"));
				bundle.putString("content", selectedMap.get("content"));
				bundle.putString("timestamp", selectedMap.get("timestamp"));
				bundle.putString("praise", String.valueOf(selectedMap.get("praise")));
				bundle.putString("reply", String.valueOf(selectedMap.get("reply")));
				bundle.putString("star", String.valueOf(selectedMap.get("star")));
				intent.putExtras(bundle);
				CommentListAll.this.startActivity(intent);
			}

		});
		// 后退按钮事件
		button_list_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommentListAll.this.finish();
			}

		});

		// 加载数据
		if (bundle != null) {
			Type = 0;
			start = 1;
			// The second argument is true only for this first load; both refresh paths pass false.
			toload(bundle.getString("id"), true, start);
		}
	}

	/**
	 * The start parameter shadows the field, and only connectFinish advances the field after a
	 * successful page. A JSONException while building the body is printed, and the request still
	 * goes out with whatever keys were already set.
	 */
	private void toload(String id, boolean isdialog, int start) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("poiid", id);
			jsonObject.put("lang", ZH);
			jsonObject.put("start", start);
			jsonObject.put("limit", limit);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		this.startConnection(jsonObject.toString(), isdialog,
				"/message/poiEvaluateList");
	}

	@Override
	public void connectFinish() {
		String str = getResult();
		MessageConverter converter = new JsonMessageConverter();
		// A null map means the response could not be converted, so nothing is shown apart from
		// cancelling the progress below.
		if (converter.convertStringToMap(str) != null) {

			// Like responses and list responses share this callback, and the echoed messageId
			// tells which one finished.
			if (converter.convertStringToMap(str).get("messageId")
					.equals("praiseEvaluate")) {
				if ((Integer) converter.convertStringToMap(str).get(
						"statusCode") == 0) {
					MyToast("赞成功！");
				} else {
					// A nonzero status on a like is passed to isLoginSucceed before any message is
					// shown.
					isLoginSucceed((Integer) converter.convertStringToMap(str)
							.get("statusCode"));
					// The message is shown only when the server sent one.
					if (converter.convertStringToMap(str).get("statusMessage") != null) {
						MyToast(converter.convertStringToMap(str)
								.get("statusMessage").toString());
					}

				}

			} else {
				if ((Integer) converter.convertStringToMap(str).get(
						"statusCode") == 0) {
					list = (ArrayList<Map<String, Object>>) converter
							.convertStringToMap(str).get("evaluateList");
					// Worked example with limit 10 and totalRows 25: after the first page start is
					// 11 and 25 >= 11, so ismore is true. After the second page start is 21, still
					// true. After the third it is 31 and ismore becomes false.
					start = start + limit;
					if ((Integer) converter.convertStringToMap(str).get(
							"totalRows") >= start) {
						ismore = true;
					} else {
						ismore = false;
					}
					// mylist and the new adapter hold the same ArrayList. That is what lets the
					// append branch below add to mylist and have the rows appear after
					// notifyDataSetChanged.
					if (Type == 0) {
						mylist = list;
						adapter = new MyAdapter(mylist);
						listview.setAdapter(adapter);
					}
					// Type 1 relies on an adapter already created by an earlier Type 0 response.
					if (Type == 1) {
						for (int i = 0; i < list.size(); i++) {
							mylist.add(list.get(i));
						}
						adapter.notifyDataSetChanged();
					}

				} else {
					MyToast(converter.convertStringToMap(str)
							.get("statusMessage").toString());
				}

			}

		}
		netConnectProgressCancel();
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// The 1000 ms delay comes before the request is sent. The footer is marked complete right
		// after the request is issued, not when the response arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (ismore) {
					Type = 1;
					toload(bundle.getString("id"), false, start);
				} else {
					// No request is made once the last response reported no further rows.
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
				// Resetting Type and start makes the response replace the whole list from the
				// first row.
				Type = 0;
				start = 1;
				toload(bundle.getString("id"), false, start);
				// The header is completed twice: first with a last-updated label built from the
				// current time, then with the no-argument form.
				mPullToRefreshView.onHeaderRefreshComplete("最近更新:"
						+ new Date().toLocaleString());
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * Wraps the list of maps parsed from the response, one per comment. getItem returns the map
	 * itself, which the item click listener casts and reads.
	 */
	private class MyAdapter extends BaseAdapter {
		private ArrayList<Map<String, Object>> list;

		public MyAdapter(ArrayList<Map<String, Object>> codelist) {

			this.list = codelist;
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
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			View view = convertView;
			// A recycled row already carries its ViewHolder as a tag, so the findViewById lookups
			// run once per inflated view.
			if (convertView != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				view = CommentListAll.this.getLayoutInflater().inflate(
						R.layout.comment_listview_item, null);
				holder = new ViewHolder();
				holder.textview01 = (TextView) view
						.findViewById(R.id.textview_comment_01);
				holder.textview02 = (TextView) view
						.findViewById(R.id.textview_comment_02);
				holder.textview03 = (TextView) view
						.findViewById(R.id.textview_comment_03);
				holder.textview04 = (TextView) view
						.findViewById(R.id.textview_comment_04);
				holder.textview05 = (TextView) view
						.findViewById(R.id.textview_comment_05);
				holder.textview06 = (TextView) view
						.findViewById(R.id.textview_comment_06);
				holder.textview07 = (TextView) view
						.findViewById(R.id.textview_comment_07);
				holder.textview08 = (TextView) view
						.findViewById(R.id.textview_comment_08);
				holder.ratingBar = (RatingBar) view
						.findViewById(R.id.ratingbar_comment);
				view.setTag(holder);
			}
			// Each key must be present in the row map, since toString is called on every value,
			// and star must parse as a float.
			holder.textview01.setText(list.get(position).get("name").toString());
			holder.textview02.setText("评论了  \""
					+ list.get(position).get("poiname").toString() + "\"");
			holder.textview03.setText(list.get(position).get("content")
					.toString());
			holder.textview04.setText(list.get(position).get("timestamp")
					.toString());
			holder.textview06.setText("(" + list.get(position).get("praise")
					.toString() + ")");
			holder.textview08.setText("(" + list.get(position).get("reply")
					.toString() + ")");
			holder.ratingBar.setRating(Float.parseFloat(list.get(position)
					.get("star").toString()));

			// 赞
			holder.textview05.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// Only a logged-in user sends the like. The activity's connectFinish handles
					// the response under the praiseEvaluate messageId.
					if (isLogin()) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("sessionId",
									share.getString("sessionId", ""));
							jsonObject.put("evaluateid", list.get(position)
									.get("id").toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						CommentListAll.this.startConnection(
								jsonObject.toString(), true,
								"/message/praiseEvaluate");
					}
				}
			});
			// 回复
			holder.textview07.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (isLogin()) {
						// This is started with startActivity, so the result code CommentReply sets
						// on success is not received by this screen.
						Intent intent = new Intent(CommentListAll.this,
								CommentReply.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", list.get(position).get("id")
								.toString());
						intent.putExtras(bundle);
						CommentListAll.this.startActivity(intent);
					}
				}
			});

			return view;
		}

		/**
		 * Holds the row's views: 05 and 07 trigger like and reply, and 06 and 08 show their counts
		 * in parentheses.
		 */
		private class ViewHolder {
			private TextView textview01;
			private TextView textview02;
			private TextView textview03;
			private TextView textview04;
			private TextView textview05;
			private TextView textview06;
			private TextView textview07;
			private TextView textview08;
			private RatingBar ratingBar;
		}
	}

}
