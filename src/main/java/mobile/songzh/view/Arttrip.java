/*
 * Shows a gallery of art entries fetched from "/message/artList" and lets the user open them in an
 * image pager. onCreate wires the buttons and starts a Chinese load through toload, which posts a
 * JSON request via the inherited startConnection. When the response arrives, connectFinish stores
 * the raw text in result, parses it, and binds its artList entries to a GMyAdapter. Tapping a
 * gallery item forwards the whole result string and the tapped position to TravesImagePager. The
 * language button flips languageType and reloads the list in the other language.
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
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Map;

import mobile.message.converter.JsonMessageConverter;
import mobile.message.converter.MessageConverter;
import mobile.songzh.network.NetworkAvailable;
import mobile.songzh.widget.MyGallery;
import mobile.songzh.widget.ReflectImageView;

import org.json.JSONException;
import org.json.JSONObject;

public class Arttrip extends NetworkAvailable {

	private Button button_list_back, button_list_language;

	private RelativeLayout relativeLayout_arttrip;
	private TextView textview_arttrippic_01, textview_arttrippic_02,
			textview_arttrippic_03;
	private ImageView imageview_arttrippic;
	private MyGallery gallery;
	
	int gap = 0;
	/**
	 * 0 while Chinese is the language last requested and 1 for English; the language button reads
	 * and flips it.
	 */
	private int languageType = 0;
	private int myposition = -1;
	/**
	 * Raw response text, empty until the first connectFinish; gallery taps are ignored while it is
	 * empty.
	 */
	private String result = "";
	private DisplayImageOptions options;

	/**
	 * Sent as the page size with start "1", so a single request asks for up to 65535 entries at
	 * once.
	 */
	private int limit = 65535;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_arttrip);
		// 显示图片的配置
		options = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.bg_pic_loading_x)
				.showStubImage(R.drawable.bg_pic_loading_x).cacheInMemory()
				.cacheOnDisc().build();

		button_list_back = (Button) findViewById(R.id.button_arttrip_back);
		button_list_language = (Button) findViewById(R.id.button_arttrip_language);
		
		relativeLayout_arttrip = (RelativeLayout) findViewById(R.id.relativeLayout_arttrip);
		textview_arttrippic_01 = (TextView) findViewById(R.id.textview_arttrippic_01);
		textview_arttrippic_02 = (TextView) findViewById(R.id.textview_arttrippic_02);
		textview_arttrippic_03 = (TextView) findViewById(R.id.textview_arttrippic_03);
		imageview_arttrippic = (ImageView) findViewById(R.id.imageview_arttrippic);
		gallery = (MyGallery) findViewById(R.id.arttrip_gallery);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (!result.equals("")) {
					Intent intent = new Intent();
					intent.setClass(Arttrip.this, TravesImagePager.class);
					Bundle bundle = new Bundle();
					// The gallery index equals the index into artList, because getItemId returns
					// the position unchanged.
					bundle.putInt("Position", position);
					bundle.putString("result", result);
					bundle.putString("type", "Arttrip");
					intent.putExtras(bundle);
					startActivity(intent);
				}

			}

		});

		imageview_arttrippic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Hides the overlay layout; nothing in this activity makes it visible again.
				if (relativeLayout_arttrip.getVisibility() == View.VISIBLE) {
					relativeLayout_arttrip.setVisibility(View.GONE);
				}
			}
		});

		button_list_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Arttrip.this.finish();
			}
		});

		button_list_language.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap flips the language, reloads the whole list, and swaps the button
				// background between two drawables.
				if(languageType==0){
					languageType = 1;
					toload(EN);
					button_list_language.setBackgroundResource(R.drawable.translation_cn);
				}else {
					languageType = 0;
					toload(ZH);
					button_list_language.setBackgroundResource(R.drawable.translation);
				}
				
			}
		});

		// The first load is Chinese, matching the initial languageType of 0.
		toload(ZH);
	}

	private void toload(String lan){
		JSONObject params = new JSONObject();
		try {
			// A JSONException is only printed, and the request is still sent with the keys added
			// so far.
			params.put("lang", lan);
			params.put("start", "1");
			params.put("limit", limit);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		startConnection(params.toString(), true, "/message/artList");
	}
	
	@Override
	public void connectFinish() {
		// If the converter returns null for the response, nothing is bound, but the progress
		// indicator is still cancelled below.
		result = getResult();
		MessageConverter converter = new JsonMessageConverter();
		if (converter.convertStringToMap(result) != null) {
			// A statusCode of 0 means success; any other code shows statusMessage as a toast and
			// leaves the current adapter in place.
			if ((Integer) converter.convertStringToMap(result)
					.get("statusCode") == 0) {
				list2 = (ArrayList<Map<String, Object>>) converter
						.convertStringToMap(result).get("artList");
				GMyAdapter adapter = new GMyAdapter(list2);
				gallery.setAdapter(adapter);
				// With two or more entries the second one, index 1, starts selected; a single
				// entry keeps the default selection.
				if (list2.size() > 1) {
					gallery.setSelection(1);
				}
			} else {
				MyToast(converter.convertStringToMap(result)
						.get("statusMessage").toString());
			}
		}
		netConnectProgressCancel();
	}
	



	/**
	 * Supplies one ReflectImageView per artList map, with its image loaded from the map's "imgurl"
	 * value.
	 */
	class GMyAdapter extends BaseAdapter {
		private ArrayList<Map<String, Object>> list;
		private LayoutInflater inflater;
		/**
		 * Overwritten on every getView call, so it only holds the most recently built view.
		 */
		ReflectImageView imageView;

		public GMyAdapter(ArrayList<Map<String, Object>> list) {
			this.list = list;
			inflater = getLayoutInflater();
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
			// Reuses the recycled view when one is given, otherwise inflates gallery_image_item2
			// without attaching it to the parent.
			imageView = (ReflectImageView) convertView;
			if (imageView == null) {
				imageView = (ReflectImageView) inflater.inflate(
						R.layout.gallery_image_item2, parent, false);
			}
			if (list.get(position).get("imgurl") != null) {
				imageLoader.displayImage(list.get(position).get("imgurl")
						.toString(), imageView, options);
			} else {
				// An entry without "imgurl" still goes through displayImage, using a fixed string
				// and the same options.
				imageLoader.displayImage("xxx", imageView, options);
			}
			return imageView;
		}
	}
	
}
