/*
 * Shows one comment, taken from the launching extras, above a paged list of its replies, and lets
 * the user like the comment or open the reply editor. The extras must carry id, name, poiname,
 * content, timestamp, praise, reply and star, as the comment list screen puts them. Requests go
 * out through the inherited startConnection. connectFinish handles both reply pages and like
 * results, telling them apart by the response's messageId. Counts shown as "(n)" are raised in
 * place after a successful like or a returned reply, without reloading.
 */
package mobile.songzh.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;

import mobile.message.converter.JsonMessageConverter;
import mobile.message.converter.MessageConverter;
import mobile.songzh.network.NetworkAvailable;
import mobile.songzh.widget.PullToRefreshView;
import mobile.songzh.widget.PullToRefreshView.OnFooterRefreshListener;
import mobile.songzh.widget.PullToRefreshView.OnHeaderRefreshListener;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentReplyList extends NetworkAvailable implements
		OnFooterRefreshListener, OnHeaderRefreshListener {
	PullToRefreshView mPullToRefreshView;
	// 后退
	private Button button_list_back;
	// 列表
	private ListView listview;
	// 语言类型
	private int languageType = 0;
	// 语言按钮
	private Button button_list_language;
	// 开始
	private int start = 1;

	private Bundle bundle;

	/**
	 * Type 0 makes the next reply page replace the rows and 1 appends it. It, start and ismore are
	 * shared with the refresh callbacks as on the comment list.
	 */
	private int Type;

	private boolean ismore = false;

	/**
	 * Header views for the comment itself, filled once from the extras; 05 and 07 trigger like and
	 * reply, and 06 and 08 hold their counts.
	 */
	private TextView textview01;
	private TextView textview02;
	private TextView textview03;
	private TextView textview04;
	private TextView textview05;
	private TextView textview06;
	private TextView textview07;
	private TextView textview08;
	private RatingBar ratingBar;

	private MyAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.sz_commentreplylist);
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.reply_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		listview = (ListView) findViewById(R.id.listview_reply);
		button_list_back = (Button) findViewById(R.id.button_reply_back);
		button_list_language = (Button) findViewById(R.id.button_reply_language);

		textview01 = (TextView) findViewById(R.id.textview_reply_01);
		textview02 = (TextView) findViewById(R.id.textview_reply_02);
		textview03 = (TextView) findViewById(R.id.textview_reply_03);
		textview04 = (TextView) findViewById(R.id.textview_reply_04);
		textview05 = (TextView) findViewById(R.id.textview_reply_05);
		textview06 = (TextView) findViewById(R.id.textview_reply_06);
		textview07 = (TextView) findViewById(R.id.textview_reply_07);
		textview08 = (TextView) findViewById(R.id.textview_reply_08);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar_reply);

		bundle = this.getIntent().getExtras();
		// Every key read here must be in the extras, since each value is converted with toString,
		// and star must parse as a float.
		if (bundle != null) {
			textview01.setText(bundle.get("name").toString());
			textview02.setText("评论了  \"" + bundle.get("poiname").toString()
					+ "\"");
			textview03.setText(bundle.get("content").toString());
			textview04.setText(bundle.get("timestamp").toString());
			textview06.setText("(" + bundle.get("praise").toString() + ")");
			textview08.setText("(" + bundle.get("reply").toString() + ")");
			ratingBar.setRating(Float.parseFloat(bundle.get("star").toString()));
		}

		// 回复
		textview07.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLogin()) {
					if (bundle != null) {
						Intent intent = new Intent(CommentReplyList.this,
								CommentReply.class);
						// This local bundle shadows the field, which is why
						// CommentReplyList.this.bundle is used for the comment id.
						Bundle bundle = new Bundle();
						bundle.putString("id",
								CommentReplyList.this.bundle.get("id")
										.toString());
						intent.putExtras(bundle);
						// onActivityResult checks for request code 20, together with result code
						// 20 from CommentReply, before raising the reply count.
						CommentReplyList.this.startActivityForResult(intent, 20);
					}
				}
			}
		});
		// 赞
		textview05.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isLogin()) {
					if (bundle != null) {
						JSONObject jsonObject = new JSONObject();
						try {
							jsonObject.put("sessionId",
									share.getString("sessionId", ""));
							jsonObject.put("evaluateid",
									bundle.get("id").toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The like result arrives in connectFinish under messageId praiseEvaluate.
						CommentReplyList.this.startConnection(
								jsonObject.toString(), true,
								"/message/praiseEvaluate");
					}
				}
			}
		});

		// 后退按钮事件
		button_list_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommentReplyList.this.finish();
			}

		});

		button_list_language.setVisibility(View.GONE);
		Type = 0;
		start = 1;
		// The first load passes true as the second argument; the refresh paths pass false.
		toload(true, start);
	}

	/**
	 * Reads the comment id from the extras. The start parameter shadows the field, which only
	 * connectFinish advances.
	 */
	private void toload(boolean isLoad, int start) {
		JSONObject jsonObject = new JSONObject();
		try {
			jsonObject.put("lang", ZH);
			jsonObject.put("start", start);
			jsonObject.put("limit", limit);
			jsonObject.put("evaluateid", bundle.get("id").toString());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.startConnection(jsonObject.toString(), isLoad,
				"/message/replyList");
	}

	@Override
	public void connectFinish() {
		String str = getResult();
		MessageConverter converter = new JsonMessageConverter();
		if (converter.convertStringToMap(str) != null) {
			if (converter.convertStringToMap(str).get("messageId")
					.equals("praiseEvaluate")) {
				if ((Integer) converter.convertStringToMap(str).get(
						"statusCode") == 0) {
					MyToast("赞成功！");
					// The count is parsed back out of the displayed text: "(7)" minus its first
					// and last characters is "7", giving 8 and "(8)". This depends on the
					// parentheses format set in onCreate.
					String countText = textview06.getText().toString();
					int count = Integer.parseInt(countText.substring(1,
							countText.length() - 1)) + 1;
					textview06.setText("(" + count + ")");
				} else {
					isLoginSucceed((Integer) converter.convertStringToMap(str)
							.get("statusCode"));
					MyToast(converter.convertStringToMap(str)
							.get("statusMessage").toString());
				}

			} else {
				if ((Integer) converter.convertStringToMap(str).get(
						"statusCode") == 0) {
					list = (ArrayList<Map<String, Object>>) converter
							.convertStringToMap(str).get("replyList");

					// With limit 10 and totalRows 10, one page moves start to 11, and 10 >= 11 is
					// false, so the footer reports no more rows.
					start = start + limit;
					if ((Integer) converter.convertStringToMap(str).get(
							"totalRows") >= start) {
						ismore = true;
					} else {
						ismore = false;
					}
					if (Type == 0) {
						// mylist and the adapter share one ArrayList, so the append branch only
						// has to add rows and notify.
						mylist = list;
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
					MyToast(converter.convertStringToMap(str)
							.get("statusMessage").toString());
				}

			}

		}
		netConnectProgressCancel();
	}

	// 回复成功后回复数加一
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Both codes must be 20: the request code from the reply click and the result code
		// CommentReply sets on success. Leaving the editor with its back button sets no result, so
		// the count stays as it is.
		if (requestCode == 20 && resultCode == 20) {
			String countText = textview08.getText().toString();
			int count = Integer.parseInt(countText.substring(1, countText.length() - 1)) + 1;
			textview08.setText("(" + count + ")");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After the 1000 ms delay, another page is requested only if the last response reported
		// more. The footer is completed as soon as the request is issued.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (ismore) {
					Type = 1;
					toload(false, start);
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
				// Resetting Type and start makes the response replace the replies from the first
				// row.
				Type = 0;
				start = 1;
				toload(false, start);
				mPullToRefreshView.onHeaderRefreshComplete("最近更新:"
						+ new Date().toLocaleString());
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	/**
	 * Adapter over the reply maps from the response's replyList.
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
			// Recycled rows reuse the ViewHolder stored in their tag.
			if (convertView != null) {
				holder = (ViewHolder) view.getTag();
			} else {
				view = CommentReplyList.this.getLayoutInflater().inflate(
						R.layout.reply_listview_item, null);
				holder = new ViewHolder();
				holder.textview_01 = (TextView) view
						.findViewById(R.id.textview_reply_01);
				holder.textview_02 = (TextView) view
						.findViewById(R.id.textview_reply_02);
				holder.textview_03 = (TextView) view
						.findViewById(R.id.textview_reply_03);
				view.setTag(holder);
			}
			holder.textview_01.setText(list.get(position).get("name")
					.toString());
			holder.textview_02.setText(list.get(position).get("timestamp")
					.toString());
			// content may be missing from a reply map, so it is checked and an empty string is
			// shown instead; name and timestamp are assumed present.
			if (list.get(position).get("content") != null) {
				holder.textview_03.setText(list.get(position).get("content")
						.toString());
			} else {
				holder.textview_03.setText("");
			}

			return view;
		}

		private class ViewHolder {
			private TextView textview_01;
			private TextView textview_02;
			private TextView textview_03;
		}
	}

}
