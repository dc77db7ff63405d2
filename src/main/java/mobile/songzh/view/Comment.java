/*
 * Shows comments in three swipeable tabs (hot, new and the user's own), each a pull-to-refresh
 * list, and fetches them page by page from "/message/" endpoints. The first create, tab switches
 * and pulls all set the shared paging fields (start, ismore, Type) and call londData, which sends
 * a JSON request through startConnection. connectFinish then reads the reply and, by its
 * messageId, either replaces the matching tab's list or appends to it. One set of paging fields
 * serves all three tabs, so each tab switch resets them and reloads from row 1. Rows can be
 * praised, replied to, or opened to see their replies.
 */
package mobile.songzh.view;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mobile.message.converter.JsonMessageConverter;
import mobile.message.converter.MessageConverter;
import mobile.songzh.network.NetworkAvailable;
import mobile.songzh.widget.PullToRefreshView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles header pulls (reload from the first row) and footer pulls (load the next page) for all
 * three tab lists through one pair of callbacks, which pick the tab by currIndex.
 */
public class Comment extends NetworkAvailable implements PullToRefreshView.OnHeaderRefreshListener,
        PullToRefreshView.OnFooterRefreshListener  {
	private ViewPager viewPager;
	private TextView textView1, textView2, textView3;	
	private View view1,view2,view3;
	private List<View> views;
	/**
	 * Index of the selected pager page (0 hot, 1 new, 2 mine), kept up to date by onPageSelected;
	 * the refresh callbacks use it to choose the endpoint and pull view.
	 */
	private int currIndex = 0;	
	private ListView listview1,listview2,listview3;
	private MyAdapter adapter;
	/**
	 * 1-based row offset sent as "start" for the next request; it is reset to 1 before every full
	 * reload and advanced by limit after each list reply.
	 */
	private int start = 1;
	/**
	 * True while totalRows from the last list reply reaches the next start, i.e. another page is
	 * expected; a footer pull with it false only shows a toast.
	 */
	private boolean ismore = false;
	/**
	 * Set when a list reply fails with status -100 and cleared by a successful myEvaluateList
	 * reply; onActivityResult reloads the own-comments tab only while it is true.
	 */
	private boolean isrefresh = false;
	PullToRefreshView mPullToRefreshView1,mPullToRefreshView2,mPullToRefreshView3;
	/**
	 * 0 makes the next list reply replace the tab's list and adapter, 1 makes it append to the
	 * current list.
	 */
	private int Type=0;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_comment);
		
		initView();
		initListener();	
		
		// The first tab is loaded here directly, with a progress dialog, because the page-change
		// listener loads only when a different page gets selected.
		Type=0;
		start=1;
		londData("hotEvaluateList",true,start);
	}

	private void initView() {
		viewPager = (ViewPager) findViewById(R.id.vPager);
		textView1 = (TextView) findViewById(R.id.search_travels);
		textView2 = (TextView) findViewById(R.id.search_users);
		textView3 = (TextView) findViewById(R.id.search_destination);
		LayoutInflater inflater = getLayoutInflater();
		// The same layout is inflated three times so that each tab owns its own ListView and
		// PullToRefreshView; the ids repeat, so each is looked up from its own root view below.
		view1 = inflater.inflate(R.layout.sz_commentlist, null);	
		view2 = inflater.inflate(R.layout.sz_commentlist, null);	
		view3 = inflater.inflate(R.layout.sz_commentlist, null);
		
		views = new ArrayList<View>();
		views.add(view1);
		views.add(view2);
		views.add(view3);
		listview1 = (ListView)view1.findViewById(R.id.listview_commentlist);
		listview2 = (ListView)view2.findViewById(R.id.listview_commentlist);
		listview3 = (ListView)view3.findViewById(R.id.listview_commentlist);

		mPullToRefreshView1 = (PullToRefreshView) view1.findViewById(R.id.users_pull_refresh_view);
		mPullToRefreshView2 = (PullToRefreshView) view2.findViewById(R.id.users_pull_refresh_view);
		mPullToRefreshView3 = (PullToRefreshView) view3.findViewById(R.id.users_pull_refresh_view);
	}

	private void initListener() {
		textView1.setOnClickListener(new MyOnClickListener(0));
		textView2.setOnClickListener(new MyOnClickListener(1));
		textView3.setOnClickListener(new MyOnClickListener(2));
		listview1.setOnItemClickListener(onItemClickListener);
		listview2.setOnItemClickListener(onItemClickListener);
		listview3.setOnItemClickListener(onItemClickListener);
		mPullToRefreshView1.setOnHeaderRefreshListener(this);
		mPullToRefreshView1.setOnFooterRefreshListener(this);
		mPullToRefreshView2.setOnHeaderRefreshListener(this);
		mPullToRefreshView2.setOnFooterRefreshListener(this);
		mPullToRefreshView3.setOnHeaderRefreshListener(this);
		mPullToRefreshView3.setOnFooterRefreshListener(this);
		// The pager shows the three prebuilt views; its change listener, not the tab clicks,
		// triggers the data loads.
		viewPager.setAdapter(new MyPagerAdapter(views));
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
		viewPager.setCurrentItem(0);
	}
	
	/**
	 * Builds the request body from the session id, a fixed language, the row offset and the page
	 * size, then starts the request on "/message/" plus typeid; the reply arrives later in
	 * connectFinish, so nothing is loaded when this returns.
	 */
	private void londData(String typeid,boolean isdialog,int start){
		JSONObject rootdata = new JSONObject();
		try {
			rootdata.put("sessionId", share.getString("sessionId", ""));
			rootdata.put("lang", "zh-CN");
			rootdata.put("start", start);
			rootdata.put("limit", limit);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startConnection(rootdata.toString(), isdialog, "/message/"+typeid);
	}
	
	/**
	 * Every reply, praise or list, lands here; the messageId in the reply, not currIndex, decides
	 * which tab's ListView gets the data.
	 */
	@Override
	public void connectFinish() {
		String result = getResult();
		MessageConverter converter = new JsonMessageConverter();
		if (converter.convertStringToMap(result)!=null) {
			// A praise reply only shows a toast; the list and the paging fields stay as they were.
			if(converter.convertStringToMap(result).get("messageId").equals("praiseEvaluate")){
				if (((Integer) converter.convertStringToMap(result).get("statusCode"))==0) {
		        	MyToast("赞成功！");		        	
		        }else {
		        	isLoginSucceed((Integer) converter.convertStringToMap(result).get("statusCode"));
					MyToast(converter.convertStringToMap(result).get("statusMessage").toString());
				}
			}
			else{
				if (((Integer) converter.convertStringToMap(result).get("statusCode"))==0) {
					// The same list of row maps is then either installed as mylist or copied into
					// it, depending on Type.
					list=(ArrayList<Map<String, Object>>) converter.convertStringToMap(result).get("evaluateList");
					if(converter.convertStringToMap(result).get("messageId").toString().equals("hotEvaluateList")){
						// Advances the offset past the page just received and checks for more;
						// with a limit of 10 and totalRows 25, start goes 1 to 11 (25 >= 11,
						// more), then 21 (more), then 31 (25 < 31, no more).
						start=start+limit;		
						if(((Integer) converter.convertStringToMap(result).get("totalRows"))>=start){
							ismore=true;
						}
						else{
							ismore = false;
						}
						// A fresh load: mylist becomes the new list and a new adapter is set on
						// the hot tab's list view.
						if(Type==0){
							mylist=list;
							adapter = new MyAdapter(mylist);
							listview1.setAdapter(adapter);
						}
						if(Type==1){
							// Appending works because the adapter keeps the same ArrayList as
							// mylist, so adding rows here and notifying is enough to show them.
							for(int i=0;i<list.size();i++){
								mylist.add(list.get(i));
							}
							adapter.notifyDataSetChanged();
						}
					}
					else if(converter.convertStringToMap(result).get("messageId").toString().equals("newEvaluateList")){
						start=start+limit;		
						if(((Integer) converter.convertStringToMap(result).get("totalRows"))>=start){
							ismore=true;
						}
						else{
							ismore = false;
						}
						if(Type==0){
							mylist=list;
					        adapter = new MyAdapter(mylist);	        
							listview2.setAdapter(adapter);
						}
						if(Type==1){
							for(int i=0;i<list.size();i++){
								mylist.add(list.get(i));
							}
							adapter.notifyDataSetChanged();
						}
					}
					else if(converter.convertStringToMap(result).get("messageId").toString().equals("myEvaluateList")){
						// A successful load of the own list clears the flag that would make
						// onActivityResult reload it.
						isrefresh=false;
						start=start+limit;		
						if(((Integer) converter.convertStringToMap(result).get("totalRows"))>=start){
							ismore=true;
						}
						else{
							ismore = false;
						}
						if(Type==0){
							mylist=list;
					        adapter = new MyAdapter(mylist);	        
							listview3.setAdapter(adapter);
						}
						if(Type==1){
							for(int i=0;i<list.size();i++){
								mylist.add(list.get(i));
							}
							adapter.notifyDataSetChanged();
						}
					}		        
		        }else {
		        	isLoginSucceed((Integer) converter.convertStringToMap(result).get("statusCode"));
		        	// The -100 status marks the own list for a reload when a request-30 activity
		        	// returns result 30.
		        	if(((Integer) converter.convertStringToMap(result).get("statusCode"))==-100){
		        		isrefresh=true;
		        	}
		        	if(converter.convertStringToMap(result).get("statusMessage")!=null){
		        		MyToast(converter.convertStringToMap(result).get("statusMessage").toString());
		        	}
				}
			}
		}
		// Runs whether or not the reply could be converted, so the progress dialog is closed in
		// every case.
		netConnectProgressCancel();		
	}
	
	/**
	 * 列表处理
	 */
	AdapterView.OnItemClickListener onItemClickListener  = new AdapterView.OnItemClickListener() {  
        @Override  
        public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
        	// The row is the map that MyAdapter.getItem returns for this position.
        	ListView listView = (ListView) parent;
        	// Because of the unchecked cast, the name, poiname, content and timestamp values must
        	// really be strings, while the other values are turned into text with String.valueOf.
        	@SuppressWarnings("unchecked")
			HashMap<String, String> item = (HashMap<String, String>) listView.getItemAtPosition(position);        	
        	Intent intent = new Intent(Comment.this, CommentReplyList.class);
        	Bundle bundle = new Bundle();
        	// id、赞、回复、星级可能是数值，转成文字再传
        	bundle.putString("id", String.valueOf(item.get("id")));
			bundle.putString("name", item.get("name"));
			bundle.putString("poiname", item.get("poiname"));
			bundle.putString("content", item.get("content"));
			bundle.putString("timestamp", item.get("timestamp"));
			bundle.putString("praise", String.valueOf(item.get("praise")));
			bundle.putString("reply", String.valueOf(item.get("reply")));
			bundle.putString("star", String.valueOf(item.get("star")));
			intent.putExtras(bundle);
			startActivity(intent);
        }
    };
    
    /**
     * Caches the child views of one row layout so that a recycled row skips the findViewById
     * lookups.
     */
    class ViewHolder
	{
		private RatingBar ratingBar;
		private TextView textview01,textview02,textview03,textview04,textview05,textview06,textview07,textview08;
	}
	
	/**
	 * Binds a list of comment maps to rows; the list is held by reference, so changes made to it
	 * by connectFinish show up after notifyDataSetChanged.
	 */
	private class MyAdapter extends BaseAdapter
	{
		private ArrayList<Map<String, Object>> list;
		
		public MyAdapter(ArrayList<Map<String, Object>> codelist)
		{
			super();
			this.list = codelist;
		}

		@Override
		public int getCount()
		{
			return list.size();
		}

		@Override
		public Object getItem(int position)
		{
			return list.get(position);
		}

		@Override
		public long getItemId(int position)
		{
			// The position is used as the row id, so ids are not stable across reloads.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent)
		{
			ViewHolder holder = null;
			// A new row is inflated and its holder attached only when the list has no recycled
			// view to offer; otherwise the holder stored in the tag is reused.
			if (convertView == null)
			{
				convertView = getLayoutInflater().inflate(R.layout.comment_listview_item, null);
				holder = new ViewHolder();
				holder.textview01 = (TextView) convertView.findViewById(R.id.textview_comment_01);
				holder.textview02 = (TextView) convertView.findViewById(R.id.textview_comment_02);
				holder.textview03 = (TextView) convertView.findViewById(R.id.textview_comment_03);
				holder.textview04 = (TextView) convertView.findViewById(R.id.textview_comment_04);
				holder.textview05 = (TextView) convertView.findViewById(R.id.textview_comment_05);
				holder.textview06 = (TextView) convertView.findViewById(R.id.textview_comment_06);
				holder.textview07 = (TextView) convertView.findViewById(R.id.textview_comment_07);
				holder.textview08 = (TextView) convertView.findViewById(R.id.textview_comment_08);
				holder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingbar_comment);
				convertView.setTag(holder);
			}
			else
			{
				holder = (ViewHolder) convertView.getTag();
			}
			
			// Every row map must hold name, poiname, content, timestamp, praise, reply and star,
			// or toString throws; star must parse as a float for the rating bar.
			holder.textview01.setText(list.get(position).get("name").toString());
			holder.textview02.setText("评论了  \""+list.get(position).get("poiname").toString()+"\"");
			holder.textview03.setText(list.get(position).get("content").toString());
			holder.textview04.setText(list.get(position).get("timestamp").toString());
			holder.textview06.setText("("+list.get(position).get("praise").toString()+")");
			holder.textview08.setText("("+list.get(position).get("reply").toString()+")");
			holder.ratingBar.setRating(Float.parseFloat(list.get(position).get("star").toString()));
			// The click listeners are replaced on every bind, so a recycled row always acts on its
			// current position.
			holder.textview05.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					if(isLogin()){
						JSONObject rootdata = new JSONObject();
						try {
							rootdata.put("sessionId", share.getString("sessionId", ""));
							rootdata.put("evaluateid", list.get(position).get("id").toString());
						} catch (JSONException e) {
							e.printStackTrace();
						}
						// The praise reply comes back through connectFinish and is handled by its
						// praiseEvaluate branch.
						startConnection(rootdata.toString(), true, "/message/praiseEvaluate");
					}		
				}					
			});
			holder.textview07.setOnClickListener(new View.OnClickListener() {					
				@Override
				public void onClick(View v) {
					if(isLogin()){
						// Opens the reply screen with this row's comment id; both actions run only
						// when isLogin returns true.
						Intent intent = new Intent(Comment.this, CommentReply.class);
						Bundle bundle = new Bundle();
						bundle.putString("id", list.get(position).get("id").toString());
						intent.putExtras(bundle);
						startActivity(intent);
					}		
				}					
			});	
			return convertView;
		}
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if(currIndex==0){
			mPullToRefreshView1.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (ismore) {
						Type=1;
						londData("hotEvaluateList",false,start);
					} else {
						MyToast("没有更多啦！");
					}
					// The footer is closed right after the request is sent, without waiting for
					// the reply.
					mPullToRefreshView1.onFooterRefreshComplete();
				}
			}, 1000);
		}
		else if(currIndex==1){
			mPullToRefreshView2.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (ismore) {
						Type=1;
						londData("newEvaluateList",false,start);
					} else {
						MyToast("没有更多啦！");
					}
					mPullToRefreshView2.onFooterRefreshComplete();
				}
			}, 1000);
		}
		else if(currIndex==2){
			mPullToRefreshView3.postDelayed(new Runnable() {
				@Override
				public void run() {
					if (ismore) {
						Type=1;
						londData("myEvaluateList",false,start);
					} else {
						MyToast("没有更多啦！");
					}
					mPullToRefreshView3.onFooterRefreshComplete();
				}
			}, 1000);
		}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if(currIndex==0){
			mPullToRefreshView1.postDelayed(new Runnable() {
				@Override
				public void run() {
					Type=0;
					start=1;
					londData("hotEvaluateList",false,start);
					// The header is marked done with a last-updated time as soon as the request is
					// sent, before the reply arrives.
					mPullToRefreshView1.onHeaderRefreshComplete("最近更新:" + new Date().toLocaleString());
					mPullToRefreshView1.onHeaderRefreshComplete();
				}
			}, 1000);
		}
		else if(currIndex==1){
			mPullToRefreshView2.postDelayed(new Runnable() {
				@Override
				public void run() {
					Type=0;
					start=1;
					londData("newEvaluateList",false,start);
					mPullToRefreshView2.onHeaderRefreshComplete("最近更新:" + new Date().toLocaleString());
					mPullToRefreshView2.onHeaderRefreshComplete();
				}
			}, 1000);
		}
		else if(currIndex==2){
			mPullToRefreshView3.postDelayed(new Runnable() {
				@Override
				public void run() {
					Type=0;
					start=1;
					londData("myEvaluateList",false,start);
					mPullToRefreshView3.onHeaderRefreshComplete("最近更新:" + new Date().toLocaleString());
					mPullToRefreshView3.onHeaderRefreshComplete();
				}
			}, 1000);
		}
	}
	
	/**
	 * Handles a tab label tap: it moves the pager and highlights the tapped label, while loading
	 * is left to onPageSelected.
	 */
	private class MyOnClickListener implements View.OnClickListener {
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			viewPager.setCurrentItem(index);
			switch (index) {
			case 0:
				textView1.setBackgroundResource(R.drawable.select_left_hover);
				textView2.setBackgroundResource(R.drawable.select_mid);
				textView3.setBackgroundResource(R.drawable.select_right);
				break;
			case 1:
				textView2.setBackgroundResource(R.drawable.select_mid_hover);
				textView1.setBackgroundResource(R.drawable.select_left);
				textView3.setBackgroundResource(R.drawable.select_right);
				break;
			case 2:
				textView3.setBackgroundResource(R.drawable.select_right_hover);
				textView2.setBackgroundResource(R.drawable.select_mid);
				textView1.setBackgroundResource(R.drawable.select_left);
				break;
			}
		}
	}

	/**
	 * ViewPager适配器
	 */
	private class MyPagerAdapter extends PagerAdapter {
		/**
		 * The three page views are built once in initView and only added to or removed from the
		 * pager, so each list keeps its rows and scroll position.
		 */
		private List<View> mListViews;

		public MyPagerAdapter(List<View> mListViews) {
			this.mListViews = mListViews;
		}

		@Override
		public void destroyItem(ViewGroup container, int position,
				Object object) {
			container.removeView(mListViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(mListViews.get(position));
			return mListViews.get(position);
		}

		@Override
		public int getCount() {
			return mListViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}
	}

	/**
	 * ViewPager切换监听方法
	 */
	private class MyOnPageChangeListener implements
			ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int position) {
			currIndex=position;
			switch (currIndex) {
			case 0:
				textView1.setBackgroundResource(R.drawable.select_left_hover);
				textView2.setBackgroundResource(R.drawable.select_mid);
				textView3.setBackgroundResource(R.drawable.select_right);
				Type=0;
				start=1;
				londData("hotEvaluateList",true,start);
				break;
			case 1:
				textView2.setBackgroundResource(R.drawable.select_mid_hover);
				textView1.setBackgroundResource(R.drawable.select_left);
				textView3.setBackgroundResource(R.drawable.select_right);
				Type=0;
				start=1;
				londData("newEvaluateList",true,start);
				break;
			case 2:
				textView3.setBackgroundResource(R.drawable.select_right_hover);
				textView2.setBackgroundResource(R.drawable.select_mid);
				textView1.setBackgroundResource(R.drawable.select_left);
				Type=0;
				start=1;
				londData("myEvaluateList",true,start);
				break;
			}
		}
		
	}

	/**
	 * When a request-30 activity returns result 30, the own-comments tab is reloaded, but only if
	 * an earlier list reply failed with status -100.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 30 && resultCode == 30) {
			if(isrefresh){
				Type=0;
				start=1;
				londData("myEvaluateList",true,start);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

}
