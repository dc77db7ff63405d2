/*
 * Shows the points of one category, picked by the "id" extra, either as a list with one point per
 * row or as rows of NUM pictures, above a strip of subcategory buttons built from the category's
 * "children". Every load goes through toload, which sends lang, start, limit, subtypeid and typeid
 * to "/message/poiList". connectFinish then reads the reply and, by the Type flag, either replaces
 * the shown data (0) or appends to it (1). The subcategory, language, pull-down and pull-up
 * actions all set Type, start and the filters before calling toload, so these fields are shared
 * state that each request reads when it is built. In the picture view each row folds or unfolds
 * with a 3D rotation, and the row's state is kept in currentList.
 */
package mobile.songzh.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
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
import mobile.songzh.widget.RotateAnimation;

import org.json.JSONException;
import org.json.JSONObject;

/* 类别列表 */
public class CopyOfShowPic extends NetworkAvailable implements
		PullToRefreshView.OnHeaderRefreshListener,
		PullToRefreshView.OnFooterRefreshListener,
		RotateAnimation.InterpolatedTimeListener {
	private Button button_list, button_language, button_back;
	private ListView listView_list, listView_pic;
	private LinearLayout showpic_linearLayout;
	/**
	 * Holds one entry per picture row: "position" is the row index and "state" is 0 when folded
	 * (picture shown) or 1 when unfolded (details shown). MyPicAdapter reads it in getView and its
	 * click handlers write it.
	 */
	private ArrayList<Map<String, Integer>> currentList; // 保存展开情况
	private ArrayList<Map<String, String>> childrenList; //子类别
	PullToRefreshView mPullToRefreshView1, mPullToRefreshView2;
	private MyListAdapter adapterList; //列表
	private MyPicAdapter adapterPic; //九格
	/**
	 * An empty value asks for every subcategory; a subcategory button sets it to that child's
	 * "id", and every request sends it as "subtypeid".
	 */
	private String subtypeid = "";
	/**
	 * The parent category returned by parseJson for the "id" extra; its "name" or "enname" becomes
	 * the title and its "children" become the subcategory buttons.
	 */
	private Map<String, String> map; //父类别
	private Bundle bundle;
	private TextView textview_showpic_title; //标题
	private boolean enableRefresh; //是否可刷新
	/**
	 * Either ZH or EN; it is sent as "lang" and picks "name" or "enname" for the button and title
	 * text.
	 */
	private String languageType = ZH; //语言种类
	/**
	 * 0 makes connectFinish replace the data and build a new adapter, 1 makes it append to mylist;
	 * it is set before every toload call.
	 */
	private int Type; //tag，刷新还是加载
	/**
	 * The index of the first record to request; each refresh resets it to 1 and each successful
	 * reply advances it by limit.
	 */
	private int start = 1; //加载的开始
	/**
	 * Set in connectFinish by comparing totalRows with the next start; the pull-up handlers send a
	 * request only while it is true.
	 */
	private boolean ismore = false; //是否有更多数据
	/**
	 * Pictures per grid row, used both to count rows and to turn a row and column into a record
	 * index (NUM * row + column).
	 */
	private int NUM = 3; //每行显示的图片数
	// 图片显示选项（含缓存）
	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_showpic);
		// The stub image shows while a thumbnail loads, and memory and disk caching avoid fetching
		// it again when rows are redrawn.
		options = new DisplayImageOptions.Builder().showStubImage(
				R.drawable.bg_pic_loading_x).cacheInMemory().cacheOnDisc()
				.build();
		listView_pic = (ListView) findViewById(R.id.listview_cate);
		listView_list = (ListView) findViewById(R.id.listview_showlist);
		button_list = (Button) findViewById(R.id.button_list);
		button_language = (Button) findViewById(R.id.button_language);
		button_back = (Button) findViewById(R.id.button_back);
		textview_showpic_title = (TextView) findViewById(R.id.textview_showpic_title);
		showpic_linearLayout = (LinearLayout) findViewById(R.id.showpic_linearLayout);
		// 解析子类别
		bundle = this.getIntent().getExtras();
		// The title and subcategory buttons come only from the extras; when parseJson returns
		// null, no buttons are added.
		if (bundle != null) {
			textview_showpic_title.setText(bundle.getString("title"));
			ParseTool parseTool = new ParseTool();
			map = parseTool.parseJson(
					readFileData(StaticInfo.PoiTypeList),
					bundle.getString("id"));
			if (map != null) {
				childrenList = parseTool.parseJson1(map.get("children"));
				// 动态添加子类别按钮
				addImgToCasecade(childrenList);
			}
		}
		// 自定义刷新和加载动作 俩个页面
		mPullToRefreshView1 = (PullToRefreshView) findViewById(R.id.showpic_pull_refresh_view);
		// Both pull views share this activity as listener, so the handlers check which view is
		// visible to decide which one acts.
		mPullToRefreshView1.setOnHeaderRefreshListener(this);
		mPullToRefreshView1.setOnFooterRefreshListener(this);

		mPullToRefreshView2 = (PullToRefreshView) findViewById(R.id.showlist_pull_refresh_view);
		mPullToRefreshView2.setOnHeaderRefreshListener(this);
		mPullToRefreshView2.setOnFooterRefreshListener(this);
		// 返回按钮
		button_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// 切换按钮
		button_list.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// list is filled by connectFinish from a reply with statusCode 0; until then there
				// is nothing to switch views for.
				if (list == null) {
					return;
				}
				// The picture view is hidden, so switch to it. Each switch builds a fresh adapter
				// over mylist, so the new view shows everything loaded so far.
				if (mPullToRefreshView1.getVisibility() == View.GONE) {
					button_list
							.setBackgroundResource(R.drawable.title_list_btn);
					mPullToRefreshView2.setVisibility(View.GONE);
					mPullToRefreshView1.setVisibility(View.VISIBLE);
					adapterPic = new MyPicAdapter(mylist);
					listView_pic.setAdapter(adapterPic);

				} else {
					button_list
							.setBackgroundResource(R.drawable.title_images_btn);
					mPullToRefreshView2.setVisibility(View.VISIBLE);
					mPullToRefreshView1.setVisibility(View.GONE);
					adapterList = new MyListAdapter(mylist);
					listView_list.setAdapter(adapterList);
				}
			}
		});
		// 切换语言
		button_language.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 切换语言中英文
				if (languageType.equals(ZH)) {
					languageType = EN;
					Type = 0;
					start = 1;
					toload(true, start);
					button_language
							.setBackgroundResource(R.drawable.translation_cn);
				} else {
					languageType = ZH;
					Type = 0;
					start = 1;
					toload(true, start);
					button_language
							.setBackgroundResource(R.drawable.translation);
				}
				if (childrenList != null) {
					addImgToCasecade(childrenList);
				}
			}
		});

		listView_list.setOnItemClickListener(onItemClickListener);

		// The first load is a refresh: Type 0 from record 1, shown with the progress dialog.
		Type = 0;
		start = 1;
		toload(true, start);
	}

	/**
	 * 加载
	 * 
	 * @param isdialog
	 * @param start
	 */
	private void toload(boolean isdialog, int start) {
		// 参数
		JSONObject params = new JSONObject();
		// All keys are literals, so these puts should not throw; a JSONException would only be
		// printed and the request still sent.
		try {
			params.put("lang", languageType);
			params.put("start", start);
			params.put("limit", limit);
			params.put("subtypeid", subtypeid);
			params.put("typeid", bundle.getString("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// connectFinish later reads the reply through getResult.
		startConnection(params.toString(), isdialog, "/message/poiList");
	}

	@Override
	public void connectFinish() {
		// 结果
		final String result = getResult();
		MessageConverter converter = new JsonMessageConverter();
		// The reply string is parsed again for each field read. A null map skips every update but
		// still cancels the progress.
		if (converter.convertStringToMap(result) != null) {
			if (((Integer) converter.convertStringToMap(result).get(
					"statusCode")) == 0) {

				list = (ArrayList<Map<String, Object>>) converter
						.convertStringToMap(result).get("poiList");
				// Example with limit 10 and totalRows 25: start goes from 1 to 11 and 25 >= 11
				// sets ismore; after the next page it is 21, still more; after the third it is 31
				// > 25, so ismore becomes false.
				start += limit;
				if (((Integer) converter.convertStringToMap(result).get(
						"totalRows")) >= start) {
					ismore = true;
				} else {
					ismore = false;
				}
				// 刷新操作
				if (Type == 0) {
					mylist = list;
					// currentList is rebuilt with one folded entry per grid row. For 7 records and
					// NUM 3, 7 % 3 is 1, so size is 7 / 3 + 1 = 3 rows.
					currentList = new ArrayList<Map<String, Integer>>();
					int size;
					if ((list.size() % NUM) == 0) {
						size = list.size() / NUM;
					} else {
						size = list.size() / NUM + 1;
					}
					for (int i = 0; i < size; i++) {
						Map<String, Integer> map = new HashMap<String, Integer>();
						map.put("position", i);
						map.put("state", 0);
						currentList.add(map);
					}
					// Only the visible view's adapter is rebuilt here; the other one is rebuilt
					// when button_list switches to it.
					if (mPullToRefreshView1.getVisibility() == View.GONE) {
						adapterList = new MyListAdapter(mylist);
						listView_list.setAdapter(adapterList);
					} else {
						adapterPic = new MyPicAdapter(mylist);
						listView_pic.setAdapter(adapterPic);
					}
				}
				// 加载操作
				if (Type == 1) {
					// New rows go to the end of currentList and new records to the end of mylist.
					int size;
					if ((list.size() % NUM) == 0) {
						size = list.size() / NUM;
					} else {
						size = list.size() / NUM + 1;
					}
					for (int i = 0; i < size; i++) {
						Map<String, Integer> map = new HashMap<String, Integer>();
						map.put("position", i);
						map.put("state", 0);
						currentList.add(map);
					}
					for (int i = 0; i < list.size(); i++) {
						mylist.add(list.get(i));
					}
					// Both adapters keep the mylist reference given to their constructor, so
					// notifying the visible one is enough to show the appended records.
					if (mPullToRefreshView1.getVisibility() == View.GONE) {
						adapterList.notifyDataSetChanged();
					} else {
						adapterPic.notifyDataSetChanged();
					}
				}
			} else {
				// A non-zero statusCode shows the server's statusMessage as a toast.
				MyToast(converter.convertStringToMap(result).get(
						"statusMessage").toString());
			}
		}
		// Runs on every path, including a reply that could not be parsed.
		netConnectProgressCancel();
	}

	@Override
	public void onFooterRefresh(final PullToRefreshView view) {
		// Only the visible pull view acts. The load runs 1000 ms after the pull, and the footer is
		// reset right after toload returns, without waiting for connectFinish.
		if (mPullToRefreshView1.getVisibility() != View.GONE) {
			mPullToRefreshView1.postDelayed(new Runnable() {
				@Override
				public void run() {
					// When ismore is false no request is sent, and a toast says there is nothing
					// more.
					if (ismore) {
						Type = 1;
						toload(false, start);
					} else {
						MyToast("没有更多啦！");
					}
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
	public void onHeaderRefresh(final PullToRefreshView view) {
		// A header pull waits 1000 ms, then reloads from record 1 with Type 0 and sets the current
		// time as the header's last-update text.
		if (mPullToRefreshView1.getVisibility() != View.GONE) {
			mPullToRefreshView1.postDelayed(new Runnable() {
				@Override
				public void run() {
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
	 * Setup a new 3D rotation on the container view after a short delay.
	 * 
	 * @param mContainer
	 *            the view to rotate
	 * @param isgone
	 *            0 to fold the detail layout, 1 to unfold it
	 * @param relativeLayout
	 *            the detail layout
	 * @param imageView
	 *            the picture shown when folded
	 */
	private void applyRotation(
			final RelativeLayout mContainer,
			final int isgone,
			final RelativeLayout relativeLayout, final ImageView imageView) {
		// The rotation starts 500 ms later on a Handler tied to the calling thread's looper; here
		// that is the UI thread, because only click listeners call this.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				// Find the center of the container
				final float centerX = mContainer.getWidth() / 2.0f;
				final float centerY = mContainer.getHeight() / 2.0f;
				// Create a new 3D rotation with the supplied parameter
				RotateAnimation rotation = null;
				// isgone 0 builds the rotation with true and 1 with false; any other value starts
				// no animation.
				if (isgone == 0) {
					rotation = new RotateAnimation(centerX, centerY, true);
				} else if (isgone == 1) {
					rotation = new RotateAnimation(centerX, centerY, false);

				}
				if (rotation != null) {
					// The listener receives these views back in interpolatedTime, which swaps them
					// at the halfway point.
					rotation.setInterpolatedTimeListener(CopyOfShowPic.this,
							relativeLayout, imageView, isgone, mContainer);
					// setFillAfter keeps the final transformation on the container after the
					// animation ends.
					rotation.setFillAfter(true);
					mContainer.startAnimation(rotation);
				}
			}
		}, 500);
	}

	/**
	 * Swaps the picture and the detail layout once the rotation has passed
	 * its halfway point.
	 */
	@Override
	public void interpolatedTime(float interpolatedTime,
			RelativeLayout relativeLayout, ImageView imageView, int isgone,
			RelativeLayout mContainer) {
		// Nothing changes before the halfway point. After it, every frame sets the same
		// visibilities again. Example: at 0.6 with isgone 0 the details hide and the picture
		// shows.
		if (interpolatedTime > 0.5f) {
			if (isgone == 0) {
				relativeLayout.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
			} else {
				relativeLayout.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
			}
		}
	}

	/*
	 * 添加二级类别内容
	 */
	private void addImgToCasecade(final ArrayList<Map<String, String>> list) {
		// Old buttons are cleared first because this runs again after each language switch.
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
		// Subcategory buttons use their list index as view id, which their handler reads back; -1
		// keeps All outside the range 0 to n-1.
		bt1.setId(-1);
		showpic_linearLayout.addView(bt1);
		bt1.setPadding(6, 6, 6, 0);
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// 重新刷新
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
			bt.setId(i);
			showpic_linearLayout.addView(bt);
			bt.setPadding(6, 6, 6, 0);
			bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// v.getId() returns the index i set by setId(i), so the click maps back to
					// list entry i and its "id".
					subtypeid = list.get(v.getId()).get("id");
					Type = 0;
					start = 1;
					toload(true, start);
				}
			});
		}
	}

	/**
	 * Opens Details for a list row: getItemAtPosition returns the record map from
	 * MyListAdapter.getItem, and its id and name go in the extras.
	 */
	AdapterView.OnItemClickListener onItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View v, int position,
				long id) {
			ListView lv = (ListView) parent;
			HashMap<String, String> hm = (HashMap<String, String>) lv
					.getItemAtPosition(position);
			// 详情
			Intent intent = new Intent(CopyOfShowPic.this, Details.class);
			Bundle bundle1 = new Bundle();
			// 传递信息
			bundle1.putString("id", hm.get("id"));
			bundle1.putString("name", hm.get("name"));
			intent.putExtras(bundle1);
			startActivity(intent);
		}
	};

	/* 列表布局 */
	private class MyListAdapter extends BaseAdapter {
		private ArrayList<Map<String, Object>> list;
		/**
		 * The row whose share panel is open, or -1 when none is; at most one row is open at a
		 * time.
		 */
		private int currentID = -1;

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
			ViewHolder holder;
			// A recycled row view keeps its ViewHolder in the tag, so findViewById runs only when
			// a row is first inflated.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.showlist_listview_item, null);
				holder = new ViewHolder();
				holder.imageView = (ImageView) convertView
						.findViewById(R.id.imageview_showlist_head);
				holder.textview_01 = (TextView) convertView
						.findViewById(R.id.textview_listview_01);
				holder.textview_02 = (TextView) convertView
						.findViewById(R.id.textview_listview_02);
				holder.textview_03 = (TextView) convertView
						.findViewById(R.id.textview_listview_03);
				holder.ratingBar = (RatingBar) convertView
						.findViewById(R.id.ratingbar_showlist);
				holder.linearLayout_showlist = (LinearLayout) convertView
						.findViewById(R.id.linearLayout_showlist);
				holder.button_01 = (ImageButton) convertView
						.findViewById(R.id.button_showlist_01);
				holder.button_02 = (ImageButton) convertView
						.findViewById(R.id.button_showlist_02);
				holder.button_03 = (ImageButton) convertView
						.findViewById(R.id.button_showlist_03);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			imageLoader.displayImage(list.get(position).get("thumbnail")
					.toString(), holder.imageView, options);
			holder.textview_01.setText(list.get(position).get("name")
					.toString());
			// Cleared first because a recycled view may still show the previous row's subcategory;
			// it is then set to the name of the child whose id matches the record's subtypeid, or
			// left empty if none matches.
			holder.textview_02.setText("");
			if (childrenList != null && childrenList.size() != 0) {
				for (int i = 0; i < childrenList.size(); i++) {
					if (childrenList.get(i).get("id")
							.equals(list.get(position).get("subtypeid")
									.toString())) {
						holder.textview_02
								.setText(childrenList.get(i).get("name"));
						break;
					}
				}
			}
			holder.textview_03.setText("评论("
					+ list.get(position).get("evaluatenum").toString() + ")");
			// "star" is parsed as a float; a value that is not a number throws
			// NumberFormatException.
			holder.ratingBar.setRating(Float.parseFloat(list.get(position)
					.get("star").toString()));
			// The panel state comes from currentID, not from the recycled view, so a reused view
			// never keeps another row's open panel.
			if (currentID == position) {
				holder.linearLayout_showlist.setVisibility(View.VISIBLE);
				holder.button_03.setImageResource(R.drawable.cut);
			} else {
				holder.linearLayout_showlist.setVisibility(View.GONE);
				holder.button_03.setImageResource(R.drawable.add);
			}

			// 点击按钮--分享
			holder.button_01.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CopyOfShowPic.this, Share.class);
					Bundle bundle = new Bundle();
					// The two share buttons differ only in the "share" extra passed to Share.
					bundle.putString("share", "sina");
					intent.putExtras(bundle);
					startActivity(intent);

				}
			});
			holder.button_02.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(CopyOfShowPic.this, Share.class);
					Bundle bundle = new Bundle();
					bundle.putString("share", "tx");
					intent.putExtras(bundle);
					startActivity(intent);

				}
			});
			final ViewHolder holder1 = holder;
			holder.button_03.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 只展开一行：收起时不再记这一行，展开别的行时把先前展开的行重画成收起
					currentID = holder1.linearLayout_showlist.getVisibility() == View.GONE ? position : -1;
					if (holder1.linearLayout_showlist.getVisibility() == View.GONE) {
						holder1.linearLayout_showlist
								.setVisibility(View.VISIBLE);
						holder1.button_03.setImageResource(R.drawable.cut);
					} else {
						holder1.linearLayout_showlist.setVisibility(View.GONE);
						holder1.button_03.setImageResource(R.drawable.add);
					}
					// Redraws every row from currentID. Example: row 2 is open and row 5 is
					// tapped, so currentID becomes 5 and row 2 is redrawn closed.
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		private class ViewHolder {
			private TextView textview_01, textview_02, textview_03;
			private RatingBar ratingBar;
			private LinearLayout linearLayout_showlist;
			private ImageButton button_01, button_02, button_03;
			private ImageView imageView;
		}
	}

	/* 九宫格布局 */
	private class MyPicAdapter extends BaseAdapter {
		private ArrayList<Map<String, Object>> list;

		public MyPicAdapter(ArrayList<Map<String, Object>> codelist) {
			list = codelist;
		}

		@Override
		public int getCount() {
			// Counts rows, not records: 7 records with NUM 3 give 3 rows.
			if ((list.size() % NUM) == 0)
				return list.size() / NUM;
			else
				return list.size() / NUM + 1;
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
			View view = null;
			// 交错变换布局
			if (position % 2 == 0) {
				view = getLayoutInflater().inflate(R.layout.catelistview_item,
						null);
			} else {
				view = getLayoutInflater().inflate(
						R.layout.catelistview_item2, null);
			}
			ViewHolder holder = new ViewHolder();
			holder.imageView1 = (ImageView) view
					.findViewById(R.id.imageview_catelist_01);
			holder.imageView2 = (ImageView) view
					.findViewById(R.id.imageview_catelist_02);
			holder.imageView3 = (ImageView) view
					.findViewById(R.id.imageview_catelist_03);
			holder.relativeLayout_catelist = (RelativeLayout) view
					.findViewById(R.id.relativeLayout_catelist);
			holder.mContainer = (RelativeLayout) view
					.findViewById(R.id.container);
			holder.textview_01 = (TextView) view
					.findViewById(R.id.textview_catelist_01);
			holder.textview_02 = (TextView) view
					.findViewById(R.id.textview_catelist_02);
			holder.textview_03 = (TextView) view
					.findViewById(R.id.textview_catelist_03);
			holder.ratingBar = (RatingBar) view
					.findViewById(R.id.ratingbar_catelist);
			holder.button_more = (Button) view
					.findViewById(R.id.button_catelist_more);
			view.setTag(holder);
			// Row r shows records NUM*r, NUM*r+1 and NUM*r+2, and each is checked against
			// list.size. Example: 7 records, row 2 covers 6, 7 and 8; only index 6 exists (7 >=
			// 7), so only the first picture and the texts are filled.
			if (list.size() >= NUM * position + 0 + 1) {
				// Stores the record index of the row's first picture, which the more button's
				// handler reads back to fetch its id and name.
				holder.button_more.setId(NUM * position + 0);
				holder.textview_01.setText(list.get(NUM * position + 0)
						.get("name").toString());
				if (childrenList != null && childrenList.size() != 0) {
					for (int i = 0; i < childrenList.size(); i++) {
						if (childrenList.get(i).get("id")
								.equals(list.get(NUM * position + 0)
										.get("subtypeid").toString())) {
							holder.textview_02.setText(childrenList.get(i).get(
									"name"));
							break;
						}
					}
				}
				holder.textview_03.setText("评论("
						+ list.get(NUM * position + 0).get("evaluatenum")
								.toString() + ")");
				holder.ratingBar.setRating(Float.parseFloat(list.get(
						NUM * position + 0).get("star").toString()));
				imageLoader.displayImage(list.get(NUM * position + 0)
						.get("thumbnail").toString(), holder.imageView1,
						options);
			}
			if (list.size() >= NUM * position + 1 + 1) {
				imageLoader.displayImage(list.get(NUM * position + 1)
						.get("thumbnail").toString(), holder.imageView2,
						options);
			}
			if (list.size() >= NUM * position + 2 + 1) {
				imageLoader.displayImage(list.get(NUM * position + 2)
						.get("thumbnail").toString(), holder.imageView3,
						options);
			}
			// 初始列表状态
			if (currentList.get(position).get("state") == 0) {
				if (holder.relativeLayout_catelist.getVisibility() == View.VISIBLE) {
					holder.relativeLayout_catelist.setVisibility(View.GONE);
					holder.imageView1.setVisibility(View.VISIBLE);
				}
			} else {
				if (holder.relativeLayout_catelist.getVisibility() == View.GONE) {
					holder.relativeLayout_catelist.setVisibility(View.VISIBLE);
					holder.imageView1.setVisibility(View.GONE);
				}
			}
			// 图片展开
			holder.imageView1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) { // 点击图片逐渐展开
					// Tapping the picture marks the row unfolded in currentList and rotates to
					// show the details; tapping the details, further down, marks it folded and
					// rotates back.
					Map<String, Integer> map = currentList.get(position);
					map.put("state", 1);
					currentList.set(position, map);
					applyRotation(holder.mContainer, 1,
							holder.relativeLayout_catelist, holder.imageView1);
				}
			});
			// 看详情
			holder.button_more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// 公用类，传递信息
					Intent intent = new Intent(CopyOfShowPic.this,
							Details.class);
					Bundle bundle1 = new Bundle();
					// 传递信息
					bundle1.putString("id", list.get(v.getId()).get("id")
							.toString());
					bundle1.putString("name", list.get(v.getId()).get("name")
							.toString());
					intent.putExtras(bundle1);
					startActivity(intent);
				}
			});
			// 折叠
			holder.relativeLayout_catelist.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Map<String, Integer> map = currentList.get(position);
					map.put("state", 0);
					currentList.set(position, map);
					applyRotation(holder.mContainer, 0,
							holder.relativeLayout_catelist, holder.imageView1);
				}
			});
			return view;
		}

		private class ViewHolder {
			private ImageView imageView1, imageView2, imageView3;
			private Button button_more;
			private TextView textview_01, textview_02, textview_03;
			private RatingBar ratingBar;
			private RelativeLayout relativeLayout_catelist;
			private RelativeLayout mContainer;
		}

	}
}
