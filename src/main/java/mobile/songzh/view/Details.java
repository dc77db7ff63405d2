/*
 * Shows details for one place chosen by the caller and marks it on a Baidu map. The intent extras
 * "name" and "id" feed the title and the /message/poiInfo request built in toload. connectFinish
 * fills the text fields, the rating and the map marker, and stores phoneNum, url and id. The
 * shared click listener reads these fields to dial, text, open the web page, rate the place or
 * list its comments. Rating is started for result with code 20. When EvaluatePOI returns result
 * 20, onActivityResult raises the comment count shown in textView5.
 */
package mobile.songzh.view;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.map.ItemizedOverlay;
import com.baidu.mapapi.map.MapController;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.OverlayItem;
import com.baidu.platform.comapi.basestruct.GeoPoint;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.DecimalFormat;

import mobile.message.converter.JsonMessageConverter;
import mobile.message.converter.MessageConverter;
import mobile.songzh.network.NetworkAvailable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详情
 * 
 * **/
public class Details extends NetworkAvailable {

	private Button button_list_back;
	private Button button_list_language;
	private TextView textView0;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView4;
	private TextView textView5;
	private TextView textView6;
	/**
	 * 0 for Chinese and 1 for English, flipped by the language button before each reload.
	 */
	private int languageType = 0;
	private DisplayImageOptions options;
	/**
	 * Intent extras holding "name" and "id"; it may be null, in which case toload sends nothing.
	 */
	private Bundle bundle;
	private ImageView imageView, button_01, button_02, button_03, button_04,button_05;
	private RatingBar ratingBar;
	private MapView mMapView = null;
	private MapController mMapController = null;
	private LinearLayout linearlayout;
	/**
	 * phoneNum, url and id stay empty until a successful reply fills them. The click handlers test
	 * for an empty string, so taps made before loading finishes do nothing.
	 */
	private String phoneNum="";
	private String url="";
	private String id="";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 百度地图
		MapApiApp app = (MapApiApp) this.getApplication();
		// The application holds one map manager, created and initialised here only if no earlier
		// screen did so. It runs before setContentView, so the manager exists when the layout
		// containing the MapView is inflated.
		if (app.mBMapManager == null) {
			app.mBMapManager = new BMapManager(this);
			app.mBMapManager.init(new MapApiApp.MyGeneralListener());
		}
		setContentView(R.layout.sz_details);

