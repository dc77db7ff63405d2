/*
 * Collects an email and a suggestion and posts them to /message/suggest. The OK button checks the
 * email field first, then the content field, and shows a toast for the first one that is empty.
 * londData runs only when both are filled. On statusCode 0, connectFinish thanks the user and
 * closes the screen; otherwise it shows the server's statusMessage.
 */
package mobile.songzh.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import mobile.message.converter.JsonMessageConverter;
import mobile.message.converter.MessageConverter;
import mobile.songzh.network.NetworkAvailable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈
 * **/
public class Feedback extends NetworkAvailable{

	private Button button_back,button_ok;
	private EditText editText1,editText2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_feedback);
		
		button_back=(Button) findViewById(R.id.button_feedback_back);
		button_ok=(Button) findViewById(R.id.button_feedback_ok);
		
		editText1=(EditText) findViewById(R.id.editview_feedback_01);
		editText2=(EditText) findViewById(R.id.editview_feedback_02);
		
		button_ok.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Only emptiness is tested; the address format is not checked here.
				if(editText1.getText().toString().equals("")){
					MyToast("请输入您的邮箱");
				}else if(editText2.getText().toString().equals("")){
					MyToast("请输入您的意见或建议");
				}else{
					londData();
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
	 * 提交反馈
	 * 
	 * **/
	private void londData(){

			JSONObject json=new JSONObject();
			try {
				json.put("email", editText1.getText().toString());
				json.put("content", editText2.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// The body has just the email and content keys; the reply is handled in connectFinish.
			startConnection(json.toString(), true, "/message/suggest");
		
	}
	
	
	@Override
	public void connectFinish() {
		String str = getResult();
		MessageConverter converter = new JsonMessageConverter();
		if (converter.convertStringToMap(str) != null) {
			if (((Integer) converter.convertStringToMap(str).get("statusCode")) == 0) {
				MyToast("反馈成功！");
				finish();
			}else{
				MyToast(converter.convertStringToMap(str).get(
						"statusMessage").toString());
			}
		}
		
		// The progress indicator is cancelled on every path, including a reply that cannot be
		// parsed.
		netConnectProgressCancel();
	}
	
	
	
	
	
}
