/*
 * Shows one person's details: the id passed in the start intent's result extra is sent to
 * /message/personInfo in Chinese, and connectFinish fills five text fields and a portrait from the
 * reply. Without extras no request is made.
 */
package mobile.songzh.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import mobile.message.converter.JsonMessageConverter;
import mobile.message.converter.MessageConverter;
import mobile.songzh.network.NetworkAvailable;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalData extends NetworkAvailable {
	
	private Button button_personaldata_back;
	
	private ImageView imageView;
	
	private TextView textView01,textView02,textView03,textView04,textView05;
	
	private Bundle bundle;
	
	private DisplayImageOptions options;
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_personaldata);

		bundle = this.getIntent().getExtras();
		
		options = new DisplayImageOptions.Builder()

				.showStubImage(R.drawable.bg_pic_loading_x).cacheInMemory()

				.cacheOnDisc().build();
		
		textView01 = (TextView) this.findViewById(R.id.textView_personaldata_01);
		textView02 = (TextView) this.findViewById(R.id.textView_personaldata_02);
		textView03 = (TextView) this.findViewById(R.id.textView_personaldata_03);
		textView04 = (TextView) this.findViewById(R.id.textView_personaldata_04);
		textView05 = (TextView) this.findViewById(R.id.textView_personaldata_05);
		imageView = (ImageView) this.findViewById(R.id.imageView_general_headpic);
		
		button_personaldata_back = (Button) this.findViewById(R.id.button_personaldata_back);
		
		button_personaldata_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The request goes out only when the opening intent carried extras; the id may still be
		// null if the result key is absent.
		if(bundle!=null){
			this.londData(bundle.getString("result"));
		}

	}
	
	/**
	 * Sends the id with the fixed Chinese language code, and startConnection is told to show its
	 * progress dialog.
	 */
	private void londData(String id){
		JSONObject json = new JSONObject();
		try {
			json.put("id", id);
			json.put("lang", ZH);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.startConnection(json.toString(), true, "/message/personInfo");
	}
	
	@SuppressWarnings("unchecked")
	public void connectFinish(){
		
		String json = this.getResult();
		
		MessageConverter converter = new JsonMessageConverter();
		
		if(converter.convertStringToMap(json)!=null){
			// On statusCode 0 the reply map must hold name, telephone, company, address and email,
			// because toString is called on each.
			if((Integer)converter.convertStringToMap(json).get("statusCode") == 0){
				textView01.setText(converter.convertStringToMap(json).get("name").toString());
				textView02.setText(converter.convertStringToMap(json).get("telephone").toString());
				textView03.setText(converter.convertStringToMap(json).get("company").toString());
				textView04.setText(converter.convertStringToMap(json).get("address").toString());
				textView05.setText(converter.convertStringToMap(json).get("email").toString());
				// 显示网络图片
				if (converter.convertStringToMap(json).get("thumbnail")!=null) {
					imageLoader.displayImage(converter.convertStringToMap(json).get("thumbnail").toString(), imageView, options);
				}else {
					imageLoader.displayImage("xxx", imageView, options);
				}
			}else{
				// Any other status shows statusMessage only when the reply has one; the progress
				// dialog is cancelled afterwards either way.
				if(converter.convertStringToMap(json).get("statusMessage") != null)
					this.MyToast(converter.convertStringToMap(json).get("statusMessage").toString());
			}
		}
		this.netConnectProgressCancel();
		
	}
	
}
