/*
 * Shows an introduction page with a phone number, an address, a thumbnail and a web page, all
 * loaded from the server in Chinese or English. onCreate wires the views and asks for the Chinese
 * text through toload, which posts {"lang": ...} to /message/songzhInfo with startConnection. The
 * matching connectFinish reads the reply through getResult and fills the views. languageType
 * records which language is shown, and each tap on the language button swaps it and loads the page
 * again.
 */
package mobile.songzh.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import mobile.message.converter.JsonMessageConverter;
import mobile.message.converter.MessageConverter;
import mobile.songzh.network.NetworkAvailable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 业务介绍
 *
 */
public class CopyOfIntroduce extends NetworkAvailable{

	private Button button_list_back;
	private Button button_list_language;
	/**
	 * 0 while Chinese is shown and 1 after switching to English; the language button's listener
	 * flips it on each tap.
	 */
	private int languageType=0;
	private DisplayImageOptions options;
	private TextView textView0;
	private TextView textView1;
	private ImageView imageView_phone;
	private ImageView imageView;
	private WebView webView;
	private ScrollView scrollview_introduce;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.sz_introduce);
		//加载图片
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bg_pic_loading)
				.cacheInMemory()
				.cacheOnDisc()
				.build();
		
		
		button_list_back=(Button) findViewById(R.id.button_introduce_back);
		button_list_language=(Button) findViewById(R.id.button_introduce_language);
		
		
		textView0=(TextView) findViewById(R.id.textview_introduce_01);
		textView1=(TextView) findViewById(R.id.textview_introduce_02);
		imageView=(ImageView) findViewById(R.id.imageview_introduce);
		imageView_phone=(ImageView) findViewById(R.id.imageview_phone_icon);
		webView=(WebView) findViewById(R.id.webView_introduce);
		scrollview_introduce=(ScrollView) findViewById(R.id.scrollview_introduce);
		scrollview_introduce.scrollTo(0, 0);
		
		
		button_list_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		button_list_language.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The button shows the icon of the language you can switch to, so after loading EN
				// it shows translation_cn, and after loading ZH it shows translation again.
				if(languageType==0){
					languageType=1;
					toload(EN);
					button_list_language.setBackgroundResource(R.drawable.translation_cn);
				}else{
					languageType=0;
					toload(ZH);
					button_list_language.setBackgroundResource(R.drawable.translation);
				}
			}
		});
		imageView_phone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				// ACTION_DIAL only opens the dialer with the number filled in and does not place
				// the call; the number is whatever connectFinish last wrote into textView0 from
				// the reply's telephone field.
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:"+textView0.getText().toString()));
				startActivity(intent);
			}
		});
		
		webView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// The WebView sits inside a ScrollView. While a finger is down or moving on it,
				// the parent is asked not to intercept, so the web content gets the gesture. On
				// ACTION_UP interception is allowed again, so the outer page can scroll.
				if (event.getAction() == MotionEvent.ACTION_UP) {
					// 允许ScrollView截断点击事件，ScrollView可滑动
					scrollview_introduce.requestDisallowInterceptTouchEvent(false);
				} else {
					// 不允许ScrollView截断点击事件，点击事件由子View处理
					scrollview_introduce.requestDisallowInterceptTouchEvent(true);
				}
				// Returning false leaves the event unconsumed, so the WebView still handles the
				// touch itself.
				return false;
			}
		});
		
		webView.setWebViewClient(new WebViewClient() { 
			 @Override  
			public boolean shouldOverrideUrlLoading(WebView view, String url) {  
			  // Links open inside this same WebView instead of being handed to another app;
			  // returning true reports that the URL has been dealt with here.
			  view.loadUrl(url);  
			  return true; 
			}
		});
		toload(ZH);
		
	}
	
	@Override
	protected void onPause() {
		// Stops the image loader before the activity pauses, so no image loads carry on in the
		// background.
		imageLoader.stop();
		super.onPause();
	}
	
	/**
	 * Sends only the language code; the response is handled in connectFinish.
	 */
	private void toload(String lan){
		JSONObject json=new JSONObject();
		try {
			json.put("lang", lan);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startConnection(json.toString(), true, "/message/songzhInfo");	
	}

	@Override
	public void connectFinish() {
		String str=getResult();
		MessageConverter converter=new JsonMessageConverter();
		// The reply is parsed into a map. statusCode 0 fills the telephone, address, thumbnail and
		// infourl views. Any other code shows statusMessage as a toast. The progress indicator is
		// cancelled in every case, including when the reply cannot be parsed.
		if(converter.convertStringToMap(str)!=null){
			if(((Integer)converter.convertStringToMap(str).get("statusCode"))==0){
				textView0.setText(converter.convertStringToMap(str).get("telephone").toString());
				textView1.setText(converter.convertStringToMap(str).get("address").toString());
				imageLoader.displayImage(converter.convertStringToMap(str).get("thumbnail").toString(), imageView,options);
				webView.loadUrl(converter.convertStringToMap(str).get("infourl").toString());
				// The loaded content changes the page height, so the view is scrolled back to the
				// top.
				scrollview_introduce.scrollTo(0, 0);
			}else{
				MyToast(converter.convertStringToMap(str).get("statusMessage").toString());
			}
		}
		netConnectProgressCancel();	
	}

	
	
}
