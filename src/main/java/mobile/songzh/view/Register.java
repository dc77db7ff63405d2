/*
 * Either registers a new account or changes a password, depending on whether the start intent
 * carries extras. The OK button checks the fields in order and shows a toast for the first one
 * that fails. Only when all checks pass does it call londData for a password change or londData1
 * for registration, and both post to /message/register. connectFinish reports success with a toast
 * for the current mode and closes the screen, or shows the server's statusMessage.
 */
package mobile.songzh.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import mobile.message.converter.JsonMessageConverter;
import mobile.message.converter.MessageConverter;
import mobile.songzh.network.NetworkAvailable;

import org.json.JSONException;
import org.json.JSONObject;

public class Register extends NetworkAvailable {
	
	private Button button_register_back,button_register_ok;
	
	private EditText editText1,editText2,editText3,editText4,editText5;
	
	private CheckBox checkBox;
	
	private Bundle bundle;
	
	private TextView textview,textview_pwd,textview_oldpwd;
	
	private RelativeLayout relativeLayout4,relativeLayout5;
	
	/**
	 * Sent as isartist in registration: "1" while the checkbox is ticked and "0" otherwise,
	 * mirrored in editText5.
	 */
	private String isartist = "1";
	
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_register);

		editText1 = (EditText) this.findViewById(R.id.edittext_register_01);
		editText2 = (EditText) this.findViewById(R.id.edittext_register_02);
		editText3 = (EditText) this.findViewById(R.id.edittext_register_03);
		editText4 = (EditText) this.findViewById(R.id.edittext_register_04);
		editText5 = (EditText) this.findViewById(R.id.edittext_register_05);
		
		button_register_back    = (Button) this.findViewById(R.id.button_register_back);
		button_register_ok      = (Button) this.findViewById(R.id.button_register_ok);
		checkBox                = (CheckBox) this.findViewById(R.id.checkBox_register);
		textview                = (TextView) this.findViewById(R.id.textview_register_title);
		textview_pwd            = (TextView) this.findViewById(R.id.textview_pwd);
		textview_oldpwd         = (TextView) this.findViewById(R.id.textview_oldpwd);
		relativeLayout4         = (RelativeLayout) this.findViewById(R.id.relativelayout4);
		relativeLayout5         = (RelativeLayout) this.findViewById(R.id.relativelayout5);
		
		
		bundle = this.getIntent().getExtras();
		
		// Password-change mode: the title comes from the extras, relativelayout4 and
		// relativelayout5 are hidden, and the two password labels are renamed for the new and old
		// password.
		if(bundle!=null){
			textview.setText(bundle.getString("title"));
			relativeLayout4.setVisibility(View.GONE);
			relativeLayout5.setVisibility(View.GONE);
			textview_pwd.setText("新密码：");
			textview_oldpwd.setText("旧密码：");
		}
		
		
		button_register_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				if(bundle!=null){
					
					// A password change needs phone, new password and old password to be
					// non-empty; nothing else is checked in this mode.
					if(editText1.getText().toString().equals("")){
						MyToast("请输入手机号");
					}else if(editText2.getText().toString().equals("")){
						MyToast("请输入新密码");
					}else if(editText3.getText().toString().equals("")){
						MyToast("请输入旧密码");
					}else{
						londData();
					}
				}else{
					
					// Registration checks in this order: phone non-empty, password non-empty,
					// confirmation non-empty and equal to the password, then editText4 containing
					// an @. For example, password "abc" with confirmation "abd" stops at the
					// mismatch toast.
					if(editText1.getText().toString().equals("")){
						MyToast("手机号输入有误");
					}else if(editText2.getText().toString().equals("")){
						MyToast("密码输入有误");
					}else if(editText3.getText().toString().equals("")){
						MyToast("请再次输入密码");
					}else if(!editText3.getText().toString().equals(editText2.getText().toString())){
						MyToast("俩次输入密码不一致");
					}else if(!editText4.getText().toString().contains("@")){
						MyToast("邮箱输入有误");
					}else{
						londData1();
					}
				}
			}
		});
		
		button_register_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		// Starts ticked so that the box matches the default isartist of "1" and the text shown in
		// editText5 before any change.
		checkBox.setChecked(true);
		editText5.setText("是");
		checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(checkBox.isChecked()){
					isartist = "1";
					editText5.setText("是");
				}else{
					isartist = "0";
					editText5.setText("否");
				}
			}
		});
		
	}
	
	/**
	 * Password-change body: the phone as loginName, editText2 as the new password and editText3 as
	 * the old one.
	 */
	private void londData(){
		// 提交json 到后台进行判断
		JSONObject json = new JSONObject();
		try {
			json.put("loginName", editText1.getText());
			json.put("password", editText2.getText());
			json.put("oldpassword", editText3.getText());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.startConnection(json.toString(), true, "/message/register");
	}
	
	/**
	 * Registration body: editText4, the field checked for an @, is sent as vfcode, together with
	 * isartist from the checkbox.
	 */
	private void londData1(){
		// 提交json 到后台进行判断
		JSONObject json = new JSONObject();
		try {
			json.put("loginName", editText1.getText());
			json.put("password", editText2.getText());
			json.put("vfcode", editText4.getText());
			json.put("isartist", isartist);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		this.startConnection(json.toString(), true, "/message/register");
	}
	
	@SuppressWarnings("unchecked")
	public void connectFinish(){
		
		String json = this.getResult();
		
		MessageConverter converter = new JsonMessageConverter();
		
		if(converter.convertStringToMap(json)!=null){
			// On success the toast is chosen by the same bundle check used in onCreate, and the
			// screen then closes.
			if((Integer)converter.convertStringToMap(json).get("statusCode") == 0){

				if(bundle!=null){
					MyToast("修改密码成功！");
				}else{
					MyToast("注册成功！");
				}
				finish();
			}else{
				// A failing status must carry statusMessage, since toString is called on it
				// without a null check.
				MyToast(converter.convertStringToMap(json).get("statusMessage").toString());
			}
		}
		this.netConnectProgressCancel();
		
	}
	
}
