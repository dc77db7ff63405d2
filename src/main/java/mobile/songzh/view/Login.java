/*
 * Login screen that also leads into the tab interface. Launched with extras, it may offer an
 * update and prefetches the point type list; launched without extras, it acts as a guest login
 * whose first button only closes the screen. Both requests come back through connectFinish, which
 * tells them apart by messageId. The state field links the enter button to a type list that has
 * not arrived yet.
 */
package mobile.songzh.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import mobile.message.converter.JsonMessageConverter;
import mobile.message.converter.MessageConverter;
import mobile.songzh.network.DownloadDialog;
import mobile.songzh.network.NetworkAvailable;
import mobile.songzh.network.StaticInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class Login extends NetworkAvailable{
	 
	private EditText editText1; 
	private EditText editText2;
	private Button button1;
	private Button button2;			
	private Button button3;
	/**
	 * 1 means the user asked to enter before the type list was cached, so its arrival should open
	 * MainTab; onStop resets it to 0.
	 */
	private int state;
	private Bundle bundle;
	/**
	 * Set to the current instance in onCreate so other screens can reach it.
	 */
	public static Activity myaActivity;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sz_login);
		myaActivity = this;
		editText1 = (EditText) findViewById(R.id.editText1);
		editText2 = (EditText) findViewById(R.id.editText2);
		button1 = (Button) findViewById(R.id.button_login_into);
		button2 = (Button) findViewById(R.id.button_login_register);
		button3 = (Button) findViewById(R.id.button_login_ok);
		state = 0;
		bundle = this.getIntent().getExtras();
		if(bundle == null){
			//游客
			button1.setText("返回");
		}else{
			//更新遍历
			if(!share.getString("needupdate", "0").equals("0"))
				if(!StaticInfo.getVersion(Login.this).equals(share.getString("version", "0")))//版本不一致
				{
					// Offered only when the stored needupdate flag is not "0" and the stored
					// version differs from the installed one.
					DownloadDialog dd = new DownloadDialog(Login.this, share.getString("url", ""), share.getString("changelog", ""),share.getString("needupdate", "") );
					dd.show();
				}
			
			//获取类型
			JSONObject jsonSearch = new JSONObject();
			try {
				jsonSearch.put("lang","");
			} catch (JSONException e1) {
				e1.printStackTrace();
			}
			startConnection(jsonSearch.toString(), false,"/message/poiTypeList");//标签
			
		}
		button1.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				//进入主界面
				if(button1.getText().toString().equals("返回")){
					Login.this.finish();
				}else{
					// An empty cache file means the type list has not arrived yet, so the click is
					// remembered instead of entering.
					if(!readFileData(StaticInfo.PoiTypeList).equals("")){
						Intent intent = new Intent(Login.this, MainTab.class);
						Login.this.startActivity(intent);
						finish();
					}else{
						MyToast("第一次使用，正在为您加载数据...");
						state = 1;
					}					
				}
			}
		});
		
		button2.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				//注册按钮
				Intent intent = new Intent(Login.this, mobile.songzh.view.Register.class);			
				startActivity(intent);
			}});

		button3.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View arg0) {
				//登录按钮
				if(editText1.getText().toString().equals("")){
					MyToast("手机号输入有误");
				}else if(editText2.getText().toString().equals("")){
					MyToast("密码输入有误");
				}else{
					londData();
				}
			}
			
		});
	}
	
	
	@Override
	protected void onStop() {
		state = 0;
		super.onStop();
	}
	
	private void londData(){
		JSONObject json = new JSONObject();
		try {
				json.put("loginName", editText1.getText().toString());
				json.put("password", editText2.getText().toString());
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		startConnection(json.toString(), true,"/message/login");//用户信息
	}
	@Override
	public void connectFinish() {
		String result = getResult();
		MessageConverter mc = new JsonMessageConverter();
		if(mc.convertStringToMap(result)!=null){
			if(mc.convertStringToMap(result).get("messageId").equals("poiTypeList")){
				if( ((Integer)mc.convertStringToMap(result).get( "statusCode")==0)){
					//保存获取到的类型数据到本地
					writeFileData(StaticInfo.PoiTypeList, result);
					if(state == 1){
						Intent intent = new Intent(this, MainTab.class);
						startActivity(intent);
						finish();
					}
				}				
			}else{
				if(mc.convertStringToMap(result).get("messageId").equals("login")){
					if( ((Integer)mc.convertStringToMap(result).get( "statusCode")==0)){
						MyToast("登录成功！");
						if(bundle != null){
							Intent intent = new Intent(this, MainTab.class);
							startActivity(intent);
						}else{
							Intent intent = new Intent();
							setResult(30, intent);
						}
						Login.this.finish();
						share.edit().putString("sessionId",mc.convertStringToMap(result).get("sessionId").toString()).commit();
						share.edit().putString("isartist", mc.convertStringToMap(result).get("isartist").toString()).commit();
					}else{
						MyToast(mc.convertStringToMap(result).get("statusMessage").toString());
					}
				}
			}

		}
		netConnectProgressCancel();
	}
}
