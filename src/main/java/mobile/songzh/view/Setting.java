/*
 * Settings screen that handles taps on six text rows. Four rows open other screens, one posts an
 * update check to the server, and one has an empty handler. The update check builds a JSON body
 * from device data and sends it with the inherited startConnection. The reply is read in
 * connectFinish through getResult. That method stores the reply's fields in the shared preferences
 * and then either shows a toast or opens a download dialog. onResume hides the edit-profile row
 * for accounts that are not marked as artists.
 */
package mobile.songzh.view;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import mobile.message.converter.JsonMessageConverter;
import mobile.message.converter.MessageConverter;
import mobile.songzh.network.DownloadDialog;
import mobile.songzh.network.NetworkAvailable;
import mobile.songzh.network.StaticInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class Setting extends NetworkAvailable {
	private TextView textView1;//修改密码
	private TextView textView2;//编辑个人资料
	private TextView textView4;//意见反馈
	private TextView textView5;//升级
	private TextView textView6;//缓存管理
	private TextView textView8;//帮助
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_setting);
		
		textView1=(TextView) findViewById(R.id.textview_setting_01);
		textView2=(TextView) findViewById(R.id.textview_setting_02);
		textView4=(TextView) findViewById(R.id.textview_setting_04);
		textView5=(TextView) findViewById(R.id.textview_setting_05);
		textView6=(TextView) findViewById(R.id.textview_setting_06);
		textView8=(TextView) findViewById(R.id.textview_setting_08);
		
		
		//修改密码
		textView1.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Setting.this, Register.class);
				Bundle bundle=new Bundle();
				// Register is reused for the password change, and the title travels to it in the
				// extras bundle.
				bundle.putString("title", "修改密码");
				intent.putExtras(bundle);
				startActivity(intent);
			}
		});
		//编辑个人资料
		textView2.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Setting.this, ChangepersonInfo.class);
				startActivity(intent);
			}
		});
		
		//意见反馈
		textView4.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Setting.this, Feedback.class);
				startActivity(intent);
			}
		});
		//升级
		textView5.setOnClickListener(new android.view.View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Imei starts empty, so the request still goes out when the telephony lookup
				// throws, for example because the phone-state permission is missing. The catch
				// discards that error.
				String Imei="";
				TelephonyManager telephonyManager=null ;
				try {
					telephonyManager=(TelephonyManager) getSystemService(TELEPHONY_SERVICE);
					Imei=telephonyManager.getDeviceId();//Imei码
				} catch (Exception e) {

				}
				
				JSONObject params = new JSONObject();
				try {
					params.put("deviceid", Imei);
					params.put("deviceos", "Android");
					params.put("devicemodel", Build.MODEL);
					params.put("version", StaticInfo.getVersion(Setting.this));
					// The timestamp is the device's local wall-clock time in its default time
					// zone, to the second.
					SimpleDateFormat sDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					String date = sDateFormat.format(new Date());
					params.put("timestamp", date);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// The second argument is the same flag that Shopping passes as isdialog to
				// startConnection.
				startConnection(params.toString(),false,"/message/checkupdate");
			}
		});
		textView6.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
			
		});
		//帮助
		textView8.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(Setting.this, Help.class);
				startActivity(intent);
			}
		});
	}
	
	@Override
	protected void onResume() {
		// A missing isartist preference counts as "0", so the row is hidden. Nothing here makes it
		// visible again, so once hidden it stays hidden for this activity instance.
		if(share.getString("isartist", "0").equals("0")){
			textView2.setVisibility(View.GONE);
		}
		super.onResume();
	}
	@Override
	public void connectFinish() {
		String result=getResult();
		MessageConverter converter = new JsonMessageConverter();
		// The reply is parsed again for every field read. If the parse gives null, the code goes
		// straight to cancelling the progress indicator.
		if(converter.convertStringToMap(result)!=null){
			if((Integer)converter.convertStringToMap(result).get("statusCode")==0){
				// All four fields are written to preferences first. The check below and the
				// DownloadDialog then read them back from there.
				share.edit().putString("changelog", converter.convertStringToMap(result).get("changelog").toString() ).commit();
				share.edit().putString("needupdate", converter.convertStringToMap(result).get("needupdate").toString() ).commit();
				share.edit().putString("url",  converter.convertStringToMap(result).get("url").toString()  ).commit();
				share.edit().putString("version",  converter.convertStringToMap(result).get("version").toString() ).commit();
				System.out.println(StaticInfo.getVersion(this));
				// Example: with needupdate "1", local version "1.0" and server version "1.1", the
				// dialog opens. With needupdate "0", or with a server version equal to "1.0", the
				// up-to-date toast is shown instead.
				if(share.getString("needupdate", "0").equals("0") || StaticInfo.getVersion(this).equals(share.getString("version", "0")) ){//当前已经是最新版！
					MyToast("您已经是最新版本");
				}else{
					DownloadDialog dialog=new DownloadDialog(this,share.getString("url", ""),share.getString("changelog", ""),share.getString("needupdate", "") );
					dialog.show();
				}
			}
		}
		// This runs whether or not the reply parsed and whatever the status code was.
		netConnectProgressCancel();
	}
}
