/*
 * Shows a detail screen for one artist. onCreate binds the views and handlers, then toload sends
 * the intent's id and a language code to "/message/artistInfo", and connectFinish parses the JSON
 * reply into the text fields, the head image and a gallery of art images. The raw reply is kept in
 * result and the number in phoneNum, which the gallery click, dial and SMS handlers read, so those
 * actions do nothing until a successful reply has arrived. The language button flips languageType
 * and reloads along the same path. GMyAdapter feeds the gallery from the reply's artList.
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
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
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

/**
 * 大腕详情
 */
public class CelebrityInfo extends NetworkAvailable {
	private TextView textView0;
	private TextView textView1;
	private TextView textView2;
	private TextView textView3;
	private TextView textView6;
	private DisplayImageOptions options;
	/**
	 * Starts at 0 to match the toload(ZH) call at the end of onCreate; the language button toggles
	 * it between 0 and 1.
	 */
	private int languageType=0;//语种  0:中文    1:英文
	/**
	 * Vertical spacing in pixels between an image and its reflection in createBigBmps; it is left
	 * at 0 in this class, so the reflection starts right at the image's bottom edge.
	 */
	int gap = 0;
	/**
	 * The launching intent's extras; toload reads its "name" and "id" entries and sends nothing
	 * when it is null.
	 */
	private Bundle bundle;
	private ImageView button_01;
	private ImageView button_02;
	private ImageView button_03;
	private ImageView button_04;
	private RelativeLayout relativeLayout_celebrity;
	private TextView textview_celebrity_01;
	private TextView textview_celebrity_02;
	private TextView textview_celebrity_03;
	private ImageView imageview_celebrity;
	/**
	 * Empty until a successful reply sets it from "telephone"; the dial and SMS handlers do
	 * nothing while it is empty.
	 */
	private String phoneNum="";
	/**
	 * Raw JSON text of the last reply, stored in connectFinish even when statusCode is nonzero;
	 * the gallery click forwards it whole to the image pager.
	 */
	private String result="";
	private Resources resources;
	private ImageView imageView;
	private MyGallery gallery;
	private Button button_list_back;
	private Button button_list_language;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_celebrity_info);
		
		// Shared by the head image and every gallery item: a loading placeholder while fetching,
		// cached in memory and on disk.
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.bg_pic_loading_x).cacheInMemory().cacheOnDisc().build();
		bundle=getIntent().getExtras();
		button_list_back=(Button)findViewById(R.id.button_info_back);
		button_list_language=(Button)findViewById(R.id.button_info_language);
		textView0=(TextView)findViewById(R.id.textview_celebriteinfo_00);
		textView1=(TextView)findViewById(R.id.textview_celebriteinfo_01);
		textView2=(TextView)findViewById(R.id.textview_celebriteinfo_02);
		textView3=(TextView)findViewById(R.id.textview_celebriteinfo_03);
		textView6=(TextView)findViewById(R.id.textview_celebriteinfo_06);
		imageView=(ImageView)findViewById(R.id.imageview_head);
		button_01=(ImageView)findViewById(R.id.button_celebriteinfo_01);
		button_02=(ImageView)findViewById(R.id.button_celebriteinfo_02);
		button_03=(ImageView)findViewById(R.id.button_celebriteinfo_03);
		button_04=(ImageView)findViewById(R.id.button_celebriteinfo_04);
		relativeLayout_celebrity=(RelativeLayout)findViewById(R.id.relativeLayout_celebrity);
		textview_celebrity_01=(TextView)findViewById(R.id.textview_celebrity_01);
		textview_celebrity_02=(TextView)findViewById(R.id.textview_celebrity_02);
		textview_celebrity_03=(TextView)findViewById(R.id.textview_celebrity_03);
		imageview_celebrity=(ImageView)findViewById(R.id.imageview_celebrity);
		resources=this.getResources();
		gallery=(MyGallery)findViewById(R.id.cele_gallery);
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Opens the pager only once a reply is stored, passing the clicked position
				// together with the whole reply rather than a single image URL.
				if(!result.equals("")){
				Intent intent=new Intent(CelebrityInfo.this,TravesImagePager.class);
				Bundle bundle=new Bundle();
				bundle.putInt("Position", position);
				bundle.putString("result", result);
				bundle.putString("type","Celebrity");
				intent.putExtras(bundle);
				startActivity(intent);}
			}
		});
		
		button_01.setOnClickListener(onClickListener);
		button_02.setOnClickListener(onClickListener);
		button_03.setOnClickListener(onClickListener);
		button_04.setOnClickListener(onClickListener);
		imageview_celebrity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping this image hides the overlay layout if it is showing; nothing in this
				// class sets it visible again.
				if(relativeLayout_celebrity.getVisibility()==View.VISIBLE){
					relativeLayout_celebrity.setVisibility(View.GONE);
				}
			}
		});
		button_list_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		button_list_language.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// State 0 means Chinese was last requested, so the tap requests English and swaps
				// the button background; the else branch mirrors it back.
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
		toload(ZH);
	}
	/**
	 * Sets the title from the intent's "name" before sending, so it shows without waiting for the
	 * reply. For id "12" the body is {"id":"12","lang":...} with the given language code.
	 */
	private void toload(String lan){
		if(bundle!=null){
			textView0.setText(bundle.getString("name"));
			JSONObject params=new JSONObject();
			try {
				params.put("id", bundle.getString("id"));
				params.put("lang",lan);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startConnection(params.toString(), true, "/message/artistInfo");
		}
	}
	@Override
	public void connectFinish() {
		// Every field below is read by parsing result again. A null parse skips all view updates,
		// but progress is still dismissed at the end; a statusCode other than 0 shows
		// statusMessage as a toast and leaves the earlier fields untouched.
		result=getResult();
		MessageConverter messageConverter=new JsonMessageConverter();
		if (messageConverter.convertStringToMap(result) != null) {
			if ((Integer) messageConverter.convertStringToMap
					(result).get("statusCode") == 0) {
				textView1.setText(messageConverter
						.convertStringToMap(result).get("position").toString());
				// The telephone and address views get a fixed label in front, while phoneNum below
				// keeps the bare number for the tel: and smsto: URIs.
				textView2.setText("\u7535\u8bdd\uff1a"+messageConverter.convertStringToMap(result).get("telephone").toString());
				textView3.setText("\u5730\u5740\uff1a"+messageConverter.convertStringToMap(result).get("address").toString());
				textView6.setText(messageConverter.convertStringToMap(result).get("intro").toString());
				// Of the reply's fields, only thumbnail is checked for presence before use.
				if(messageConverter.convertStringToMap(result).get("thumbnail") != null){
					imageLoader.displayImage(messageConverter.convertStringToMap(result).get("thumbnail").toString(),imageView,options);}
				phoneNum=messageConverter.convertStringToMap(result).get("telephone").toString();
				// The inherited list field receives the reply's artList; each map is expected to
				// hold the "artimgurl" entry read in GMyAdapter.getView.
				list=(ArrayList<Map<String, Object>>)messageConverter.convertStringToMap(result).get("artList");
				GMyAdapter galleryAdapter=new GMyAdapter(this,list);
				gallery.setAdapter(galleryAdapter);
				// With two or more art images the gallery starts on the second one (index 1); with
				// zero or one it keeps its default selection.
				if(list.size()>1)
				gallery.setSelection(1);
				}else{
					MyToast(messageConverter.convertStringToMap
							(result).get("statusMessage").toString());
				}
		}
		netConnectProgressCancel();
	}
	/**
	 * One listener for the four action images, dispatched on view id; the first two need phoneNum,
	 * the last two open Share with a "share" extra of "sina" or "tx".
	 */
	View.OnClickListener onClickListener=new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button_celebriteinfo_01:
				// ACTION_DIAL only fills the dialer with tel:<number>; the user still places the
				// call.
				if(!phoneNum.equals("")){
					Intent callIntent=new Intent();
					callIntent.setAction(Intent.ACTION_DIAL);
					Uri data=Uri.parse("tel:"+phoneNum);
					callIntent.setData(data);
					startActivity(callIntent);
				}
				break;
			case R.id.button_celebriteinfo_02:
				// smsto:<number> opens a messaging screen addressed to that number.
				if(!phoneNum.equals("")){
					Intent smsIntent = new Intent();
					smsIntent.setAction(Intent.ACTION_SENDTO);
					Uri smsToUri=Uri.parse("smsto:"+phoneNum);
					smsIntent.setData(smsToUri);
					startActivity(smsIntent);
				}
				break;
			case R.id.button_celebriteinfo_03:
				Intent intent3=new Intent(CelebrityInfo.this,Share.class);
				Bundle bundle1=new Bundle();
				bundle1.putString("share", "sina");
				intent3.putExtras(bundle1);
				startActivity(intent3);
				break;
			case R.id.button_celebriteinfo_04:
				Intent intent4=new Intent(CelebrityInfo.this,Share.class);
				Bundle bundle11=new Bundle();
				bundle11.putString("share","tx");
				intent4.putExtras(bundle11);
				startActivity(intent4);
				break;
			default:
				break;
			}
		}
	};
	/**
	 * Adapter over the artList maps; each item's id is simply its position.
	 */
	class GMyAdapter extends BaseAdapter {

        private Context mContext;
        private LayoutInflater inflater;
        private ArrayList<Map<String, Object>> list;
        public GMyAdapter(Context c,ArrayList<Map<String, Object>> list) {
             mContext = c;
             this.list=list;
             // Uses the enclosing activity's inflater, which is reachable because this is an inner
             // class.
             this.inflater=getLayoutInflater();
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
             // Recycled views are reused as they are; the cast requires gallery_image_item to
             // inflate to a ReflectImageView at its root.
             ReflectImageView itemView = (ReflectImageView)convertView;
             if(itemView==null){
            	itemView= (ReflectImageView) inflater.inflate(R.layout.gallery_image_item,
 	                   parent, false);
             }
             imageLoader.displayImage(list.get(position).get("artimgurl").toString(), itemView, options);
             return itemView;
        }
        /**
         * Builds a new ImageView holding the source image with a fading mirror below it; the
         * source drawable must be a BitmapDrawable. For a 100x200 source and gap 0 the result is
         * 100x300: the source fills rows 0-199, rows 200-265 get the flipped slice from source
         * rows 100-165 (height 200/3 = 66), and a gradient over rows 200-299 fades it.
         */
        public ImageView createBigBmps(ImageView sourceView) {
            Bitmap sourceBmp = ((BitmapDrawable) sourceView.getDrawable())
                    .getBitmap();
            int sourceWidth = sourceBmp.getWidth();
            int sourceHeight = sourceBmp.getHeight();
            Bitmap resultBmp = Bitmap.createBitmap(sourceWidth,
                    sourceHeight + (sourceHeight / 2) + gap,
                    Bitmap.Config.ARGB_8888);
            Canvas mCanvas = new Canvas(resultBmp);
            mCanvas.drawBitmap(sourceBmp, 0, 0, null);
            Paint mPaint = new Paint();
            // Fills the gap band with a default Paint; with gap 0 this rectangle has zero height.
            mCanvas.drawRect(0, sourceHeight, sourceWidth, sourceHeight + gap,
                    mPaint);

            Matrix mMatrix = new Matrix();
            // Scale (1, -1) flips vertically, so the cropped slice is drawn upside down.
            mMatrix.setScale(1, -1);
            Bitmap reflectionBmp = Bitmap.createBitmap(
                    sourceBmp, 0, sourceHeight / 2, sourceWidth, sourceHeight / 3,
                    mMatrix, false);

            mCanvas.drawBitmap(reflectionBmp, 0, sourceHeight + gap, null);

            Paint mShaderPaint = new Paint();
            LinearGradient mShader = new LinearGradient(0,
                    sourceHeight + gap, 0, sourceHeight + gap + (sourceHeight / 2),
                    0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP);
            mShaderPaint.setShader(mShader);
            // DST_IN keeps the reflection pixels already drawn and multiplies their alpha by the
            // gradient's, from 0x70 at the top of the reflection to 0 at the bottom, so it fades
            // out without tinting.
            mShaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));

            mCanvas.drawRect(0, sourceHeight + gap, sourceWidth, sourceHeight
                    + (sourceHeight / 2) + gap, mShaderPaint);
            ImageView iv = new ImageView(CelebrityInfo.this);
            // Fixed 150x300 pixel gallery cell, regardless of the bitmap's own size.
            Gallery.LayoutParams params = new Gallery.LayoutParams(150, 300);
            iv.setLayoutParams(params);
            iv.setImageBitmap(resultBmp);

            return iv;
       }
	}
}
