/*
 * Shows a paged news list under a gallery of recommended pictures, both fetched from
 * /message/newsList in Chinese or English. toload builds the request, and connectFinish reads the
 * reply through getResult. With Type 0 the reply replaces the list and the gallery, and with Type
 * 1 its page is appended to mylist. The pull-to-refresh callbacks and the language button set Type
 * and start before calling toload, because connectFinish reads them when the reply is handled.
 * Tapping a list row or a gallery picture opens MyWebView with that item's link.
 */
package mobile.songzh.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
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
import mobile.songzh.widget.MyGallery;
import mobile.songzh.widget.PullToRefreshView;
import mobile.songzh.widget.ReflectImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsFlash extends NetworkAvailable implements
		PullToRefreshView.OnHeaderRefreshListener, PullToRefreshView.OnFooterRefreshListener {

	private MyAdapter adapter;

	private ListView listview;

	private Button button_list_back, button_list_language;

	private MyGallery gallery;

	private Resources resources;

	private DisplayImageOptions options;

	/**
	 * Height in pixels of the band drawn between a picture and its reflection in createBigBmps;
	 * with 0 the reflection starts right under the picture.
	 */
	int gap = 0;

	/**
	 * 0 makes connectFinish replace the list and gallery, and 1 makes it append the page to the
	 * current list; it must be set before each toload call.
	 */
	private int Type;// 刷新查询与添加查询

	PullToRefreshView mPullToRefreshView;

	/**
	 * Language sent with every request; the language button toggles it, and later refreshes and
	 * paging reuse it.
	 */
	private String languageType = ZH;

	/**
	 * 1-based index of the next row to request; connectFinish advances it by limit after each
	 * successful page, and a header refresh or language switch resets it to 1.
	 */
	private int start = 1;

	/**
	 * Set by connectFinish when totalRows shows rows beyond those already loaded; footer refresh
	 * requests another page only while it is true.
	 */
	private boolean ismore = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_newsflash);

		// Shared by both adapters: shows the loading stub until an image arrives, and caches
		// images in memory and on disc.
		options = new DisplayImageOptions.Builder()

		.showStubImage(R.drawable.bg_pic_loading_x).cacheInMemory()

		.cacheOnDisc().build();

		// 上下拉刷新
		mPullToRefreshView = (PullToRefreshView) findViewById(R.id.newflash_pull_refresh_view);
		mPullToRefreshView.setOnHeaderRefreshListener(this);
		mPullToRefreshView.setOnFooterRefreshListener(this);

		listview = (ListView) findViewById(R.id.listview_newsflash);
		button_list_back = (Button) findViewById(R.id.button_newsflash_back);
		button_list_language = (Button) findViewById(R.id.button_newsflash_language);

		resources = getResources();
		gallery = (MyGallery) findViewById(R.id.newsflash_gallery);

		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				MyGallery galleryView = (MyGallery) parent;
				// Gallery items are the maps of recommendList, so the picture's link is read from
				// its recommendIntroUrl entry.
				HashMap<String, String> map = (HashMap<String, String>) galleryView
						.getItemAtPosition(position);

				Intent intent = new Intent(NewsFlash.this, MyWebView.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", map.get("recommendIntroUrl"));
				bundle.putString("title", "宋庄快讯");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});

		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {
				ListView listView = (ListView) parent;
				// List rows are maps from newsList, and their link sits under introurl rather than
				// the key the gallery uses.
				HashMap<String, String> map = (HashMap<String, String>) listView
						.getItemAtPosition(position);

				Intent intent = new Intent(NewsFlash.this, MyWebView.class);
				Bundle bundle = new Bundle();
				bundle.putString("url", map.get("introurl"));
				bundle.putString("title", "宋庄快讯");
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
				// Switching language starts over from the first page as a replacing load with the
				// progress dialog, and the button then shows the icon for the other language.
				if (languageType.equals(ZH)) {
					languageType = EN;
					Type = 0;
					start = 1;
					toload(languageType,true,start);
					button_list_language.setBackgroundResource(R.drawable.translation_cn);
				} else {
					languageType = ZH;
					Type = 0;
					start = 1;
					toload(languageType,true,start);
					button_list_language.setBackgroundResource(R.drawable.translation);
				}
			}
		});

		// First load: Chinese, page one, replacing mode, with the progress dialog.
		Type = 0;
		start = 1;
		toload(ZH,true,start);
	}
	
	/**
	 * Builds the paging request, where start is the first row wanted and limit is the page size;
	 * isdialog is passed on unchanged to startConnection, and the reply is handled in
	 * connectFinish.
	 */
	private void toload(String lan,boolean isdialog,int start) {

		JSONObject json = new JSONObject();
		try {
			json.put("lang", lan);
			json.put("start", start);
			json.put("limit", limit);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startConnection(json.toString(), isdialog, "/message/newsList");
	}

	@SuppressWarnings("unchecked")
	public void connectFinish() {

		String json = this.getResult();
		MessageConverter converter = new JsonMessageConverter();
		// Only a reply that converts to a map is handled; in every case the progress dialog is
		// cancelled at the end.
		if (converter.convertStringToMap(json) != null) {
			if ((Integer) converter.convertStringToMap(json).get("statusCode") == 0) {

				list = (ArrayList<Map<String, Object>>) converter
						.convertStringToMap(json).get("newsList");

				// Worked example with limit 10 and totalRows 25: start goes from 1 to 11, and 25
				// >= 11 makes ismore true; after two more pages start is 31 and ismore becomes
				// false.
				start = start + limit;
				if ((Integer) converter.convertStringToMap(json).get(
						"totalRows") >= start) {
					ismore = true;
				} else {
					ismore = false;
				}

				if (Type == 0) {
					// 数据页面
					mylist = list;
					adapter = new MyAdapter(mylist);
					listview.setAdapter(adapter);
					// 快讯图片

					list2 = (ArrayList<Map<String, Object>>) converter
							.convertStringToMap(json).get("recommendList");
					GMyAdapter galleryAdapter = new GMyAdapter(NewsFlash.this,
							list2);
					gallery.setAdapter(galleryAdapter);
					// With two or more pictures the gallery opens on the second one, at index 1.
					if (list2.size() > 1)
						gallery.setSelection(1);
				}

				// Appending load: the new page's rows are added to mylist, which the current
				// adapter holds, and notifyDataSetChanged redraws the list; this needs an earlier
				// Type 0 load to have set mylist and adapter.
				if (Type == 1) {
					for (int i = 0; i < list.size(); i++) {
						mylist.add(list.get(i));
					}
					adapter.notifyDataSetChanged();
				}

			} else if (converter.convertStringToMap(json).get("statusMessage") != null) {
				MyToast(converter.convertStringToMap(json).get("statusMessage")
						.toString());
			}
		}
		this.netConnectProgressCancel();
	}

	/**
	 * Feeds the recommended pictures to the gallery, one ReflectImageView per item, loaded from
	 * its recommendImageUrl.
	 */
	class GMyAdapter extends BaseAdapter {

		private Context mContext;

		private ArrayList<Map<String, Object>> list;
		private LayoutInflater inflater;

		ImageView[] ivs;

		public GMyAdapter(Context c, ArrayList<Map<String, Object>> list) {
			mContext = c;
			this.list = list;
			inflater = getLayoutInflater();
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

		public View getView(int position, View convertView, ViewGroup parent) {
			// Reuses a recycled view when the gallery passes one; otherwise it inflates
			// gallery_image_item3 without attaching it to the parent.
			ReflectImageView galleryImage = (ReflectImageView) convertView;
			if (galleryImage == null) {
				galleryImage = (ReflectImageView) inflater.inflate(
						R.layout.gallery_image_item3, parent, false);
			}
			if (list.get(position).get("recommendImageUrl") != null) {
				imageLoader.displayImage(list.get(position)
						.get("recommendImageUrl").toString(), galleryImage,
						options);// 显示网络图片
			} else {
				imageLoader.displayImage("xxx", galleryImage, options);
			}
			return galleryImage;
		}

		/**
		 * Builds an ImageView whose bitmap is the source picture with a fading mirror image below
		 * it; the source view must hold a BitmapDrawable. Example with a 200x300 picture and gap
		 * 0: the canvas is 200x450, the picture fills y 0..300, rows 150..249 (height/3 = 100
		 * rows) are flipped and drawn from y 300, and everything from y 300 to 450 is then faded.
		 */
		public ImageView createBigBmps(ImageView sourceView) {
			// 得到Imageview中Bitmap
			Bitmap bmp = ((BitmapDrawable) sourceView.getDrawable()).getBitmap();
			int bmp_width = bmp.getWidth();
			int bmp_height = bmp.getHeight();
			// 一个包括自身跟反射的bitmap
			Bitmap comBitmap = Bitmap.createBitmap(bmp_width, bmp_height
					+ bmp_height / 2 + gap, Bitmap.Config.ARGB_8888);
			// 把表面的bitmap画在canvas
			Canvas canvas = new Canvas(comBitmap);

			canvas.drawBitmap(bmp, 0, 0, null);

			/**
			 * 画出图片与倒影之间的间隔矩形
			 */
			Paint defaultPaint = new Paint();
			// Fills the gap band using a default Paint, which is opaque black.
			canvas.drawRect(0, bmp_height, bmp_width, bmp_height + gap,
					defaultPaint);

			/**
			 * 下面这段代码主要用来实现倒影效果
			 */
			Matrix matrix = new Matrix();

			// 图片翻转
			matrix.setScale(1, -1);

			// 把matrix 传入bitmap的CreateBitmap方法里生成翻转后的bitmap

			Bitmap shaddowBmp = Bitmap.createBitmap(bmp, 0, bmp_height / 2,
					bmp_width, bmp_height / 3, matrix, false);

			canvas.drawBitmap(shaddowBmp, 0, bmp_height + gap, null);

			/**
			 * 下面主要实现倒影图片的渐进光滑效果..
			 */
			Paint paint = new Paint();
			// Vertical gradient from alpha 0x70 at the top of the reflection to 0 at its bottom;
			// CLAMP keeps the end colours outside that range.
			LinearGradient shader = new LinearGradient(0, bmp_height + gap, 0,
					bmp_height + gap + bmp_height / 2, 0x70ffffff, 0x00ffffff,
					Shader.TileMode.CLAMP);
			paint.setShader(shader);

			// DST_IN keeps the pixels already drawn and scales their alpha by the gradient's
			// alpha, so the reflection fades out downward without its colours changing.
			PorterDuffXfermode porterDuffXfermode = new PorterDuffXfermode(
					PorterDuff.Mode.DST_IN);
			paint.setXfermode(porterDuffXfermode);

			canvas.drawRect(0, bmp_height + gap, bmp_width, bmp_height
					+ bmp_height / 2 + gap, paint);

			ImageView imageview = new ImageView(NewsFlash.this);

			// 这里是显示的bitmap宽高
			// 设置imageview 的 layoutParams
			Gallery.LayoutParams params = new Gallery.LayoutParams(150, 300);
			imageview.setLayoutParams(params);

			imageview.setImageBitmap(comBitmap);
			return imageview;
		}
	}

	/**
	 * Feeds the news rows to the list, keeping a ViewHolder in each row's tag so that recycled
	 * rows skip the findViewById calls.
	 */
	private class MyAdapter extends BaseAdapter {

		private ArrayList<Map<String, Object>> list;

		public MyAdapter(ArrayList<Map<String, Object>> codelist) {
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
			View v = convertView;
			ViewHolder viewHolder;
			if (v == null) {
				v = getLayoutInflater().inflate(
						R.layout.newsflash_listview_item, null);
				viewHolder = new ViewHolder();
				viewHolder.imageView = (ImageView) v
						.findViewById(R.id.imageview_newsflash_head);
				viewHolder.textview01 = (TextView) v
						.findViewById(R.id.textview_newsflash_01);
				viewHolder.textview02 = (TextView) v
						.findViewById(R.id.textview_newsflash_02);
				v.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) v.getTag();
			}

			if (list.get(position).get("thumbnail") != null) {
				imageLoader.displayImage(list.get(position).get("thumbnail")
						.toString(), viewHolder.imageView, options);// 显示网络图片
			} else {
				imageLoader.displayImage("xxx", viewHolder.imageView, options);
			}
			// Each row map must hold title and summary, since toString is called on both.
			viewHolder.textview01.setText(list.get(position).get("title").toString());
			viewHolder.textview02.setText(list.get(position).get("summary").toString());

			return v;
		}

		private class ViewHolder {
			private ImageView imageView;
			private TextView textview01, textview02;
		}
	}

	

	@Override
	public void onFooterRefresh(PullToRefreshView view) {
		// After a one-second delay, requests the next page in appending mode without the dialog,
		// or tells the user nothing is left; the footer is marked complete right away, not when
		// the reply arrives.
		mPullToRefreshView.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (ismore) {
					Type = 1;
					toload(languageType,false,start);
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
				// Reloads page one in replacing mode, then stamps the header with the current
				// local time as the last update.
				Type = 0;
				start = 1;
				toload(languageType,false,start);
				mPullToRefreshView.onHeaderRefreshComplete("最近更新:"
						+ new Date().toLocaleString());
				mPullToRefreshView.onHeaderRefreshComplete();
			}
		}, 1000);
	}
}
