/*
 * Lets the user submit a star rating and a comment for the place whose "id" came in the intent
 * extras. The OK button checks that the comment is not empty, then londData posts the session id,
 * place id, text and rating to /message/evaluatePOI. On statusCode 0, connectFinish sets result
 * code 20 and closes, which the caller uses to raise its comment count. Otherwise the status code
 * goes to isLoginSucceed and the server message is shown.
 */
package mobile.songzh.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;

import mobile.message.converter.JsonMessageConverter;
import mobile.message.converter.MessageConverter;
import mobile.songzh.network.NetworkAvailable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论
 * 
 * 
 * **/
public class EvaluatePOI extends NetworkAvailable{

	private Button button_back,button_ok;
	private EditText editText;
	private RatingBar ratingbar_evaluatepoi;
	private Bundle bundle;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_evaluatepoi);
		
		button_back=(Button) findViewById(R.id.button_reply_back);
		button_ok=(Button) findViewById(R.id.button_reply_ok);
		editText=(EditText) findViewById(R.id.editview_reply);
		ratingbar_evaluatepoi=(RatingBar) findViewById(R.id.ratingbar_evaluatepoi);
		
		bundle=getIntent().getExtras();
		
		button_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only emptiness is checked; whitespace-only text is submitted.
				if(!editText.getText().toString().equals("")){
					londData();
				}else{
					MyToast("请输入评论内容");
				}
			}
		});
		
		button_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	/**
	 * 提交评论
	 * 
	 * **/
	private void londData(){
		// Without extras there is no place id, so nothing is sent.
		if(bundle!=null){
			JSONObject json=new JSONObject();
			try {
				json.put("sessionId", share.getString("sessionId", ""));
				json.put("poiid", bundle.getString("id"));
				json.put("content", editText.getText().toString());
				// The rating is sent as the bar's float value.
				json.put("star", ratingbar_evaluatepoi.getRating());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			startConnection(json.toString(), true, "/message/evaluatePOI");
		}
	}
	
	
	@Override
	public void connectFinish() {
		String str = getResult();
		MessageConverter converter = new JsonMessageConverter();
		if (converter.convertStringToMap(str) != null) {
			if (((Integer) converter.convertStringToMap(str).get("statusCode")) == 0) {
				MyToast("评论成功！");
				Intent intent = new Intent(); 
                // Result code 20 with an empty intent is the success signal the calling details
                // screen checks for.
                this.setResult(20, intent); 
				finish();
			}else{
				// The failing status code is passed to isLoginSucceed before the server message is
				// shown.
				isLoginSucceed((Integer) converter.convertStringToMap(str).get("statusCode"));
				MyToast(converter.convertStringToMap(str).get(
						"statusMessage").toString());
			}
		}
		
		netConnectProgressCancel();
	}

}
