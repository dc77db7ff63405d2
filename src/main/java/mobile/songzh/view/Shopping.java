/*
 * Paged, pull-to-refresh list of points of interest for type id "05". It adds a row of
 * sub-category buttons built from a locally read type list and a Chinese/English toggle. Every
 * load goes through toload, which sends the current language, page offset and sub-category to
 * /message/poiList. connectFinish then replaces the list when Type is 0 or appends to it when Type
 * is 1, and it advances start. The start, Type, subtypeid and languageType fields are shared state
 * that each button or refresh sets before calling toload. Tapping a row opens ShoppingDetails with
 * that item's id and name.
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
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import mobile.songzh.network.ParseTool;
import mobile.songzh.network.StaticInfo;
import mobile.songzh.widget.PullToRefreshView;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 乐购界面
 *
 */
public class Shopping extends NetworkAvailable implements PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {
	private Button button_list_back;
	private Button button_list_language;
	private TextView textview_showlist_title;
	private ListView listview;
	
	private MyAdapter adapter;
	private Map<String,String> map;
	private DisplayImageOptions options;
	
	private String languageType=ZH;
	/**
	 * With 0, connectFinish replaces the list and builds a new adapter. With 1, it appends to the
	 * existing list. Callers set this before each toload call.
	 */
	private int Type;//加载数据的方式
	/**
	 * 1-based offset of the next page. connectFinish adds limit to it after each successful reply.
	 */
	private int start=1;
	/**
	 * Set from totalRows after each reply. Footer loading only fetches another page while it is
	 * true.
	 */
	private boolean ismore=false;
	
	PullToRefreshView mPullToRefreshView;
	
	/**
	 * Empty means all sub-categories. A category button sets it from its list entry, and the All
	 * button clears it.
	 */
	private String subtypeid="";//子类别 id
	