		// 加载图片
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bg_pic_loading).cacheInMemory()
				.cacheOnDisc().build();
		bundle = getIntent().getExtras();

		button_list_back = (Button) findViewById(R.id.button_info_back);
		button_list_language = (Button) findViewById(R.id.button_info_language);
		button_01 = (ImageView) findViewById(R.id.button_details_01);
		button_02 = (ImageView) findViewById(R.id.button_details_02);
		button_03 = (ImageView) findViewById(R.id.button_details_03);
		button_04 = (ImageView) findViewById(R.id.button_details_04);
		button_05 = (ImageView) findViewById(R.id.button_details_05);
		textView0 = (TextView) findViewById(R.id.textview_details_00);
		textView1 = (TextView) findViewById(R.id.textview_details_01);
		textView2 = (TextView) findViewById(R.id.textview_details_02);
		textView3 = (TextView) findViewById(R.id.textview_details_03);
		textView4 = (TextView) findViewById(R.id.textview_details_04);
		textView5 = (TextView) findViewById(R.id.textview_details_05);
		textView6 = (TextView) findViewById(R.id.textview_details_06);
		imageView = (ImageView) findViewById(R.id.imageview_head);
		ratingBar = (RatingBar) findViewById(R.id.ratingbar_details);
		linearlayout = (LinearLayout) findViewById(R.id.linearlayout5);

		mMapView = (MapView) findViewById(R.id.detail_mapview);
		mMapController = mMapView.getController();
		// Zoom level 13 is fixed; connectFinish only moves the centre.
		mMapView.getController().setZoom(13);
		mMapView.getController().enableClick(true);

		button_list_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		button_list_language
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						if (languageType == 0) {
							languageType = 1;
							toload(EN);
							button_list_language
									.setBackgroundResource(R.drawable.translation_cn);
						} else {
							languageType = 0;
							toload(ZH);
							button_list_language
									.setBackgroundResource(R.drawable.translation);
						}
					}
				});

		button_01.setOnClickListener(onClickListener);
		button_02.setOnClickListener(onClickListener);
		button_03.setOnClickListener(onClickListener);
		button_04.setOnClickListener(onClickListener);
		button_05.setOnClickListener(onClickListener);
		linearlayout.setOnClickListener(onClickListener);
		textView5.setOnClickListener(onClickListener);
		
		// Shows the name passed by the caller right away; connectFinish overwrites both fields
		// with the server's name.
		if(bundle!=null){
			textView0.setText(bundle.getString("name"));
			textView1.setText(bundle.getString("name"));
		}
		
		toload(ZH);

	}

	View.OnClickListener onClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// ACTION_DIAL opens the dialer with the place's number and leaves the call to the
			// user.
			case R.id.button_details_01:
				if(!phoneNum.equals("")){
					Intent intent=new Intent();
					intent.setAction(Intent.ACTION_DIAL);
					intent.setData(Uri.parse("tel:"+phoneNum));
					startActivity(intent);
				}
				
				
				
				break;
			case R.id.button_details_02:
				if(!phoneNum.equals("")){
					Intent intent=new Intent();                   
		            // ACTION_SENDTO with an smsto: URI opens a message editor addressed to
		            // phoneNum.
		            intent.setAction(Intent.ACTION_SENDTO);                   
		            intent.setData(Uri.parse("smsto:"+phoneNum));                   
		            startActivity(intent);
				}
				break;
			case R.id.button_details_03:
				// Both share buttons open Share with a "share" extra whose value tells Share which
				// of the two targets was picked. This case declares a local named bundle, which
				// hides the field for the rest of the switch.
				Intent intent=new Intent(Details.this,Share.class);
				Bundle bundle = new Bundle();   
		        bundle.putString("share", "sina");   
		        intent.putExtras(bundle); 
				startActivity(intent);
				break;
			case R.id.button_details_04:
				Intent intent1=new Intent(Details.this,Share.class);
				Bundle bundle1 = new Bundle();   
		        bundle1.putString("share", "tx");   
		        intent1.putExtras(bundle1); 
				startActivity(intent1);
				break;
			case R.id.button_details_05:
				if(!url.equals("")){
					Intent intent3=new Intent(Details.this,MyWebView.class);
					Bundle bundle3 = new Bundle();   
			        bundle3.putString("url", url);
			        // Details.this.bundle is required here because the local bundle from the share
			        // case hides the field; the title comes from the caller's "name" extra.
			        bundle3.putString("title", Details.this.bundle.getString("name"));
			        intent3.putExtras(bundle3); 
			        startActivity(intent3);
				}
				break;
			case R.id.linearlayout5:
				// Rating needs a logged-in user and a loaded id. Request code 20 is matched in
				// onActivityResult.
				if(isLogin()){
					if(!id.equals("")){
						Intent intent4=new Intent(Details.this,EvaluatePOI.class);
						Bundle bundle4 = new Bundle();   
				        bundle4.putString("id", id);
				        intent4.putExtras(bundle4); 
				        startActivityForResult(intent4, 20);
					}
				}
				break;
			case R.id.textview_details_05:
				if(!id.equals("")){
					Intent intent5=new Intent(Details.this,CommentListAll.class);
					Bundle bundle5 = new Bundle();   
			        bundle5.putString("id", id);
			        intent5.putExtras(bundle5); 
			        startActivity(intent5);
				}
				break;
			}
		}
	};

	/**
	 * 加载数据
	 * **/
	private void toload(String lan) {
		// Without extras there is no id to ask for, so no request is made.
		if (bundle != null) {
			JSONObject json = new JSONObject();
			try {
				json.put("id", bundle.getString("id"));
				json.put("lang", lan);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startConnection(json.toString(), true, "/message/poiInfo");
		}
	}

	@Override
	public void connectFinish() {
		String str = getResult();
		double mLon;
		double mLat;
		MessageConverter converter = new JsonMessageConverter();
		if (converter.convertStringToMap(str) != null) {
			// The view is filled only on statusCode 0 and only when the reply contains a name; any
			// other status shows statusMessage as a toast.
			if (((Integer) converter.convertStringToMap(str).get("statusCode")) == 0) {
				if(converter.convertStringToMap(str).get("name")!=null){
					textView0.setText(converter.convertStringToMap(str).get("name").toString());
					textView1.setText(converter.convertStringToMap(str).get("name").toString());
					textView2.setText(converter.convertStringToMap(str).get("intro").toString());
					textView3.setText(converter.convertStringToMap(str).get("hours").toString());
					textView4.setText(converter.convertStringToMap(str).get("address").toString());
					// The text must keep the form 评论（N）, because onActivityResult reads N back out
					// of it by position.
					textView5.setText("评论（"+converter.convertStringToMap(str).get("evaluatenum").toString()+"）");
					textView6.setText(makeData(converter.convertStringToMap(str).get("price").toString()));
					ratingBar.setRating(Float.parseFloat(converter.convertStringToMap(str).get("star").toString()));
					if(converter.convertStringToMap(str).get("thumbnail")!=null){
						imageLoader.displayImage(converter.convertStringToMap(str).get("thumbnail").toString(), imageView, options);
					}else{
						imageLoader.displayImage("xxx", imageView, options);
					}
					phoneNum=converter.convertStringToMap(str).get("telephone").toString();
					// url changes only when infourl is present, so a later reply without it keeps
					// the earlier URL.
					if(converter.convertStringToMap(str).get("infourl")!=null){
						url=converter.convertStringToMap(str).get("infourl").toString();
					}
					id=converter.convertStringToMap(str).get("id").toString();
					//标注
					mLat = Double.parseDouble(converter.convertStringToMap(str).get("lat").toString());
					mLon = Double.parseDouble(converter.convertStringToMap(str).get("lon").toString());
					// 定义标注的位置
					final GeoPoint p = new GeoPoint((int) (mLat * 1E6),
							(int) (mLon * 1E6));
					// 移动地图到某点
					mMapController.setCenter(p);
					
					Drawable marker = getResources().getDrawable(R.drawable.marker_g_red);
					OverlayItem item = new OverlayItem(p, "", "");
					item.setMarker(marker);
					OverlayTest itemOverlay = new OverlayTest(marker, mMapView);
					try {
						// Clearing all overlays first keeps repeated loads, such as a language
						// switch, from stacking markers. The new overlay gets exactly one item and
						// the map is redrawn. Any exception raised here is ignored, so the text
						// already filled stays on screen.
						mMapView.getOverlays().clear();
						mMapView.getOverlays().add(itemOverlay);
						itemOverlay.removeAll();
						itemOverlay.addItem(item);
						mMapView.refresh();
					} catch (Exception e) {
					}
				}
			} else {
				MyToast(converter.convertStringToMap(str).get("statusMessage").toString());
			}
		}

		netConnectProgressCancel();
	}
	
	/**
	 * 格式化为两位小数，无法解析时原样返回
	 * **/
	public String makeData(String price){
		// With "12.5", parseDouble gives 12.5 and the "0.00" pattern turns it into "12.50". A
		// value such as "abc" makes parseDouble throw, and the original string is returned
		// unchanged.
		String formatted;
		try {
			DecimalFormat df = new DecimalFormat("0.00");
			formatted=df.format(Double.parseDouble(price));
		} catch (Exception e) {
			formatted=price;
		}
		return formatted;
	}

	/**
	 * Overlay used for the single place marker.
	 */
	class OverlayTest extends ItemizedOverlay<OverlayItem> {
		public OverlayTest(Drawable mark, MapView mapView) {
			super(mark, mapView);
		}

		@Override
		protected boolean onTap(int index) {
			// Returning true consumes taps on the marker itself.
			return true;
		}

		@Override
		public boolean onTap(GeoPoint pt, MapView mapView) {
			super.onTap(pt, mapView);
			// Returning false after the superclass call leaves taps elsewhere on the map
			// unconsumed.
			return false;
		}
	}
	
	@Override
	protected void onPause() {
		// The map is hidden and its drawing paused before the activity pauses; onResume reverses
		// both steps in the same order.
		mMapView.setVisibility(View.INVISIBLE);
		mMapView.onPause(); //暂停地图的绘制  
		super.onPause(); 
	}
	
	@Override 
	protected void onResume() { 
		mMapView.setVisibility(View.VISIBLE);
		mMapView.onResume(); //恢复地图的绘制  
		super.onResume(); 
	}
	
	@Override 
	protected void onDestroy() { 
		// Frees the map's resources; the activity's own teardown follows.
		mMapView.destroy(); //释放地图资源  
		super.onDestroy(); 
	}
	
	@Override 
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState); 
		mMapView.onSaveInstanceState(outState); //保存地图当前的状态  
	}
	
	@Override 
	protected void onRestoreInstanceState(Bundle savedInstanceState) {  
		super.onRestoreInstanceState(savedInstanceState); 
		mMapView.onRestoreInstanceState(savedInstanceState); //恢复地图的状态   
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a return from the rating screen (request 20) that reported success (result 20)
		// changes the count. With "评论（5）", substring(3, length-1) skips the three leading
		// characters and the closing bracket, giving "5", so the text becomes "评论（6）".
		if(requestCode == 20 && resultCode == 20){
			String str=textView5.getText().toString();
			textView5.setText("评论（"+(Integer.parseInt(str.substring(3, str.length()-1))+1)+"）");
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	

	
	
}
