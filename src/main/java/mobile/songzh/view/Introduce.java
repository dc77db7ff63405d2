/*
 * Shows a swipeable gallery of captioned images fetched from the server for the page named by the
 * launching intent's "type" extra. toload posts a JSON body with a "lang" key to an endpoint
 * chosen by that type, and the inherited connection code then calls connectFinish. connectFinish
 * fills the inherited list, builds one radio button per item as a page indicator and gives the
 * list to ImagePagerAdapter. MyOnPageChangeListener keeps the checked indicator on the current
 * page, and the language button reloads everything.
 */
package mobile.songzh.view;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;
import java.util.Map;

import mobile.message.converter.JsonMessageConverter;
import mobile.message.converter.MessageConverter;
import mobile.songzh.network.NetworkAvailable;

import org.json.JSONException;
import org.json.JSONObject;

public class Introduce extends NetworkAvailable {

	private RadioButton radioButton;
	private RadioGroup radiogroup;
	private ViewPager pager;
	private Bundle bundle;
	/**
	 * 0 while Chinese content is shown and 1 for English; it is flipped by the language button
	 * before each reload.
	 */
	private int languageType = 0;
	private TextView textView_title;
	private Button button_list_back;
	private Button button_list_language;
	private DisplayImageOptions options;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_imagepager);
		options = new DisplayImageOptions.Builder()
		.showStubImage(R.drawable.bg_pic_loading_x)
		.cacheInMemory()
		.cacheOnDisc()
		.build();
		textView_title = (TextView)findViewById(R.id.textvire_introduce_title);
		button_list_back = (Button)findViewById(R.id.button_introduce_back);
		button_list_language = (Button)findViewById(R.id.button_introduce_language);
		pager = (ViewPager) findViewById(R.id.pager);
		radiogroup = (RadioGroup)findViewById(R.id.radiogroup_introduce);
		
		button_list_back.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				Introduce.this.finish();
			}
			
		});
		button_list_language.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				// Example: starting at 0, a click sets 1 and reloads with EN, and the next click
				// sets 0 and reloads with ZH.
				if(languageType == 0){
					languageType = 1;
					toload(EN);
					button_list_language.setBackgroundResource(R.drawable.translation_cn);
				}else{
					languageType = 0;
					toload(ZH);
					button_list_language.setBackgroundResource(R.drawable.translation);
				}
			}
			
		});
		pager.setOnPageChangeListener(new MyOnPageChangeListener());

		bundle = this.getIntent().getExtras();
		// Without extras nothing is requested and the pager stays empty; any type other than
		// "Introduce" gets the second title.
		if(bundle != null){
			if(bundle.getString("type").equals("Introduce")){
				textView_title.setText("宋庄简介");
			}else{
				textView_title.setText("艺术节");
			}
			toload(ZH);
		}
	}
	
	/**
	 * Sends the request for the current page type in language lan; a type that is neither
	 * "Introduce" nor "Activity" sends nothing.
	 */
	private void toload(String lan){
		if(bundle == null){
			return; // 没有指定页面（简介或艺术节）时不加载
		}
		if(bundle.getString("type").equals("Introduce")){
			JSONObject json = new JSONObject();
			try {
				json.put("lang", lan);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			startConnection(json.toString(), true,"/message/songzhInfo");
		}else if(bundle.getString("type").equals("Activity")){
			JSONObject json = new JSONObject();
			try {
				json.put("lang", lan);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			startConnection(json.toString(), true,"/message/songzhActivity");
		}
	}
	
	/**
	 * A statusCode of 0 means success, and the messageId picks the list key: anything other than
	 * "songzhInfo" reads "songzhActivityList". Any other status shows the server's statusMessage.
	 * The progress indicator is cancelled on every path, even when the reply cannot be parsed.
	 */
	public void connectFinish(){
		String result = getResult();
		MessageConverter mc = new JsonMessageConverter();
		if(mc.convertStringToMap(result)!=null){
			if(((Integer)mc.convertStringToMap(result).get( "statusCode")==0)){
				if(mc.convertStringToMap(result).get( "messageId").equals("songzhInfo")){
					list = (ArrayList<Map<String, Object>>) mc.convertStringToMap(result).get( "songzhInfoList");
				}else{
					list = (ArrayList<Map<String, Object>>) mc.convertStringToMap(result).get( "songzhActivityList");
				}
				// Clearing first keeps the indicator count equal to the item count after a
				// language reload; each button's id is its index, so pager position i matches
				// child i.
				radiogroup.removeAllViews();
				for(int i=0;i<list.size();i++){
					RadioButton mOption = (RadioButton)this.getLayoutInflater().inflate(R.layout.radiobutton_item,null );   
					mOption.setId(i);
					mOption.setPadding(0, 0, 0, 0); 
					radiogroup.addView(mOption);  
				}
				pager.setAdapter(new ImagePagerAdapter(list));
				// Marks page 0 as current; with an empty list there is no child, so nothing is
				// checked.
				radioButton = (RadioButton)radiogroup.getChildAt(0);
				if(radioButton!=null){
					radioButton.setChecked(true); 
				}
			}else{
				MyToast(mc.convertStringToMap(result).get("statusMessage").toString());
			}
		}
		netConnectProgressCancel();
	}
	
	
	/** PagerAdapter */
	private class ImagePagerAdapter extends PagerAdapter {

		private ArrayList<Map<String, Object>> list;
		private LayoutInflater inflater;

		ImagePagerAdapter(ArrayList<Map<String, Object>> al) {
			this.list = al;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return list.size();
		}

		/**
		 * Builds the page for position, with the caption from "description" (or a fallback text)
		 * and the image from "thumbnail" through the shared options. The layout itself is returned
		 * as the page key, which is why isViewFromObject compares view and object and destroyItem
		 * removes the object.
		 */
		@Override
		public Object instantiateItem(View view, int position) {
			LinearLayout imageLayout = (LinearLayout) inflater.inflate(R.layout.pager_image_item2, null);
			ImageView imageView = (ImageView) imageLayout.findViewById(R.id.image);
			TextView textView = (TextView)imageLayout.findViewById(R.id.textview_info);//幻灯片详细信息说明
			if(list.get(position).get("description") != null){
				textView.setText(list.get(position).get("description").toString());
			}else{
				textView.setText("无");
			}
			
			if(list.get(position).get("thumbnail") != null){
				imageLoader.displayImage(list.get(position).get("thumbnail").toString(), imageView,options);
			}else{
				imageLoader.displayImage("xxx", imageView,options);
			}
			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	/**
	 * Only selection matters here: checking the radio button at the same index lets the RadioGroup
	 * uncheck the previous one.
	 */
	private class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {

		@Override
		public void onPageScrollStateChanged(int arg0) {
			
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		
		}

		@Override
		public void onPageSelected(int position) {
			radioButton = (RadioButton)radiogroup.getChildAt(position);   
			if(radioButton!=null){
				radioButton.setChecked(true); 
			}
		}

	}
	
	/**
	 * Halts pending image loads once the screen is no longer visible.
	 */
	@Override
	protected void onStop() {
		imageLoader.stop();
		super.onStop();
	}
	
}
