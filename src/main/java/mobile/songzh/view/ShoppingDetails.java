/*
 * Shows one point of interest's details: the id from the launching Intent's extras is sent with a
 * language code to "/message/poiInfo", and connectFinish fills the name, price, intro, picture and
 * phone number from the reply. The language button flips languageType and reloads, so each switch
 * issues a fresh request for the same id. phoneNum and url keep their starting values until a
 * successful reply replaces them, and the phone button and picture tap read whatever they hold at
 * click time.
 */
package mobile.songzh.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.text.DecimalFormat;

import mobile.message.converter.JsonMessageConverter;
import mobile.message.converter.MessageConverter;
import mobile.songzh.network.NetworkAvailable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 详细页面
 * 
 */
public class ShoppingDetails extends NetworkAvailable {

	private Button button_list_back, button_list_language;
	private TextView textName, textNameIndent, textPrice, textIntro, spareText4,
			spareText5, spareText6;
	private ImageView imageView;
	private RatingBar ratingBar;
	private DisplayImageOptions options;

	private Bundle bundle;

	/**
	 * Decides which language the next button press requests: 0 means the next press loads EN, 1
	 * means it loads ZH.
	 */
	private int languageType = 0;// 0-中文；1-英文
	private ImageButton button_detail_phone;// 电话按钮
	private LinearLayout linearlayout;

	/**
	 * Stays empty until a reply carries a telephone, and the phone button does nothing while it is
	 * empty.
	 */
	private String phoneNum = "";// 电话号码
	/**
	 * Handed to ImageViewShow on a picture tap; a reply with a thumbnail overwrites it with that
	 * address.
	 */
	private String url = "XXX";// 远程头像
	private String id = "";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_shoppingdetails);

		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.bg_pic_loading).cacheInMemory()
				.cacheOnDisc().build();

		// May be null when the activity is started without extras, in which case toload sends
		// nothing and the screen stays unfilled.
		bundle = this.getIntent().getExtras();
		button_list_back = (Button) findViewById(R.id.button_shoppingdetails_back);
		button_list_language = (Button) findViewById(R.id.button_shoppingdetails_language);
		button_detail_phone = (ImageButton) findViewById(R.id.button_detail_phone);
		textName = (TextView) findViewById(R.id.textview_shoppingdetails_00);
		textNameIndent = (TextView) findViewById(R.id.textview_shoppingdetails_01);
		textPrice = (TextView) findViewById(R.id.textview_shoppingdetails_02);
		textIntro = (TextView) findViewById(R.id.textview_shoppingdetails_03);
		imageView = (ImageView) findViewById(R.id.imageview_head);

		button_list_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent intent = new Intent(ShoppingDetails.this,
						ImageViewShow.class);
				Bundle data = new Bundle();
				data.putString("url", url);
				intent.putExtras(data);
				startActivity(intent);
			}
		});
		button_detail_phone.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!phoneNum.equals("")) {
					// 跳转到拨号界面，同时传递电话号码
					Intent dialIntent = new Intent();
					// ACTION_DIAL only opens the dialer with the number filled in; the user still
					// has to place the call.
					dialIntent.setAction(Intent.ACTION_DIAL);
					dialIntent.setData(Uri.parse("tel:" + phoneNum));
					startActivity(dialIntent);
				}
			}
		});
		button_list_language.setOnClickListener(new View.OnClickListener() {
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

		// The first load is always Chinese, matching languageType's starting value of 0.
		toload(ZH);
	}

	private void toload(String lan) {
		if (bundle != null) {
			JSONObject object = new JSONObject();
			try {
				object.put("id", bundle.getString("id"));
				object.put("lang", lan);
			} catch (JSONException e) {
				e.printStackTrace();
			}
			// true is the same slot TravelGuide fills from its isdialog flag, so a progress
			// indicator shows while the details load.
			startConnection(object.toString(), true, "/message/poiInfo");
		}
	}

	@Override
	public void connectFinish() {
		String string = getResult();

		MessageConverter messageConverter = new JsonMessageConverter();
		if (messageConverter.convertStringToMap(string) != null) {
			// statusCode 0 means success; any other code shows the reply's statusMessage as a
			// toast instead of touching the views.
			if ((Integer) messageConverter.convertStringToMap(string).get(
					"statusCode") == 0) {
				// Price and intro are only read when name is present, so a reply without a name
				// leaves all four text views unchanged.
				if (messageConverter.convertStringToMap(string).get("name") != null) {
					textName.setText(messageConverter.convertStringToMap(string)
							.get("name").toString());
					textNameIndent.setText(" "
							+ messageConverter.convertStringToMap(string).get(
									"name").toString());
					textPrice.setText("￥"
							+ makeData(messageConverter.convertStringToMap(string)
									.get("price").toString()));

					textIntro.setText(messageConverter.convertStringToMap(string)
							.get("intro").toString());
				}
				if (messageConverter.convertStringToMap(string).get("telephone") != null) {
					phoneNum = messageConverter.convertStringToMap(string)
							.get("telephone").toString();
				}
				// The thumbnail address is both loaded into the header image and kept in url, so a
				// later tap shows the same picture.
				if (messageConverter.convertStringToMap(string).get("thumbnail") != null) {
					imageLoader.displayImage(messageConverter
							.convertStringToMap(string).get("thumbnail")
							.toString(), imageView, options);
					url = messageConverter.convertStringToMap(string)
							.get("thumbnail").toString();
				}
			} else {
				MyToast(messageConverter.convertStringToMap(string).get(
						"statusMessage").toString());
			}
		}

		// Runs on every path, including a reply that does not convert to a map, so the progress
		// indicator never stays up.
		netConnectProgressCancel();
	}

	/**
	 * 格式化为两位小数，无法解析时原样返回
	 * 
	 * @param price
	 *            字符串
	 * @return 字符串结果
	 */
	public String makeData(String price) {
		// Starts as the raw text so a failed parse returns it unchanged: "12.5" becomes "12.50",
		// while "abc" throws NumberFormatException and comes back as "abc".
		String data = price;
		try {
			DecimalFormat df = new DecimalFormat("0.00");// 格式化小数
			data = df.format(Double.parseDouble(price));// 返回的是String类型的
		} catch (Exception e) {
		}
		return data;
	}
}
