/*
 * Shows a paged, filterable list of celebrities as either a flip-card grid or an expandable list,
 * fetched as JSON pages from the "/message/artistList" endpoint through the inherited connection
 * helpers. Every reload goes through toload, and the response arrives in connectFinish, which
 * either replaces the shown data (Type 0) or appends to it (Type 1) and advances start by limit.
 * The pull-to-refresh header resets paging, the footer requests the next page, and the language
 * and category buttons reset paging and reload. Which of the two pull views is visible decides
 * which adapter is built or notified, and currentList holds a per-row flip state kept in index
 * step with mylist.
 */
package mobile.songzh.view;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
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

public class Celebrity extends NetworkAvailable implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener, RotateAnimation.InterpolatedTimeListener{

	/**
	 * Image loader display settings shared by both adapters: a stub drawable while loading, plus
	 * memory and disk caching.
	 */
	private DisplayImageOptions options; 
	PullToRefreshView mPullToRefreshView1,mPullToRefreshView2;
	private String languageType = ZH;
	/**
	 * Load mode read by connectFinish: 0 replaces the data and rebuilds the adapter, 1 appends to
	 * the existing data and notifies the adapter.
	 */
	private int Type;
	/**
	 * One-based offset of the next page to request; reset to 1 on every full reload and advanced
	 * by limit after each successful response.
	 */
	private int start = 1;
	/**
	 * Set by connectFinish when totalRows shows rows beyond the current offset; the footer refresh
	 * only loads more while it is true.
	 */
	private boolean ismore = false;
	/**
	 * An empty subtypeid requests every category; a category button replaces it with that child's
	 * "id". limit is the page size sent with each request.
	 */
	private String subtypeid ="";private int limit = 6;
	private Map<String, String> map;
	private ArrayList<Map<String, String>> childrenList;
	/**
	 * Flip state per grid row, with "state" 0 for the picture face and 1 for the text face;
	 * connectFinish rebuilds it for every fresh load.
	 */
	private ArrayList<Map<String, Integer>> currentList;
	private Button button_celebrate_back,button_celebrate_list,button_celebrate_language;
	private GridView gridView;
	private  ListView listView;
	private TextView textView_title;
	private MyPicAdapter adapterPic;
	private MyListAdapter adapterList;
	private LinearLayout showpic_linearLayout;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_celebrity);

		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.bg_pic_loading_x)
		.cacheInMemory()
			.cacheOnDisc()
	.build();
		
		
		mPullToRefreshView1 = (PullToRefreshView) findViewById(R.id.grid_pull_refresh_view);
		mPullToRefreshView1.setOnHeaderRefreshListener(this);
		mPullToRefreshView1.setOnFooterRefreshListener(this);
		
		mPullToRefreshView2 = (PullToRefreshView) findViewById(R.id.list_pull_refresh_view);
		mPullToRefreshView2.setOnHeaderRefreshListener(this);
		mPullToRefreshView2.setOnFooterRefreshListener(this);

		gridView = (GridView) findViewById(R.id.gridview_celebrity);
		listView = (ListView) findViewById(R.id.listview_celebrity);
		textView_title = (TextView)findViewById(R.id.textview_celebirty_title);
		button_celebrate_back = (Button)findViewById(R.id.button_celebrate_back);
		button_celebrate_list = (Button)findViewById(R.id.button_celebrate_list);
		button_celebrate_language= (Button)findViewById(R.id.button_celebrate_language);
		showpic_linearLayout = (LinearLayout)findViewById(R.id.showpic_linearLayout);
		ParseTool parseTool = new ParseTool();
		// Takes the type "07" entry from the locally stored type list; its "children" become the
		// category buttons, and "07" is also the typeid sent by toload.
		map = parseTool.parseJson(readFileData(StaticInfo.PoiTypeList), "07");
		if(map != null){
			childrenList=parseTool.parseJson1(map.get("children"));
			addImgToCasecade(childrenList);
		}
	
		
		button_celebrate_back.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			finish();
				
			}
		});
		
		button_celebrate_language.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Switching language resets to the first page in replace mode, so the new
				// language's data fully replaces the old list instead of being appended.
				if(languageType.equals(ZH)){
					languageType = EN;
					Type = 0;
					start = 1;
					toload(true,start);
				button_celebrate_language.setBackgroundResource(R.drawable.translation_cn);
				}else{
					languageType = ZH;
					Type = 0;
					start = 1;
					toload(true,start);
				button_celebrate_language.setBackgroundResource(R.drawable.translation);
				}
				// The category buttons are rebuilt so their labels and the title follow the new
				// language.
				if(childrenList!=null){
				addImgToCasecade(childrenList);
				}
			}
		});
		button_celebrate_list.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
					// Toggling only works once a page has loaded. A new adapter over the same
					// mylist is built for whichever view becomes visible, because the other view's
					// adapter may be stale or missing.
					if(mylist!=null){
						if(mPullToRefreshView1.getVisibility()==View.GONE){
							button_celebrate_list.setBackgroundResource(R.drawable.title_list_btn);
							mPullToRefreshView2.setVisibility(View.GONE);
							mPullToRefreshView1.setVisibility(View.VISIBLE);
							adapterPic = new MyPicAdapter(mylist);
							  gridView.setAdapter(adapterPic);
						}else{
							button_celebrate_list.setBackgroundResource(R.drawable.title_images_btn);
							mPullToRefreshView2.setVisibility(View.VISIBLE);
							mPullToRefreshView1.setVisibility(View.GONE);
							adapterList = new MyListAdapter(mylist);
			                  listView.setAdapter(adapterList);
						}
						
					}
		}});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
				ListView listView = (ListView) parent;
				// The clicked row's "id" and "name" are passed to CelebrityInfo as extras.
				HashMap<String, String> item = (HashMap<String, String>) listView.getItemAtPosition(position);
			
				  Intent celebrity_detail_intent = new Intent(Celebrity.this,CelebrityInfo.class); 
				  Bundle bundle = new Bundle();
				  bundle.putString("id", item.get("id"));
				  bundle.putString("name", item.get("name"));
				  celebrity_detail_intent.putExtras(bundle);
		                 
		                  Celebrity.this.startActivity(celebrity_detail_intent);
			}
		});
		
		// First load of page 1 in replace mode, with the progress dialog shown.
		Type = 0;
		start = 1;
		toload(true,start);
	}
	@Override
	protected void onPause() {
		// Stops pending image loads before the activity is paused.
		imageLoader.stop();
	        super.onPause();
	}
	
	/**
	 * The start parameter hides the field; callers pass the field's current value. isdialog
	 * decides whether the inherited progress dialog is shown while the request runs.
	 */
	private void toload(boolean isdialog,int start){
		JSONObject obj = new JSONObject();
		try {
			obj.put("lang", languageType);
			obj.put("start", start);
			obj.put("limit", limit);
			obj.put("subtypeid", subtypeid);
			obj.put("typeid", "07");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The response is delivered asynchronously to connectFinish, which reads Type and start at
		// that moment rather than when the request was sent.
		startConnection(obj.toString(),isdialog,"/message/artistList");
	}
	@Override
	public void connectFinish() {
		MessageConverter converter = new JsonMessageConverter();
		String response = getResult();
		// A response that does not convert to a map leaves the data untouched; only the progress
		// indicator is cancelled below.
		if(converter.convertStringToMap(response)==null){
			
		}else{
			// statusCode 0 means success; any other code shows the server's statusMessage as a
			// toast.
			if((Integer)converter.convertStringToMap(response).get("statusCode") == 0){
				list = (ArrayList<Map<String, Object>>) converter.convertStringToMap(response).get("artistList");
			
				// Example: with start 1 and limit 6, start becomes 7; totalRows 10 is at least 7,
				// so ismore is true. The next page moves start to 13, and since 10 is below 13,
				// ismore turns false.
				start = start+limit;
				if((Integer)converter.convertStringToMap(response).get("totalRows")>=start){
					ismore = true;
				}else{
					ismore = false;
				}
				
					// Replace mode: the new page becomes the whole data set, and every row starts
					// on the picture face.
					if(Type == 0){
						mylist = list;
						 currentList = new ArrayList<Map<String,Integer>>();
					for(int i=0;i<list.size();i++){
						Map<String, Integer> codeMap = new HashMap<String, Integer>();
						codeMap.put("position", i);
						codeMap.put("state", 0);
						 currentList.add(codeMap);
					}
					// A gone grid pull view means list mode is active, so the list adapter is
					// rebuilt; otherwise the grid adapter is.
					if(mPullToRefreshView1.getVisibility()==View.GONE){
						adapterList = new MyListAdapter(mylist);
		                  listView.setAdapter(adapterList);
					}else{
						adapterPic = new MyPicAdapter(mylist);
						  gridView.setAdapter(adapterPic);
					}
					}
					// Append mode: rows and their flip states are added to the existing
					// collections, and the current adapter is notified instead of being replaced.
					if(Type == 1){
					for(int i=0;i<list.size();i++){
							mylist.add(list.get(i));
							Map<String, Integer> codeMap = new HashMap<String, Integer>();
							codeMap.put("position", i);
							codeMap.put("state", 0);
							currentList.add(codeMap);
					}
					if(mPullToRefreshView1.getVisibility()==View.GONE){
						adapterList.notifyDataSetChanged();
					}else{
					adapterPic.notifyDataSetChanged();
					}
					}
				
			}else{
				MyToast(converter.convertStringToMap(response).get("statusMessage").toString());
			}
		}
		// Runs on every outcome, so the dialog from toload(true, ...) is always dismissed.
		netConnectProgressCancel();
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// Only the visible pull view handles the request; each posts a one-second delayed task and
		// then ends its own footer animation.
		if(mPullToRefreshView1.getVisibility()!=View.GONE){
		mPullToRefreshView1.postDelayed(new Runnable() {
			@Override
			public void run() {
				// With more rows left, the next page is requested in append mode; otherwise a
				// toast message is shown instead.
				if(ismore){
				   Type =1;
				   toload(false,start);
				}else
				MyToast("\u6ca1\u6709\u66f4\u591a\u5566\uff01");
				mPullToRefreshView1.onFooterRefreshComplete();
			}
		}, 1000);
		}
		if(mPullToRefreshView2.getVisibility()!=View.GONE){
			mPullToRefreshView2.postDelayed(new Runnable() {
				@Override
				public void run() {
					if(ismore){
						   Type =1;
						   toload(false,start);
					}else
					   MyToast("\u6ca1\u6709\u66f4\u591a\u5566\uff01");
					mPullToRefreshView2.onFooterRefreshComplete();
				}
			}, 1000);
		}
	}
	@Override
	public void onHeaderRefresh(PullToRefreshView view) {
		// The header refresh reloads from page 1 in replace mode without the dialog, then ends the
		// header animation, first with a label that carries the current local time.
		if(mPullToRefreshView1.getVisibility()!=View.GONE){
		mPullToRefreshView1.postDelayed(new Runnable() {
			@Override
			public void run() {
				Type = 0;start = 1;
				toload(false,start);
				mPullToRefreshView1.onHeaderRefreshComplete("\u6700\u8fd1\u66f4\u65b0:"+new Date().toLocaleString());
				mPullToRefreshView1.onHeaderRefreshComplete();
			}
		}, 1000);
		}
		if(mPullToRefreshView2.getVisibility()!=View.GONE){
			mPullToRefreshView2.postDelayed(new Runnable() {
				@Override
				public void run() {
					Type = 0;start = 1;
					toload(false,start);
				mPullToRefreshView2.onHeaderRefreshComplete("\u6700\u8fd1\u66f4\u65b0:"+new Date().toLocaleString());
					mPullToRefreshView2.onHeaderRefreshComplete();
				}
			}, 1000);
			}
	}
	
	/**
	 * Grid adapter over the shared mylist. Each cell is a flip card whose picture and text faces
	 * are chosen from currentList.
	 */
	private class MyPicAdapter extends BaseAdapter {
		private class ViewHolder{
			private ImageView imageView;
			private RelativeLayout relativeLayout;
			private RelativeLayout mContainer;
			private TextView textview_name,textview_intro,textview_address;
			private Button button;
		}
		private ArrayList<Map<String, Object>> list;
		public MyPicAdapter(ArrayList<Map<String, Object>> codelist){
			this.list=codelist;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			// A new cell is inflated on every call, so the visibility set below always starts from
			// the layout's default state.
			View view = getLayoutInflater().inflate(R.layout.celebrity_gridview_item, null);
			 final ViewHolder holder = new ViewHolder();  
			 holder.imageView = (ImageView) view.findViewById(R.id.imageview_celebeity);
			 holder.relativeLayout = (RelativeLayout)view.findViewById(R.id.textview_celebrity);
			 holder.mContainer = (RelativeLayout)view.findViewById(R.id.container);
			 holder.button = (Button)view.findViewById(R.id.button_more);
			 holder.textview_name = (TextView)view.findViewById(R.id.textview_celebrity_name);
			 holder.textview_intro= (TextView)view.findViewById(R.id.textview_celebrity_intro);
			 holder.textview_address = (TextView) view.findViewById(R.id.textview_celebrity_address);
			 view.setTag(holder);
			 if(list.get(position).get("thumbnail")!=null){
					imageLoader.displayImage(list.get(position).get("thumbnail").toString(), holder.imageView,options);
					}else{
						imageLoader.displayImage("xxx", holder.imageView,options);
					}
			 holder.textview_name.setText(list.get(position).get("name").toString());
			 holder.textview_intro.setText(list.get(position).get("position").toString());
			 holder.textview_address.setText(list.get(position).get("address").toString());
			 // Shows the face stored for this position: state 0 shows the picture, anything else
			 // shows the text panel.
			 if(currentList.get(position).get("state") == 0){
					if(holder.relativeLayout.getVisibility()==View.VISIBLE){
						holder.imageView.setVisibility(View.VISIBLE);
						holder.relativeLayout.setVisibility(View.GONE);
					}
				}else{
					if(holder.relativeLayout.getVisibility()==View.GONE){
						holder.imageView.setVisibility(View.GONE);
						holder.relativeLayout.setVisibility(View.VISIBLE);
					}
				}
				// Tapping the picture records state 1 before flipping, so a redrawn cell keeps its
				// text face.
				holder.imageView.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Map<String,Integer>  rowState = currentList.get(position);
						rowState.put("state", 1);
						currentList.set(position,rowState);
					   applyRotation(holder.mContainer,1,holder.relativeLayout,holder.imageView);
					}
				});
				// Tapping the text panel records state 0 and flips back to the picture.
				holder.relativeLayout.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						Map<String,Integer>  rowState = currentList.get(position);
						rowState.put("state", 0);
						currentList.set(position,rowState);
						applyRotation(holder.mContainer,0,holder.relativeLayout,holder.imageView);
					}
				});
				// The "more" button opens CelebrityInfo with this row's id and name.
				holder.button.setOnClickListener(new android.view.View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						 Intent celebrity_intent = new Intent(Celebrity.this,CelebrityInfo.class); 
						  Bundle bundle = new Bundle();
						  bundle.putString("id", list.get(position).get("id").toString());
						  bundle.putString("name", list.get(position).get("name").toString());
						  celebrity_intent.putExtras(bundle);
				                 
				                  Celebrity.this.startActivity(celebrity_intent);
					}
				});
			return view;
		}
	
	}
	

	/**
	 * List adapter over the shared mylist. Each row can expand a panel of share buttons, and at
	 * most one row is expanded at a time.
	 */
	private class MyListAdapter extends BaseAdapter {
		private class ViewHolder{
			private LinearLayout linearLayout_showlist;
			private TextView textview_name,textview_intro,textview_address;
			private ImageView imageView;
			private ImageButton button_01,button_02,button_03;
		}
		/**
		 * Position of the expanded row, or -1 when none is expanded.
		 */
		private int currentID = -1;
		private ArrayList<Map<String, Object>> list;
		public MyListAdapter(ArrayList<Map<String, Object>> codelist){
			this.list=codelist;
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
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view = convertView;
			ViewHolder holder;
			// Recycled rows reuse the holder stored in their tag; only new rows are inflated.
			if(convertView == null){
				view = getLayoutInflater().inflate(R.layout.celebrity_listview_item, null);
				holder = new ViewHolder();
				 holder.imageView = (ImageView) view.findViewById(R.id.imageview_head);
				 holder.textview_name = (TextView) view.findViewById(R.id.textview_celebritelist_01);
				 holder.textview_intro= (TextView) view.findViewById(R.id.textview_celebritelist_02);
				 holder.textview_address= (TextView) view.findViewById(R.id.textview_celebritelist_03);
				holder.linearLayout_showlist = (LinearLayout)view.findViewById(R.id.linearLayout_celebritelist);
				holder.button_01 = (ImageButton) view.findViewById(R.id.button_celebritelist_01);
				holder.button_02 = (ImageButton) view.findViewById(R.id.button_celebritelist_02);
				holder.button_03 = (ImageButton) view.findViewById(R.id.button_celebritelist_03);
			   view.setTag(holder);
			}else{
				 holder = (ViewHolder) view.getTag();
			}
		if(list.get(position).get("thumbnail")!=null){
		imageLoader.displayImage(list.get(position).get("thumbnail").toString(), holder.imageView,options);
		}else{
		imageLoader.displayImage("xxx", holder.imageView,options);
		}
		holder.textview_name.setText(list.get(position).get("name").toString());
		holder.textview_intro.setText(list.get(position).get("position").toString());
		holder.textview_address.setText(list.get(position).get("address").toString());
		// Expansion is redrawn from currentID rather than from the recycled view's visibility,
		// because a recycled view may carry another row's state.
		if(currentID == position){
			holder.linearLayout_showlist.setVisibility(View.VISIBLE);
			holder.button_03.setImageResource(R.drawable.cut);
		}else{
			holder.linearLayout_showlist.setVisibility(View.GONE);
			holder.button_03.setImageResource(R.drawable.add);
		}
		// The first two buttons open the Share screen with "sina" or "tx" as the "share" extra.
		holder.button_01.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent sinaIntent = new Intent(Celebrity.this,Share.class);
				Bundle sinaBundle = new Bundle();
				sinaBundle.putString("share", "sina");
				sinaIntent.putExtras(sinaBundle);
				Celebrity.this.startActivity(sinaIntent);	
			}
		});
		
		holder.button_02.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent txIntent = new Intent(Celebrity.this,Share.class);
				Bundle txBundle = new Bundle();
				txBundle.putString("share", "tx");
				txIntent.putExtras(txBundle);
				Celebrity.this.startActivity(txIntent);	
			}
		});
		
		holder.button_03.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 只展开一行：收起时不再记这一行，展开别的行时把先前展开的行重画成收起
				currentID = holder.linearLayout_showlist.getVisibility() == View.GONE ? position : -1;
				// currentID above must be read before this toggle, because both read the
				// visibility from before the tap; computed after it, the value would be inverted.
				if(holder.linearLayout_showlist.getVisibility() == View.GONE){
					holder.linearLayout_showlist.setVisibility(View.VISIBLE);
					holder.button_03.setImageResource(R.drawable.cut);
				}else{
					holder.linearLayout_showlist.setVisibility(View.GONE);
					holder.button_03.setImageResource(R.drawable.add);
				}
				notifyDataSetChanged();
			}
		});
			return view;
		}
		
	}
	private void applyRotation(RelativeLayout mContainer,int isgone,RelativeLayout relativeLayout,ImageView imageView)
    {
        // Posting with no delay through a Handler bound to the calling thread runs the flip after
        // the current click has been handled, using the container's laid-out size.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
            	RotateAnimation rotation  = null;

                // The pivot is the container's centre; for example, a 200 by 300 container rotates
                // about (100, 150).
                float centerX = mContainer.getWidth() / 2.0f;
                float centerY = mContainer.getHeight() / 2.0f;

                // isgone 0 flips back toward the picture face and 1 toward the text face; any
                // other value leaves rotation null, so nothing is animated.
                if (isgone == 0)
                {
                	rotation = new RotateAnimation(centerX, centerY, true);
                }
                else if (isgone == 1)
                {
                	rotation = new RotateAnimation(centerX, centerY, false);
                }

                if(rotation !=null){
                // The listener receives the two faces, isgone and the container, so
                // interpolatedTime can swap the faces part-way through; setFillAfter keeps the
                // final transform after the animation ends.
                rotation.setInterpolatedTimeListener(Celebrity.this,relativeLayout,imageView,isgone,mContainer);
                rotation.setFillAfter(true);
                mContainer.startAnimation(rotation);
                }
            }
        },0);
    }
	@Override
	public void interpolatedTime(float interpolatedTime,
			RelativeLayout relativeLayout, ImageView imageView, int isgone,RelativeLayout mContainer) {
		// swap the visible face once the flip passes its midpoint
		if (interpolatedTime > 0.5f)
        {
            // isgone 0 ends on the picture face and 1 ends on the text panel, matching the state
            // written into currentList by the click handlers.
            if (isgone == 0)
            {
                relativeLayout.setVisibility(View.GONE);
                imageView.setVisibility(View.VISIBLE);
            }
            else
            {
                relativeLayout.setVisibility(View.VISIBLE);
                imageView.setVisibility(View.GONE);
            }
        }
		
	}
	/**
	 * Rebuilds the row of category buttons from scratch, so calling it again on a language change
	 * does not duplicate buttons.
	 */
	private void addImgToCasecade(final ArrayList<Map<String, String>> list) {
		showpic_linearLayout.removeAllViews();
		 final Button bt1 = (Button) LayoutInflater.from(this).inflate(R.layout.button_item, null);
			// Title and button labels come from "name" in Chinese mode and from "enname"
			// otherwise.
			if(languageType==ZH){
				if(map!=null){
				textView_title.setText(map.get("name"));
				}
				bt1.setText("\u5168\u90e8");
				}else{
					if(map!=null){
						textView_title.setText(map.get("enname"));
					}
					bt1.setText("All");}
			// The "all" button gets id -1, so it can never match a child index; its click clears
			// subtypeid to request every category.
			bt1.setId(-1);
			showpic_linearLayout.addView(bt1);
			bt1.setPadding(6, 6, 6,0);
			bt1.setOnClickListener(new android.view.View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					subtypeid = "";
					Type = 0;start = 1;
					toload(true,start);
				}
			});
			for (int i = 0; i < list.size(); i++) { 
				  final Button bt = (Button) LayoutInflater.from(this).inflate(R.layout.button_item, null); 
				  if(languageType==ZH){
						bt.setText(list.get(i).get("name"));
				   }else{
				   bt.setText(list.get(i).get("enname"));}
				   // Each button's id is its index in list, which the click handler uses to find
				   // that child's "id".
				   bt.setId(i);
				   showpic_linearLayout.addView(bt);
				   bt.setPadding(6, 6, 6, 0);
				   bt.setOnClickListener(new android.view.View.OnClickListener() {	
						@Override
						public void onClick(View v) {
							// Selecting a category restarts paging at page 1 in replace mode,
							// filtered by the chosen subtypeid.
							subtypeid = list.get(v.getId()).get("id");
							Type = 0;start = 1;
								toload(true,start);
						}
					});
			}
		}

}