	private HorizontalScrollView horizontalScrollView;
	private LinearLayout showpic_linearLayout;// 图片的列表
	private ArrayList<Map<String,String>> childrenList;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_showlist);
		
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bg_pic_loading)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.showlist_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);
		
		listview=(ListView) findViewById(R.id.listview_showlist);
		button_list_back=(Button) findViewById(R.id.button_list_back);
		button_list_language=(Button) findViewById(R.id.button_list_language);
		textview_showlist_title=(TextView) findViewById(R.id.textview_showlist_title);
		
		horizontalScrollView = (HorizontalScrollView) this.findViewById(R.id.scrollView);
		horizontalScrollView.setVisibility(View.VISIBLE);
		showpic_linearLayout = (LinearLayout) this.findViewById(R.id.showpic_linearLayout);
		
		textview_showlist_title.setText("乐购");
		ParseTool parseTool=new ParseTool();
		// Picks the entry for type "05" from the locally stored type list. If it is null, no
		// category buttons are built and the title stays 乐购.
		map=parseTool.parseJson(readFileData(StaticInfo.PoiTypeList),"05");// 得到乐购的所有子标签
		if(map!=null){
			childrenList=parseTool.parseJson1(map.get("children"));  //得到childres
			addImgToCasecade(childrenList);
		}
		//查看详情
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ListView listView = (ListView) parent;//取得产生事件的ListView对象
				//通过ListView对象 取得要选取的地点信息
				HashMap<String, String> map = (HashMap<String, String>) listView.getItemAtPosition(position);
				Intent intent=new Intent(Shopping.this, ShoppingDetails.class);
				Bundle bundle=new Bundle();
				bundle.putString("id", map.get("id"));
				bundle.putString("name", map.get("name"));
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		//返回
		button_list_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		//中英文
		button_list_language.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A language switch restarts from the first page with the loading dialog. It also
				// rebuilds the category buttons so their labels and the title follow the new
				// language.
				if(languageType.equals(ZH)){
					languageType=EN;
					Type=0;
					start=1;
					toload(true, start);
					button_list_language.setBackgroundResource(R.drawable.translation_cn);
				}else{
					languageType=ZH;
					Type=0;
					start=1;
					toload(true, start);
					button_list_language.setBackgroundResource(R.drawable.translation);
				}
				if(childrenList!=null){
					addImgToCasecade(childrenList);
				}
			}
		});
		Type=0;
		start=1;
		toload(true, start);//加载数据
}

	/**
	 * The start parameter shadows the field, and every caller passes the field itself. subtypeid
	 * and languageType are read from their fields at call time.
	 */
	private void toload(boolean isdialog,int start){
		JSONObject params = new JSONObject();
		try {
			params.put("lang", languageType);

			params.put("start", start);
			params.put("limit", limit);

			params.put("subtypeid", subtypeid);
			params.put("typeid", "05");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startConnection(params.toString(),isdialog,"/message/poiList");
	}
	
	@SuppressWarnings("unchecked")
	@Override
	public void connectFinish() {
		String result=getResult();
		MessageConverter converter = new JsonMessageConverter();
		if(converter.convertStringToMap(result)!=null){
			if((Integer)converter.convertStringToMap(result).get("statusCode")==0){
				
				// Example with limit 10 and totalRows 25. The first reply moves start from 1 to
				// 11, and 25 >= 11, so ismore is true. The second moves it to 21, still more. The
				// third moves it to 31, and 25 < 31 ends paging.
				list=(ArrayList) converter.convertStringToMap(result).get("poiList");
				start+=limit;
				if((Integer)converter.convertStringToMap(result).get("totalRows")>=start){
					ismore=true;
				}else{
					ismore=false;
				}
				
				// Type 0 points mylist at the new page and wraps it in a fresh adapter. Type 1
				// adds into that same list, which the adapter holds by reference, so
				// notifyDataSetChanged shows the new rows.
				if(Type==0){
					mylist=list;
					adapter=new MyAdapter(mylist);
					listview.setAdapter(adapter);
				}
				if(Type==1){
					for (int i = 0; i < list.size(); i++) {
						mylist.add(list.get(i));
					}
					adapter.notifyDataSetChanged();
				}
			}else{
				// A nonzero status shows the server's message, and start and ismore are left
				// unchanged.
				MyToast(converter.convertStringToMap(result).get("statusMessage").toString());
			}
		}	
		netConnectProgressCancel();
	}
	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a 1000 ms delay the check runs on the view's thread. The footer is marked complete
		// right after toload is called, before the reply arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(ismore){
					Type=1;
					toload(false,start);
				}else{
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
				// Resets to the first page without a dialog. The list is only replaced when
				// connectFinish handles the reply.
				Type=0;
				start=1;
				toload(false, start);
				mPullToRefreshView.onHeaderRefreshComplete("最近更新:" + new Date().toLocaleString());
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}

	//加载数据
	private class MyAdapter extends BaseAdapter {
		private ArrayList<Map<String,Object>> list;
		public MyAdapter(ArrayList<Map<String,Object>> codelist){
			list=codelist;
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
			 View view = convertView;
				ViewHolder holder = null;
				// A row view is inflated only when there is no recycled one. The holder cached in
				// the tag keeps its two child views for reuse.
				if(convertView == null) {
					view = getLayoutInflater().inflate(R.layout.travelnotes_listview_item, null);
					
					holder=new ViewHolder();
					holder.imageView=(ImageView) view.findViewById(R.id.imageview_travelnotes_pic);
					holder.textview_name=(TextView) view.findViewById(R.id.textview_travelnotes_name);
					view.setTag(holder);
				}else {
					holder=(ViewHolder) view.getTag();
				}
				// A row without a thumbnail still calls displayImage on its ImageView, with an
				// empty string and the same options.
				if(list.get(position).get("thumbnail")!=null){
					imageLoader.displayImage(list.get(position).get("thumbnail").toString(), holder.imageView, options);
				}else{
					imageLoader.displayImage("", holder.imageView, options);
				}
				
				holder.textview_name.setText(list.get(position).get("name").toString());

				
				return view;
		}
		private class ViewHolder {
			private TextView textview_name;
			private ImageView imageView;
		}
	}
	

		 // 子类别标签
		 
		@SuppressWarnings("unchecked")
		private void addImgToCasecade(ArrayList<Map<String,String>> list) {
			// Removes the earlier buttons so that a language switch rebuilds the row instead of
			// adding to it.
			showpic_linearLayout.removeAllViews();
			
			final Button bt1 = (Button) LayoutInflater.from(this).inflate(R.layout.button_item, null);
			// The title and the All label follow the language. The title comes from the selected
			// type entry's name or enname.
			if(languageType ==ZH){
				if(map!=null){
					textview_showlist_title.setText(map.get("name").toString());
				}
				
				bt1.setText("全部");
			}else{
				if(map!=null){
					textview_showlist_title.setText(map.get("enname").toString());
				}
				bt1.setText("All");
			}
			
			// Id -1 keeps the All button apart from the category buttons, whose ids are list
			// indexes from 0 up.
			bt1.setId(-1);
			showpic_linearLayout.addView(bt1);
			bt1.setPadding(6, 6, 6, 0);
			
			bt1.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					subtypeid="";
					Type=0;
					start=1;
					toload(true, start);
				}
			});
			for (int i = 0; i < list.size(); i++) {
				final Button bt = (Button) LayoutInflater.from(this).inflate(R.layout.button_item, null);
				if(languageType ==ZH){
					bt.setText(list.get(i).get("name"));
				}else{
					bt.setText(list.get(i).get("enname"));
				}
				
				// The id is the list index that the click handler uses to look up the sub-category
				// again. Ids must therefore match list positions.
				bt.setId(i);
				showpic_linearLayout.addView(bt);
				bt.setPadding(6, 6, 6, 0);
				
				bt.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Choosing a category resets paging and reloads the first page with the
						// dialog shown.
						subtypeid=list.get(v.getId()).get("id");
						Type=0;
						start=1;
						toload(true, start);
					}
				});
			}
		}
}
