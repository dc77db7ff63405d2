/*
 * Builds a twelve-entry grid of image-and-label tiles and starts a different screen when a tile is
 * tapped. onCreate fills listItem with one map per tile and hands it to an ImageAdapter bound to
 * the GridView. The click listener then switches on the tapped position, so the order of the list
 * decides which case in the switch each tile reaches. Some tiles share a target activity and are
 * told apart only by the Bundle extras attached to the Intent.
 */
package mobile.songzh.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobile.songzh.network.NetworkAvailable;
import mobile.songzh.widget.ImageAdapter;

/**************************************************************
 * 
 * This is the guide. Mainly show the main entries to the various items
 * This is an unified page design.  The main thought is to provide the entry into the subjects.
 * 
 ***************************************************************/
public class Guide extends NetworkAvailable {
	/**
	 * One map per tile under the keys "ItemImage" (a drawable id) and "ItemText" (the label). A
	 * map's position in this list is its grid position and the click index.
	 */
	private ArrayList<Map<String, Object>> listItem;
	private GridView gridView;
	private ImageAdapter adapter;
	/**
	 * Twelve tile icons. They are not used in array order: each map picks its icon by an explicit
	 * index.
	 */
	public Integer[] mImageIds = { R.drawable.travel_icon1,
			R.drawable.travel_icon2, R.drawable.travel_icon3,
			R.drawable.travel_icon4, R.drawable.travel_icon5,
			R.drawable.travel_icon6, R.drawable.travel_icon7,
			R.drawable.travel_icon8, R.drawable.travel_icon9,
			R.drawable.travel_icon10, R.drawable.travel_icon11,
			R.drawable.travel_icon12, };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The superclass onCreate has to run before setContentView and findViewById, as Android
		// requires.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_guide);
		//grid view used to display the different subjects
		gridView = (GridView) findViewById(R.id.gridView);
		// Maps are added in display order, not in mImageIds order or by their variable names.
		listItem = new ArrayList<Map<String, Object>>();
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("ItemImage", mImageIds[0]);
		map1.put("ItemText", "宋庄简介");
		listItem.add(map1);
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("ItemImage", mImageIds[2]);
		map3.put("ItemText", "艺术节");
		listItem.add(map3);
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("ItemImage", mImageIds[1]);
		map2.put("ItemText", "宋庄名人");
		listItem.add(map2);
		// The fourth tile (position 3) takes mImageIds[11], so icon index and grid position differ
		// from here on.
		Map<String, Object> map12 = new HashMap<String, Object>();
		map12.put("ItemImage", mImageIds[11]);
		map12.put("ItemText", "宋庄大事记");
		listItem.add(map12);
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("ItemImage", mImageIds[3]);
		map4.put("ItemText", "宋庄快讯");
		listItem.add(map4);
		Map<String, Object> map7 = new HashMap<String, Object>();
		map7.put("ItemImage", mImageIds[6]);
		map7.put("ItemText", "宋庄场馆");
		listItem.add(map7);
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("ItemImage", mImageIds[4]);
		map5.put("ItemText", "宋庄食尚");
		listItem.add(map5);
		Map<String, Object> map8 = new HashMap<String, Object>();
		map8.put("ItemImage", mImageIds[7]);
		map8.put("ItemText", "宋庄生活");
		listItem.add(map8);
		Map<String, Object> map9 = new HashMap<String, Object>();
		map9.put("ItemImage", mImageIds[8]);
		map9.put("ItemText", "宋庄乐购");
		listItem.add(map9);
		Map<String, Object> map10 = new HashMap<String, Object>();
		map10.put("ItemImage", mImageIds[9]);
		map10.put("ItemText", "出行指南");
		listItem.add(map10);
		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("ItemImage", mImageIds[5]);
		map6.put("ItemText", "宋庄客栈");
		listItem.add(map6);
		Map<String, Object> map11 = new HashMap<String, Object>();
		map11.put("ItemImage", mImageIds[10]);
		map11.put("ItemText", "艺术之旅");
		listItem.add(map11);
		// The adapter gets this activity as its context plus the finished list, so every entry
		// must be added before this point.
		adapter = new ImageAdapter(this, listItem);
		gridView.setAdapter(adapter);
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				// index is the tapped tile's position in listItem. It runs from 0 to 11 because
				// the list holds twelve maps, and any other value falls through without starting
				// anything.
				switch (index) {
				// Cases 0 and 1 start the same Introduce activity. They differ only in the "type"
				// extra, "Introduce" or "Activity".
				case 0:
					Intent introduce = new Intent(Guide.this, Introduce.class);// 启动另一个Activity
					Bundle fun = new Bundle();
					fun.putString("type", "Introduce");
					introduce.putExtras(fun);
					startActivity(introduce);
					break;// 宋庄简介
				case 1:
					Intent introduce1 = new Intent(Guide.this, Introduce.class);// 启动另一个Activity
					Bundle fun1 = new Bundle();
					fun1.putString("type", "Activity");
					introduce1.putExtras(fun1);
					startActivity(introduce1);
					break;// 艺术节
				case 2:
					// Cases 2, 3, 4, 7, 8, 9 and 11 start their activity with a plain Intent that
					// carries no extras.
					Intent celebrity = new Intent(Guide.this, Celebrity.class);
					startActivity(celebrity);
					break;// 宋庄名人
				case 3:
					Intent travelNotes = new Intent(Guide.this,
							TravelNotes.class);
					startActivity(travelNotes);
					break;// 宋庄大事记
				case 4:
					Intent newsflash = new Intent(Guide.this, NewsFlash.class);
					startActivity(newsflash);
					break;// 宋庄快讯
				case 5:
					// Cases 5, 6 and 10 all open ShowPic and tell it what to show through the
					// "title" and "id" extras. Here that is id "02"; case 6 sends "03" and case 10
					// sends "04".
					Intent shop = new Intent(Guide.this, ShowPic.class);
					Bundle title3 = new Bundle();
					title3.putString("title", "艺术场馆");
					title3.putString("id", "02");
					shop.putExtras(title3);
					startActivity(shop);
					break;// 展览场馆
				case 6:
					Intent peopleWelfare = new Intent(Guide.this,
							ShowPic.class);
					Bundle fun2 = new Bundle();
					fun2.putString("title", "宋庄食尚");
					fun2.putString("id", "03");
					peopleWelfare.putExtras(fun2);
					startActivity(peopleWelfare);
					break;// 宋庄食尚
				case 7:
					Intent activity = new Intent(Guide.this, IifePic.class);
					startActivity(activity);
					break;// 宋庄生活
				case 8:
					Intent tickets = new Intent(Guide.this, Shopping.class);
					startActivity(tickets);
					break;// 宋庄乐购
				case 9:
					Intent travelGuide = new Intent(Guide.this,
							TravelGuide.class);
					startActivity(travelGuide);
					break;// 出行指南
				case 10:
					Intent inn = new Intent(Guide.this, ShowPic.class);
					Bundle title4 = new Bundle();
					title4.putString("title", "宋庄客栈 ");
					title4.putString("id", "04");
					inn.putExtras(title4);
					startActivity(inn);
					break;// 宋庄客栈
				case 11:
					// Position 11 is the last tile, the one built from mImageIds[10].
					Intent artIdea = new Intent(Guide.this, Arttrip.class);
					startActivity(artIdea);
					break;
				}
			}
		});

	}
}
