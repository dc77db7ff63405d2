/*
 * Posting screen for one of two microblog services, chosen by the share extra: "sina" uses the
 * Sina branch and any other value uses the Tencent branch. refreshView enables the post button
 * only while the chosen service has a stored access token whose initialization reports success. It
 * runs on resume and after authorization finishes. Authorization results arrive through
 * WeiboListener and are posted to a shared main-looper Handler before the UI is touched.
 * onActivityResult forwards the login result to the matching utility according to the request
 * code.
 */
package mobile.songzh.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import mobile.songzh.network.NetworkAvailable;
import mobile.songzh.share.SinaWeiboUtil;
import mobile.songzh.share.TencentWeiboUtil;
import mobile.songzh.util.PreferenceUtil;
import mobile.songzh.util.Util;

/**
 * 分享界面
 */
public class Share extends NetworkAvailable {

	private Button button_back;//返回
	private Button button_ok;//发表
	private Button button_auth;//绑定
	private EditText editText;
	private ImageView imageView;
	private TextView textview;
	private Context mContext = null;
	private Bundle bundle;
	private static Handler mHandler;
	private boolean authorized = false;//授权状态  （默认为false没有授权）

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_share);
		
		button_back=(Button) findViewById(R.id.button_share_back);
		button_ok=(Button) findViewById(R.id.button_share_ok);
		button_auth=(Button) findViewById(R.id.button_share_auth);
		editText=(EditText) findViewById(R.id.editview_share);
		imageView=(ImageView) findViewById(R.id.imageview_share);
		textview=(TextView) findViewById(R.id.share_auth_tx);
        
		mContext=this;
		
 		bundle = this.getIntent().getExtras();
		if(bundle!=null){
			// Only "sina" and "tx" set an icon. Any other value leaves the image the layout
			// defines.
			if(bundle.getString("share").equals("sina")){
				imageView.setImageResource(R.drawable.weibo_sina);
			}else if(bundle.getString("share").equals("tx")){
				imageView.setImageResource(R.drawable.weibo_tengxun);
			}
		}
		
	//发表
		button_ok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
					// Empty text only shows a toast. Any share value other than "sina" posts
					// through the Tencent utility. The Sina call gets an empty second argument.
					if(!editText.getText().toString().equals("")){
						if(bundle.getString("share").equals("sina")){
							SinaWeiboUtil.getInstance(mContext).updatepic(editText.getText().toString(), "");
						}else{
							TencentWeiboUtil.getInstance(mContext).addWeibo(editText.getText().toString(), 0, 0, 0, 0);
						}
					}else{
						MyToast("请输入分享内容");
					}
				
			}
		});	
		//返回
		button_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				
			}
		});	
		//绑定
		button_auth.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if(bundle.getString("share").equals("sina")){
					// Without a network connection the tap does nothing and shows no message.
					if (Util.checkNet(mContext)) {
						SinaWeiboUtil.getInstance(mContext).auth(
								new WeiboListener() {
	
									@Override
									public void onResult() {
										// The result callback may not run on the main thread, so
										// the refresh is posted to the main-looper handler.
										getHandler().post(new Runnable() {
	
											@Override
											public void run() {
												refreshView();
											}
	
										});
	
									};
	
								});
					}
				}else{
					if(Util.checkNet(mContext)){
						TencentWeiboUtil.getInstance(mContext).auth(new WeiboListener() {
							
							@Override
							public void onResult() {
								getHandler().post(new Runnable() {
									
									@Override
									public void run() {
										refreshView();
									}
								});
							}
						});
					}
				}
				
			}
		});	
            
		
	}

	@Override
	protected void onResume() {
		refreshView();
		super.onResume();
	}
	
	/**
	 * Base callback type. init receives the outcome of a token check and does nothing by default.
	 * onResult refreshes the view directly, while the instances created for authorization override
	 * it to post through getHandler.
	 */
	public class WeiboListener {

		public void init(boolean success) {

		}

		public void onResult() {
			refreshView();
		}
	}
	  /**
	   * An empty token gives false without calling the utility. Otherwise the method returns
	   * whatever authorized holds once initSinaWeibo returns. A synchronous init callback is
	   * reflected in that value. The field is also written by isAuthTX.
	   */
	  public boolean isAuthXL() {
			String accessToken = PreferenceUtil.getInstance(mContext).getString(
					"SINA_ACCESS_TOKEN", "");
			if (TextUtils.isEmpty(accessToken)) {
				authorized = false;
			} else {
		
				SinaWeiboUtil.getInstance(mContext).initSinaWeibo(new WeiboListener() {
		
							@Override
							public void init(boolean success) {
								if (success) {
									authorized = true;
								} else {
									authorized = false;
								}
							}
				});
				
			}
			return authorized;
		}
	  
	   /**
	    * Same steps as isAuthXL, but it reads the TX_ACCESS_TOKEN preference, calls the Tencent
	    * utility and writes the same authorized field.
	    */
	   public boolean isAuthTX() {
			String accessToken = PreferenceUtil.getInstance(mContext).getString(
					"TX_ACCESS_TOKEN", "");
			if (TextUtils.isEmpty(accessToken)) {
				authorized = false;
			} else {
				TencentWeiboUtil.getInstance(mContext).initTencentWeibo(
						new WeiboListener() {
		
							@Override
							public void init(boolean success) {
								if (success) {
									authorized = true;
								} else {
									authorized = false;
								}
							}
				});
				
			}
			return authorized;
		}
	  
	/**
	 * Chooses the check from the share extra. Its result sets both the post button's enabled state
	 * and the bound or unbound label.
	 */
	private void refreshView() {
		if (bundle.getString("share").equals("sina")) {
			if (isAuthXL()) {
				button_ok.setEnabled(true);
				textview.setText("已绑定");
		
			} else {
				button_ok.setEnabled(false);
				textview.setText("未绑定");

			}
		}else{
			if (isAuthTX()) {
				button_ok.setEnabled(true);
				textview.setText("已绑定");
		
			} else {
				button_ok.setEnabled(false);
				textview.setText("未绑定");
				
			}
		}
	}
	  
	  @Override
		protected void onActivityResult(int requestCode, int resultCode,
				Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			// The request code decides which utility gets the result. Code 1 goes to the Tencent
			// web-auth handler, which takes no arguments.
			if (requestCode == 32973) {
				SinaWeiboUtil.getInstance(mContext).authCallBack(requestCode,
						resultCode, data);
			} else if (requestCode == 1) {
				TencentWeiboUtil.getInstance(mContext).webAuthOnResult();
			}
		}
		// 回调结果需在主线程刷新界面
		public static Handler getHandler() {
			// The handler is created on first use and kept in a static field. Every instance and
			// both services therefore share one Handler bound to the main looper.
			if (mHandler == null) {
				mHandler = new Handler(Looper.getMainLooper());
			}
			return mHandler;
		}
	
}
