/*
 * Hosts five tabs, each running its own activity, behind a row of five image buttons. One shared
 * click listener switches the tab by tag and swaps the icons so only the pressed button shows its
 * hover image. The back key is intercepted to ask before exiting. Confirming clears the stored
 * session and artist flag from the "Localconfig" preferences and closes the host.
 */
package mobile.songzh.view;

import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TabHost;

public class MainTab extends TabActivity {
	public TabHost mth;
	/**
	 * Button view ids run button0 to button4 while the fields run button1 to button5, so each case
	 * pairs id n with field n+1. Example: button2 selects TAB_THREE, gives button3 its hover icon
	 * and restores the other four.
	 */
	View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.button0:
				mth.setCurrentTabByTag(TAB_ONE);
				buttonDown(button1, R.drawable.bottom_icon1_hover);
				buttonRestore(button2, R.drawable.bottom_icon2);
				buttonRestore(button3, R.drawable.bottom_icon3);
				buttonRestore(button4, R.drawable.bottom_icon4);
				buttonRestore(button5, R.drawable.bottom_icon5);
				break;
			case R.id.button1:
				mth.setCurrentTabByTag(TAB_TWO);
				buttonDown(button2, R.drawable.bottom_icon2_hover);
				buttonRestore(button1, R.drawable.bottom_icon1);
				buttonRestore(button3, R.drawable.bottom_icon3);
				buttonRestore(button4, R.drawable.bottom_icon4);
				buttonRestore(button5, R.drawable.bottom_icon5);
				break;
			case R.id.button2:
				mth.setCurrentTabByTag(TAB_THREE);
				buttonDown(button3, R.drawable.bottom_icon3_hover);
				buttonRestore(button1, R.drawable.bottom_icon1);
				buttonRestore(button2, R.drawable.bottom_icon2);
				buttonRestore(button4, R.drawable.bottom_icon4);
				buttonRestore(button5, R.drawable.bottom_icon5);
				break;
			case R.id.button3:
				buttonDown(button4, R.drawable.bottom_icon4_hover);
				buttonRestore(button1, R.drawable.bottom_icon1);
				buttonRestore(button2, R.drawable.bottom_icon2);
				buttonRestore(button5, R.drawable.bottom_icon5);
				buttonRestore(button3, R.drawable.bottom_icon3);
				mth.setCurrentTabByTag(TAB_FOUR);
				break;
			case R.id.button4:
				buttonDown(button5, R.drawable.bottom_icon5_hover);
				buttonRestore(button1, R.drawable.bottom_icon1);
				buttonRestore(button2, R.drawable.bottom_icon2);
				buttonRestore(button4, R.drawable.bottom_icon4);
				buttonRestore(button3, R.drawable.bottom_icon3);
				mth.setCurrentTabByTag(TAB_FIVE);
				break;
			}
		}
	};
	
	private ImageButton button1;
	private ImageButton button2;
	private ImageButton button3;
	private ImageButton button4;
	private ImageButton button5;
	public SharedPreferences share;
	/**
	 * Each string is both a tab tag and its indicator label; onCreate and the listener look tabs
	 * up by these strings, so changing one changes both.
	 */
	public static final String TAB_ONE = "扫码";
	public static final String TAB_TWO = "地图";
	public static final String TAB_THREE = "导游";	
	public static final String TAB_FOUR = "评论广场";
	public static final String TAB_FIVE = "设置";	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.sz_main);
		mth = this.getTabHost();
		share = getSharedPreferences("Localconfig", MODE_PRIVATE);
		TabHost.TabSpec ts1 = mth.newTabSpec(TAB_ONE).setIndicator(TAB_ONE);
		ts1.setContent(new Intent(this, BarCodeTestActivity.class));
		mth.addTab(ts1);

		TabHost.TabSpec ts2 = mth.newTabSpec(TAB_TWO).setIndicator(TAB_TWO);
		ts2.setContent(new Intent(this, MyMap.class));
		mth.addTab(ts2);

		TabHost.TabSpec ts3 = mth.newTabSpec(TAB_THREE).setIndicator(TAB_THREE);
		ts3.setContent(new Intent(this, Guide.class));
		mth.addTab(ts3);

		TabHost.TabSpec ts4 = mth.newTabSpec(TAB_FOUR).setIndicator(TAB_FOUR);
		ts4.setContent(new Intent(this, Comment.class));
		mth.addTab(ts4);
				
		TabHost.TabSpec ts5 = mth.newTabSpec(TAB_FIVE).setIndicator(TAB_FIVE);
		ts5.setContent(new Intent(this, Setting.class));
		mth.addTab(ts5);
		
		button1 = (ImageButton) findViewById(R.id.button0);
		button2 = (ImageButton) findViewById(R.id.button1);
		button3 = (ImageButton) findViewById(R.id.button2);
		button4 = (ImageButton) findViewById(R.id.button3);
		button5 = (ImageButton) findViewById(R.id.button4);
		button1.setOnClickListener(listener);
		button2.setOnClickListener(listener);
		button3.setOnClickListener(listener);
		button4.setOnClickListener(listener);
		button5.setOnClickListener(listener);
		// Starts on the third tab.
		mth.setCurrentTabByTag(TAB_THREE);
	}
	

	/**
	 * Both helpers only set the given drawable; the hover or plain look comes from the resource
	 * passed in.
	 */
	private void buttonRestore(ImageButton image, int id) {
		image.setImageResource(id);
	}

	private void buttonDown(ImageButton image, int id) {
		image.setImageResource(id);
	}
	
	/**
	 * Every back event, down and up, is consumed, so the default back handling never runs. Only
	 * the first down without repeats opens the dialog, so holding the key does not stack dialogs.
	 * Other keys get the default handling.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {   
		boolean handled = false;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {   
		if (event.getAction()==KeyEvent.ACTION_DOWN && 
				event.getRepeatCount() == 0){    
			exitDialog();
		}   
			handled = true;         
		} else {   
			handled = super.dispatchKeyEvent(event);   
		}    
		return handled;   
	}  
	protected void exitDialog() {
		new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("确定退出吗?")
		.setPositiveButton("确定",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
							// Removing sessionId and isartist logs the user out before the host
							// closes; the negative button only dismisses the dialog.
							share.edit().remove("sessionId").commit();
							share.edit().remove("isartist").commit();
							MainTab.this.finish();
					}
				})
		.setNegativeButton("取消",
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int i) {
					}
				}).show();
	}
	
}
