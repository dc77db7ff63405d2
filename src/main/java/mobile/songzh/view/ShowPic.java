/*
 * Shows the points of one category, whose id and title arrive in the launching Intent, either as a
 * picture grid or as a text list, with one button per subcategory, a language toggle and
 * pull-to-refresh on both views. Every reload goes through toload, which posts a JSON query to the
 * server; connectFinish then replaces the loaded items when Type is 0 or appends them when Type is
 * 1, and rebinds or refreshes whichever adapter is visible. The picture grid is built by Grouping,
 * which splits items into paid and other items and keeps one flip state per row in currentList.
 * Tapping a picture flips it with a RotateAnimation, and interpolatedTime swaps the visible face
 * partway through.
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

public class ShowPic extends NetworkAvailable implements
		PullToRefreshView.OnHeaderRefreshListener,PullToRefreshView.OnFooterRefreshListener,RotateAnimation.InterpolatedTimeListener{
	private Button button_back,button_list,button_language;
	private TextView textview_showpic_title;
	private Bundle bundle;
	private ListView listView_pic,listView_list;
	/**
	 * Paid items (list1) and other items (list2) as split by Grouping; MyPicAdapter holds these
	 * same list objects, so appending to them and calling notifyDataSetChanged is enough to show a
	 * new page.
	 */
	private ArrayList<Map<String, Object>> list1,list2;
	private ArrayList<Map<String, String>> childrenList;
	private Map<String, String> map;
	private MyPicAdapter adapterPic;
	private MyListAdapter adapterList;
	/**
	 * One entry per grid row, with keys "position" and "state", where state 0 shows the picture
	 * and 1 shows the details panel; MyPicAdapter.getView reads it by row index.
	 */
	private ArrayList<Map<String, Integer>> currentList;
	private LinearLayout showpic_linearLayout;
	/**
	 * An empty subtypeid asks for every subtype of the category, which is what the "All" button
	 * sets.
	 */
	private String subtypeid="",languageType=ZH;
	/**
	 * The offset of the next request, counted from 1; connectFinish advances it by limit after
	 * each successful load.
	 */
	private int start=1;
	/**
	 * ismore is true only while totalRows is at least the next start, and the footer refresh uses
	 * it to decide whether to load again.
	 */
	private boolean ismore=false,enableRefresh;
	/**
	 * Type decides how connectFinish uses a response: 0 replaces the items and rebuilds the
	 * adapters, 1 appends a page to them.
	 */
	private int NUM = 3,limit=65535,Type;
	
	private DisplayImageOptions options;
	PullToRefreshView mPullToRefreshView1,mPullToRefreshView2;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_showpic);
		// Shows a stub image while a thumbnail loads and caches loaded images in memory and on
		// disc; both adapters pass these options on each display call.
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bg_pic_loading_x)
				.cacheInMemory().cacheOnDisc().build();
		listView_pic = (ListView)findViewById(R.id.listview_cate);
		listView_list=(ListView)findViewById(R.id.listview_showlist);
		button_list=(Button)findViewById(R.id.button_list);
		button_language=(Button)findViewById(R.id.button_language);
		button_back=(Button)findViewById(R.id.button_back);
		textview_showpic_title=(TextView)findViewById(R.id.textview_showpic_title);
		showpic_linearLayout=(LinearLayout)findViewById(R.id.showpic_linearLayout);
		bundle=getIntent().getExtras();
		if(bundle!=null){
			textview_showpic_title.setText(bundle.getString("title"));
			ParseTool parseTool=new ParseTool();
			// Looks up the category with the passed id in the locally stored type list; its
			// children become the subcategory buttons.
			map=parseTool.parseJson(readFileData(StaticInfo.PoiTypeList), bundle.getString("id"));
			if(map!=null){
				childrenList=parseTool.parseJson1(map.get("children"));
				addImgToCasecade(childrenList);
			}
		}
		// Starts with no flip states; the first Grouping call fills this list.
		currentList = new ArrayList<Map<String, Integer>>();

		mPullToRefreshView1 = (PullToRefreshView) findViewById(R.id.showpic_pull_refresh_view);
		mPullToRefreshView1.setOnHeaderRefreshListener(this);
		mPullToRefreshView1.setOnFooterRefreshListener(this);
		mPullToRefreshView2 = (PullToRefreshView) findViewById(R.id.showlist_pull_refresh_view);
		mPullToRefreshView2.setOnHeaderRefreshListener(this);
		mPullToRefreshView2.setOnFooterRefreshListener(this);
		
		button_back.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	finish();
            }
        }
        );
		button_list.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Switching views regroups or rebinds from mylist, so nothing happens until a load
            	// has succeeded.
            	if(list!=null){
					// Moving to the grid calls Grouping with Type 0, which resets every row to its
					// picture side.
					if(mPullToRefreshView1.getVisibility()==View.GONE){
						button_list.setBackgroundResource(R.drawable.title_list_btn);
						mPullToRefreshView2.setVisibility(View.GONE);
						mPullToRefreshView1.setVisibility(View.VISIBLE);
						Grouping(mylist,0);
						adapterPic = new MyPicAdapter(list1,list2);
						listView_pic.setAdapter(adapterPic);
				}
				else{
					button_list.setBackgroundResource(R.drawable.title_images_btn);
					mPullToRefreshView2.setVisibility(View.VISIBLE);
					mPullToRefreshView1.setVisibility(View.GONE);
					adapterList = new MyListAdapter(mylist);
					listView_list.setAdapter(adapterList);
					}
				}
            }
        }
        );
		button_language.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	// Either branch reloads from the first offset in the new language; the subcategory
            	// buttons are then rebuilt so their labels follow the language too.
            	if(languageType.equals(ZH)){
					languageType=EN;
					Type=0;
					start=1;
					toload(true, start);
					button_language.setBackgroundResource(R.drawable.translation_cn);
				}
				else{
					languageType=ZH;
					Type=0;
					start=1;
					toload(true, start);
					button_language.setBackgroundResource(R.drawable.translation);
				}
            	if(childrenList!=null){
					addImgToCasecade(childrenList);
					}
            }
        }
        );
		// Only the text list opens details on an item tap; grid rows handle their own taps in
		// MyPicAdapter.
		listView_list.setOnItemClickListener(onItemClickListener);
		Type=0;
		start=1;
		// The initial load replaces the items and starts at offset 1.
		toload(true, start);
	}

	/**
	 * The category id is always read from the launch extras, while language, subtype and offset
	 * come from the current fields; isdialog is handed unchanged to startConnection, with
	 * user-initiated reloads passing true and pull gestures passing false.
	 */
	private void toload(boolean isdialog,int start){
		JSONObject params=new JSONObject();
		try {
			params.put("lang", languageType);
			params.put("start", start);
			params.put("limit", limit);
			params.put("subtypeid", subtypeid);
			params.put("typeid",bundle.getString("id"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startConnection(params.toString(),isdialog,"/message/poiList");
	}
	
	@Override
	public void connectFinish() {
		String result=getResult();
		MessageConverter mc=new JsonMessageConverter();
		if(mc.convertStringToMap(result)!=null){
			if((Integer)mc.convertStringToMap(result).get("statusCode")==0){
				// A statusCode of 0 marks success; any other code shows statusMessage in a toast.
				// Example: with start at 1 and limit 65535, start becomes 65536, and ismore stays
				// true only if totalRows is 65536 or more.
				list=(ArrayList<Map<String, Object>>) mc.convertStringToMap(result).get("poiList");
				start+=limit;
				if((Integer)mc.convertStringToMap(result).get("totalRows")>=start){
					ismore=true;
				}
				else{
					ismore=false;
				}
				// A replacing load rebinds whichever view is visible; the grid view also regroups,
				// which resets all flip states.
				if(Type==0){
					mylist=list;
					if(mPullToRefreshView1.getVisibility()==View.GONE){
					adapterList = new MyListAdapter(mylist);
					listView_list.setAdapter(adapterList);
					}
					else{
						Grouping(mylist,0);
						adapterPic = new MyPicAdapter(list1,list2);
						listView_pic.setAdapter(adapterPic);
					}
				}
				// An appended page is added to mylist, which the list adapter already holds, and
				// Grouping with Type 1 extends list1, list2 and currentList without clearing
				// existing flip states.
				if(Type==1){
					for(int i=0;i<list.size();i++){
						mylist.add(list.get(i));
					}
					if(mPullToRefreshView1.getVisibility()==View.GONE){
						adapterList.notifyDataSetChanged();
						}
						else{
							Grouping(list,1);
							adapterPic.notifyDataSetChanged();
						}
				}

			}
			else{
				MyToast(mc.convertStringToMap(result).get("statusMessage").toString());
			}
		}
		// The progress indicator is cancelled whether or not the response was usable.
		netConnectProgressCancel();
	}

	/** Splits items into paid (list1) and other (list2) and keeps one flip state per row. **/
	public void Grouping(ArrayList<Map<String, Object>> list,int Type){
		int size=1;
		if(Type==0){
			list1 = new ArrayList<Map<String, Object>>();
			list2 = new ArrayList<Map<String, Object>>();
		}
		for(int i=0;i<list.size();i++){
			if(list.get(i).get("ispay").toString().equals("1")){
				list1.add(list.get(i));
			}
			else{
				list2.add(list.get(i));
			}
		}
		// The row count is the larger of the number of paid items and half the other items,
		// rounded up, because each row shows one paid item and two others. Example: 1 paid and 5
		// others gives 3 rows, while 4 paid and 5 others gives 4.
		if(list1.size()>=(list2.size()+1)/2){
			size=list1.size();
		}
		else{
			if(list2.size()%2==0){
				size=list2.size()/2;
			}
			else{
				size=list2.size()/2+1;
			}
		}
		// For a replacing call every row goes back to state 0; MyPicAdapter.getCount uses the same
		// formula, so currentList always has an entry for each row it asks about.
		if(currentList==null||Type!=1){
			currentList = new ArrayList<Map<String, Integer>>();
			for(int i=0;i<size;i++){

					Map<String, Integer> map = new HashMap<String, Integer>();
					map.put("position", i);
					map.put("state", 0);
					currentList.add(map);
				}
		}
		else if(currentList.size()<size){
			for(int i=currentList.size();i<size;i++){
				Map<String, Integer> map = new HashMap<String, Integer>();
				map.put("position", i);
				map.put("state", 0);
				currentList.add(map);
			}
	
		}
	}
	
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		if(mPullToRefreshView1.getVisibility()!=View.GONE){
		mPullToRefreshView1.postDelayed(new Runnable() {		
			@Override
			public void run() {
				if(ismore==true){
					Type=1;
					toload(false,start);
				}
				else{
					MyToast("没有更多啦！");
				}
				mPullToRefreshView1.onFooterRefreshComplete();
			}
		}, 1000);}
		if(mPullToRefreshView2.getVisibility()!=View.GONE){
		mPullToRefreshView2.postDelayed(new Runnable() {		
			@Override
			public void run() {
				if(ismore==true){
					Type=1;
					toload(false,start);
				}
				else{
					MyToast("没有更多啦！");
				}
				mPullToRefreshView2.onFooterRefreshComplete();
			}
		}, 1000);}
	}

	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		if(mPullToRefreshView1.getVisibility()!=View.GONE){
		mPullToRefreshView1.postDelayed(new Runnable() {			
			@Override
			public void run() {
				Type=0;
				start=1;
				toload(false,start);
				mPullToRefreshView1.onHeaderRefreshComplete("最近更新:"+new Date().toLocaleString());
				mPullToRefreshView1.onHeaderRefreshComplete();
		}
		}, 1000);}
		if(mPullToRefreshView2.getVisibility()!=View.GONE){
		mPullToRefreshView2.postDelayed(new Runnable() {			
			@Override
			public void run() {
				Type=0;
				start=1;
				toload(false,start);
				mPullToRefreshView2.onHeaderRefreshComplete("最近更新:"+new Date().toLocaleString());
				mPullToRefreshView2.onHeaderRefreshComplete();
		}
		}, 1000);}
	}
	
	/**
	 * After a half-second delay, rotates the row container about its centre; isgone 0 turns back
	 * to the picture and 1 turns to the details panel, and any other value starts no animation.
	 */
	private void applyRotation(final RelativeLayout mContainer,final int isgone,final RelativeLayout relativeLayout,
			final ImageView imageView) {
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				RotateAnimation rotateAnim =null;
				final float cX = mContainer.getWidth() / 2.0f;
				final float cY = mContainer.getHeight() / 2.0f;

				if(isgone==0)
				rotateAnim = new RotateAnimation(cX,cY, true);
				else if(isgone==1)
				rotateAnim = new RotateAnimation(cX,cY, false);

				if(rotateAnim!=null){
				rotateAnim.setInterpolatedTimeListener(ShowPic.this,relativeLayout,imageView,isgone,mContainer);
				// fillAfter keeps the final transform of the rotation once the animation ends.
				rotateAnim.setFillAfter(true);
				mContainer.startAnimation(rotateAnim);
				}
			}
		},500);
	}
	
	@Override
	public void interpolatedTime(float interpolatedTime,
			RelativeLayout relativeLayout,ImageView imageView,int isgone,RelativeLayout mContainer) {
		if(interpolatedTime>0.5f){
			if(isgone==0){
				relativeLayout.setVisibility(View.GONE);
				imageView.setVisibility(View.VISIBLE);
			}
			else{
				relativeLayout.setVisibility(View.VISIBLE);
				imageView.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Rebuilds the subcategory bar from scratch: one "All" button with id -1, then one button per
	 * child whose id is its index in list, which the click handler uses to look up the subtype id.
	 */
	private void addImgToCasecade(final ArrayList<Map<String, String>> list ){
		showpic_linearLayout.removeAllViews();
		Button bt1=(Button)LayoutInflater.from(ShowPic.this).inflate(R.layout.button_item, null);
		// The == check works because languageType only ever holds the ZH or EN constant, as every
		// assignment in this class does.
		if(languageType==ZH){
			if(map!=null){
			textview_showpic_title.setText(map.get("name").toString());
			}
		bt1.setText("全部");
		}
		else{
			if(map!=null){
				textview_showpic_title.setText(map.get("enname").toString());
			}
			bt1.setText("All");

		}
		bt1.setId(-1);
		showpic_linearLayout.addView(bt1);
		bt1.setPadding(6, 6, 6, 0);
		bt1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				subtypeid="";
				Type=0;
				start=1;
				toload(true, start);
			}
		});
		for(int i=0;i<list.size();i++){
			Button bt=(Button)LayoutInflater.from(ShowPic.this).inflate(R.layout.button_item, null);
			if(languageType==ZH){
			bt.setText(list.get(i).get("name"));}
			else{
				bt.setText(list.get(i).get("enname"));

			}
			bt.setId(i);
			showpic_linearLayout.addView(bt);
			bt.setPadding(6, 6, 6, 0);
			bt.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Each subcategory tap narrows the query to that child's id and reloads from
					// offset 1 as a replacing load.
					subtypeid=list.get(v.getId()).get("id");
					Type=0;
					start=1;
					toload(true, start);
				}
			});
		}
	}
	
	/**
	 * The text list view: one row per item, with a thumbnail, name, subtype name, comment count
	 * and star rating, plus an expandable bar of share buttons.
	 */
	private class MyListAdapter extends BaseAdapter {
		private ArrayList<Map<String, Object>> list;
		/**
		 * Position of the row whose share bar is open, or -1 when none is open; getView uses it so
		 * a recycled row does not keep another row's open state.
		 */
		private int currentID=-1; 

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
			ViewHolder holder ;
			final int poiId=position;
			if(convertView==null){
				convertView=getLayoutInflater().inflate(R.layout.showlist_listview_item, null);
				holder=new ViewHolder();
				holder.imageView=(ImageView)convertView.findViewById(R.id.imageview_showlist_head);
				holder.textview_01=(TextView)convertView.findViewById(R.id.textview_listview_01);
				holder.textview_02=(TextView)convertView.findViewById(R.id.textview_listview_02);
				holder.textview_03=(TextView)convertView.findViewById(R.id.textview_listview_03);
				holder.ratingBar=(RatingBar)convertView.findViewById(R.id.ratingbar_showlist);
				holder.linearLayout_showlist=(LinearLayout)convertView.findViewById(R.id.linearLayout_showlist);
				holder.button_01=(ImageButton)convertView.findViewById(R.id.button_showlist_01);
				holder.button_02=(ImageButton)convertView.findViewById(R.id.button_showlist_02);
				holder.button_03=(ImageButton)convertView.findViewById(R.id.button_showlist_03);
				convertView.setTag(holder);
			}
			else{
				holder=(ViewHolder)convertView.getTag();
			}
			// An item with no thumbnail still gets a display call, so a recycled row does not keep
			// the previous item's image.
			if(list.get(position).get("thumbnail")!=null){
				imageLoader.displayImage(list.get(position).get("thumbnail").toString()
						, holder.imageView,options);}
			else{
				imageLoader.displayImage("xxx", holder.imageView,options);
			}
			holder.textview_01.setText(list.get(position).get("name").toString());
			// The subtype text is cleared first because recycled rows keep their old text; it is
			// set only when an entry of childrenList has the item's subtypeid.
			holder.textview_02.setText("");
			if(childrenList!=null&&childrenList.size()!=0){
			for(int i=0;i<childrenList.size();i++){
				if(childrenList.get(i).get("id").equals(list.get(position).get("subtypeid").toString())){
					holder.textview_02.setText(childrenList.get(i).get("name"));
					break;
				}
			}
			}
			holder.textview_03.setText("评论("+list.get(position).get("evaluatenum").toString()+")");
			// The star value is parsed as a float, so a missing or non-numeric value throws here.
			holder.ratingBar.setRating(Float.parseFloat(list.get(position).get("star").toString()));
			if(currentID==position){
				holder.linearLayout_showlist.setVisibility(View.VISIBLE);
				holder.button_03.setImageResource(R.drawable.cut);
			}
			else{
				holder.linearLayout_showlist.setVisibility(View.GONE);
				holder.button_03.setImageResource(R.drawable.add);
			}
			// Both share buttons open Share and pass a different "share" key, which is the only
			// thing that tells the two apart.
			holder.button_01.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ShowPic.this, Share.class);
					Bundle bundle = new Bundle();
					bundle.putString("share", "sina");
					intent.putExtras(bundle);
					startActivity(intent);
				}
			});
			holder.button_02.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(ShowPic.this, Share.class);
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
					currentID = holder1.linearLayout_showlist.getVisibility()==View.GONE ? poiId : -1;
					// The visibility test happens before the toggle, so it matches the value
					// currentID was just given.
					if(holder1.linearLayout_showlist.getVisibility()==View.GONE){
						holder1.linearLayout_showlist.setVisibility(View.VISIBLE);
						holder1.button_03.setImageResource(R.drawable.cut);
					}
					else{
						holder1.linearLayout_showlist.setVisibility(View.GONE);
						holder1.button_03.setImageResource(R.drawable.add);
					}
					// Redrawing makes every other row follow currentID, which closes any row that
					// was open before.
					notifyDataSetChanged();
				}
			});
			return convertView;
		}

		private class ViewHolder {
			private ImageView imageView;
			private LinearLayout linearLayout_showlist;
			private TextView textview_01;
			private TextView textview_02;
			private TextView textview_03;
			private ImageButton button_01;
			private ImageButton button_02;
			private ImageButton button_03;
			private RatingBar ratingBar;

		}
	}
	
	/**
	 * The picture grid view: each row shows one paid item from codelist1 at the row index and two
	 * other items from codelist2 at indices 2×row and 2×row+1.
	 */
	private class MyPicAdapter extends BaseAdapter{
		private ArrayList<Map<String, Object>> codelist1,codelist2;
		
		public MyPicAdapter(ArrayList<Map<String, Object>> codelist1,
				ArrayList<Map<String, Object>> codelist2) {
			this.codelist1=codelist1;
			this.codelist2=codelist2;
		}

		@Override
		public int getCount() {
			int size=1;
			if(codelist1.size()>=(codelist2.size()+1)/2){
				size=codelist1.size();
			}
			else{
				if(codelist2.size()%2==0){
					size=codelist2.size()/2;
				}
				else{
					size=codelist2.size()/2+1;
				}
			}
			return size;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view;
			// Even and odd rows use different layouts; a new view is inflated for every row, so no
			// state carries over between rows.
			if(position%2==0){
			view = getLayoutInflater().inflate(
					R.layout.catelistview_item, null);}
			else{
				view = getLayoutInflater().inflate(
						R.layout.catelistview_item2, null);
			}

			ViewHolder holder = new ViewHolder();
			holder.imageView1 = (ImageView) view.findViewById(R.id.imageview_catelist_01);
			holder.imageView2 = (ImageView) view.findViewById(R.id.imageview_catelist_02);
			holder.imageView3 = (ImageView) view.findViewById(R.id.imageview_catelist_03);
			holder.relativeLayout_catelist = (RelativeLayout) view.findViewById(R.id.relativeLayout_catelist);
			holder.mContainer = (RelativeLayout)view.findViewById(R.id.container);
			holder.textview_01 = (TextView) view.findViewById(R.id.textview_catelist_01);
			holder.textview_02 = (TextView) view.findViewById(R.id.textview_catelist_02);
			holder.textview_03 = (TextView) view.findViewById(R.id.textview_catelist_03);
			holder.ratingBar = (RatingBar) view.findViewById(R.id.ratingbar_catelist);
			holder.button_more=(Button)view.findViewById(R.id.button_catelist_more);
			view.setTag(holder);
			
			// A row has a paid item only while its index is within codelist1; otherwise its
			// buttons and picture get id -1, which turns their clicks off.
			if(codelist1.size()>=position+1){
			holder.button_more.setId(position);
			holder.textview_01.setText(codelist1.get(position).get("name").toString());
			if(childrenList!=null&&childrenList.size()!=0){
			for(int i=0;i<childrenList.size();i++){
				if(childrenList.get(i).get("id").equals(codelist1.get(position).get("subtypeid").toString())){
					holder.textview_02.setText(childrenList.get(i).get("name"));
					break;
				}
			}
			}
			holder.textview_03.setText("评论("+codelist1.get(position).get("evaluatenum").toString()+")");
			holder.ratingBar.setRating(Float.parseFloat(codelist1.get(position).get("star").toString()));
			if(codelist1.get(position).get("thumbnail")!=null){
			imageLoader.displayImage(codelist1.get(position).get("thumbnail").toString()
					, holder.imageView1,options);}
			else{
				imageLoader.displayImage("ss", holder.imageView1,options);
			}
			}
			else{
				holder.button_more.setId(-1);
				holder.imageView1.setId(-1);
				imageLoader.displayImage("ss", holder.imageView1,options);
			}
			// Example: row 2 shows the other items at indices 4 and 5, and a slot past the end of
			// codelist2 gets a placeholder display call.
			if(codelist2.size()>=position*2+0+1){
				if(codelist2.get(position*2+0).get("thumbnail")!=null){
					imageLoader.displayImage(codelist2.get(position*2+0).get("thumbnail").toString()
							, holder.imageView2,options);}
					else{
						imageLoader.displayImage("ss", holder.imageView2,options);
					}
			}
			else{
				imageLoader.displayImage("ss", holder.imageView2,options);
			}
			if(codelist2.size()>=position*2+1+1){
				if(codelist2.get(position*2+1).get("thumbnail")!=null){
				imageLoader.displayImage(codelist2.get(position*2+1).get("thumbnail").toString()
						, holder.imageView3,options);}
				else{
					imageLoader.displayImage("ss", holder.imageView3,options);
				}
			}
			else{
				imageLoader.displayImage("ss", holder.imageView3,options);
			}

			
			// The stored state is applied directly, without animation, so a redrawn row shows the
			// side it was last flipped to.
			if(currentList.get(position).get("state")==0){
				if(holder.relativeLayout_catelist.getVisibility()==View.VISIBLE){
					holder.relativeLayout_catelist.setVisibility(View.GONE);
					holder.imageView1.setVisibility(View.VISIBLE);
				}
			} else{
				if(holder.relativeLayout_catelist.getVisibility()==View.GONE){
					holder.relativeLayout_catelist.setVisibility(View.VISIBLE);
					holder.imageView1.setVisibility(View.GONE);
				}
			}
			
			// Tapping the picture stores state 1 before the animation starts, so a redraw during
			// or after it shows the details panel.
			holder.imageView1.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if (v.getId() != -1) {
						Map<String, Integer> map = currentList
								.get(position);
						map.put("state", 1);
						currentList.set(position, map);
						applyRotation(holder.mContainer, 1, holder.relativeLayout_catelist, holder.imageView1);
					}
				}
			});
			// The button id was set to the row index, so it picks the paid item whose id and name
			// are passed to Details.
			holder.button_more.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v.getId()!=-1){
					Intent intent = new Intent(ShowPic.this, Details.class);
					Bundle bundle = new Bundle();
					bundle.putString("id", codelist1.get(v.getId()).get("id").toString());
					bundle.putString("name", codelist1.get(v.getId()).get("name").toString());
					intent.putExtras(bundle);
					startActivity(intent);}
				}
			});

			
			
			// Tapping the details panel stores state 0 and turns the row back to its picture.
			holder.relativeLayout_catelist
				.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						Map<String, Integer> map = currentList
								.get(position);
						map.put("state", 0);
						currentList.set(position, map);
						applyRotation(holder.mContainer, 0, holder.relativeLayout_catelist, holder.imageView1);
					}
				});
			return view;
		}
		private class ViewHolder {
			private ImageView imageView1;
			private ImageView imageView2;
			private ImageView imageView3;
			private RelativeLayout relativeLayout_catelist;
			private RelativeLayout mContainer;
			private TextView textview_01;
			private TextView textview_02;
			private TextView textview_03;
			private RatingBar ratingBar;
			private Button button_more;
		}
	}
	
	
	/**
	 * Opens Details for a tapped text-list row; the row item is the map MyListAdapter returns for
	 * that position.
	 */
	AdapterView.OnItemClickListener onItemClickListener=new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			ListView mListView = (ListView) parent;
			// The cast assumes the loaded items are HashMaps, as the converter's list entries are
			// treated here.
			HashMap<String, String> data = (HashMap) mListView.getItemAtPosition(position);
			Intent intent = new Intent(ShowPic.this, Details.class);
			Bundle bundle = new Bundle();
			bundle.putString("id",data.get("id"));
			bundle.putString("name", data.get("name"));
			intent.putExtras(bundle);
			startActivity(intent);
		}
		  
	  }; 

	
}
