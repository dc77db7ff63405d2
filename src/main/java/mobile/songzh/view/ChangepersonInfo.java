/*
 * Edits the signed-in user's profile and optional avatar. Tapping the avatar opens a two-item
 * chooser that starts the camera or the image picker, and onActivityResult records the chosen
 * file's path and extension. Saving runs in one or two network steps tracked by type: with a
 * picture, startConnection2 uploads it first (type 0) and its response text becomes the thumbnail
 * sent by toload; without one, toload runs at once (type 1). If the upload fails or times out, the
 * profile is still sent with an empty thumbnail.
 */
package mobile.songzh.view;

import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import mobile.message.converter.JsonMessageConverter;
import mobile.message.converter.MessageConverter;
import mobile.songzh.network.NetworkAvailable;

import org.json.JSONException;
import org.json.JSONObject;

public class ChangepersonInfo extends NetworkAvailable {
	private EditText textView01;
	private EditText textView02;
	private EditText textView03;
	private EditText textView04;
	private EditText textView05;
	private Button button_personaldata_back;
	private Button button_personaldata_ok;
	private ImageView imageView;
	private SimpleAdapter simpleAdapter;
	/**
	 * Empty means no new avatar was chosen, so saving skips the upload step.
	 */
	private String picturePath="";
	/**
	 * Extension after the last dot of picturePath, passed with the path to the upload.
	 */
	private String pictype = "";
	private DisplayImageOptions options;
	/**
	 * 0 while the picture upload is pending, 1 while the profile request is pending; connectFinish
	 * and the failure callbacks branch on it.
	 */
	private int type;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_changepersoninfo);
		
		options = new DisplayImageOptions.Builder().showStubImage(R.drawable.default_user).cacheInMemory().cacheOnDisc().build();
		textView01=(EditText)findViewById(R.id.editview_personaldata_01);
		textView02=(EditText)findViewById(R.id.editview_personaldata_02);
		textView03=(EditText)findViewById(R.id.editview_personaldata_03);
		textView04=(EditText)findViewById(R.id.editview_personaldata_04);
		textView05=(EditText)findViewById(R.id.editview_personaldata_05);
		imageView=(ImageView)findViewById(R.id.imageView_general_headpic);
		button_personaldata_back=(Button)findViewById(R.id.button_personaldata_back);
		button_personaldata_ok=(Button)findViewById(R.id.button_personaldata_ok);
		button_personaldata_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		imageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog();
			}
		});
		
		button_personaldata_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the name is required; the other fields may be empty and are then sent as
				// empty strings.
				if(textView01.getText().toString().equals("")){
					MyToast("请输入姓名");
				}else{
					if(!picturePath.equals("")){
						type=0;
						startConnection2( picturePath,pictype);
					}else{
						toload("");
					}
				}
			}
		});
		
	}
	/**
	 * Sets type to 1 before sending, so the reply is handled as the profile result. The keys do
	 * not follow the view numbering: view 04 is address, 03 company, 05 email and 02 telephone,
	 * plus the session id saved in share.
	 */
	private void toload(String img){
		type=1;
		JSONObject params=new JSONObject();
		try {
			params.put("sessionId", share.getString("sessionId", ""));
			params.put("address", textView04.getText().toString());
			params.put("company", textView03.getText().toString());
			params.put("email", textView05.getText().toString());
			params.put("name", textView01.getText().toString());
			params.put("telephone", textView02.getText().toString());
			params.put("thumbnail", img);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		startConnection(params.toString(), true, "/message/changePersonInfo");
	}
	@Override
	public void connectFinish() {
		String  result=getResult();
		// In the upload stage the whole response text becomes the thumbnail value without being
		// parsed.
		if(type==0){
			toload(result);
		}else if(type==1){
			MessageConverter messageConverter=new JsonMessageConverter();
			if (messageConverter.convertStringToMap(result) != null) {
				// Code 0 closes the screen; any other code goes to isLoginSucceed before its
				// message is shown.
				if ((Integer) messageConverter.convertStringToMap
						(result).get("statusCode") == 0) {
					MyToast("上传成功！");
					finish();
				}else{
					isLoginSucceed((Integer) messageConverter.convertStringToMap
							(result).get("statusCode"));
					MyToast(messageConverter.convertStringToMap
							(result).get("statusMessage").toString());
				}
			}
			// Progress is dismissed only after the profile step, since the upload step leads
			// straight into another request.
			netConnectProgressCancel();
		}
	}
	@Override
	public void connectfail() {
		// A failed upload still saves the text fields with an empty thumbnail before the base
		// failure handling runs.
		if(type==0){
			toload("");
		}
		super.connectfail();
	}
	@Override
	public void connecttimeout() {
		// Same fallback as connectfail when the upload times out.
		if(type==0){
			toload("");
		}
		super.connecttimeout();
	}
	/**
	 * List position 0 starts the camera with request code 1 and position 1 the picker with request
	 * code 3; onActivityResult tells them apart by those codes.
	 */
	private void dialog() {
		View txtView_opinion = View.inflate(this,
				R.layout.maintab_list, null);
		final Dialog opinionDialog = new Dialog(this);
		opinionDialog.setContentView(txtView_opinion);
		opinionDialog.setTitle("选择一张相片");
		ArrayList<Map<String, String>> list = new ArrayList<Map<String, String>>();
		Map<String, String> mapfirst = new HashMap<String, String>();
		mapfirst.put("id", "0");
		mapfirst.put("type", "拍照");
		list.add(mapfirst);
		Map<String, String> mapsecond = new HashMap<String, String>();
		mapsecond.put("id", "1");
		mapsecond.put("type", "从相册选取");
		list.add(mapsecond);
		ListView listView = (ListView) txtView_opinion
				.findViewById(R.id.list_listview);
		simpleAdapter = new SimpleAdapter(this, list,
				R.layout.maintab_listview_item, new String[] { "type" },
				new int[] { R.id.textView1 });
		listView.setAdapter(simpleAdapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				opinionDialog.cancel();
				if (position == 0) {
					File sdcardDir=Environment.getExternalStorageDirectory();
					File SZFile = new File(sdcardDir.getAbsolutePath()+File.separator+"SZFile"+File.separator);
					// mkdir creates only this one folder, so the external storage root must
					// already exist.
					if(!SZFile.exists()){
						SZFile.mkdir();
					}
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	                // The camera writes to the fixed SZFile/portrait.jpg, so each new photo
	                // replaces the previous one; onActivityResult rebuilds this same path rather
	                // than reading it from the result.
	                File file = new File(SZFile, "portrait.jpg");
	                Uri pictureUri = Uri.fromFile(file);
	                // 指定照片保存路径（SD卡）
	                intent.putExtra("orientation", 0);
	                intent.putExtra(MediaStore.EXTRA_OUTPUT, pictureUri);
	                startActivityForResult(intent, 1);
				}
				if (position == 1) {
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					startActivityForResult(intent, 3);
				}
			}
		});
		opinionDialog.show();
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any result other than cancel is handled; the camera branch does not look at data and
		// takes the photo file as written.
		if(resultCode!=RESULT_CANCELED){
			if (requestCode == 1) {
				    File sdcardDir=Environment.getExternalStorageDirectory();
				    File SZFile = new File(sdcardDir.getAbsolutePath()+File.separator+"SZFile"+File.separator);
	                File file = new File(SZFile.getAbsoluteFile(), "portrait.jpg");
				    picturePath=file.getAbsolutePath();
	                pictype="jpg";
	                imageLoader.displayImage("file://"+picturePath, imageView, options);
			}
			if (requestCode == 3) {
				if (data != null) {
					String dataString = data.getDataString();
					// For file URIs, stripping "file:" from "file:/sdcard/a.png" leaves
					// "/sdcard/a.png" and the extension "png" follows the last dot; a path with no
					// dot makes the whole path the pictype.
					if (dataString.startsWith("file")) {
						picturePath = dataString.replace("file:", "");
						pictype = picturePath.substring(picturePath.lastIndexOf(".") + 1);
					} else {
						// Content URIs are resolved to a file path through the media store's DATA
						// column.
						Uri selectedImage = data.getData();
						
						String[] filePathColumn = { MediaStore.Images.Media.DATA };
						
						Cursor cursor = getContentResolver().query(selectedImage,
								filePathColumn, null, null, null);
						if (cursor != null) {
							int columnIndex = cursor
									.getColumnIndex(filePathColumn[0]);
							// 媒体库里没有这张图或没有它的路径时，头像不变
							if (cursor.moveToFirst() && cursor.getString(columnIndex) != null) {
								picturePath = cursor.getString(columnIndex);
								int index=picturePath.lastIndexOf(".");
								pictype = picturePath.substring(index + 1, picturePath.length());
							}
							cursor.close();
						}
					}
					 // The preview is refreshed from picturePath, whichever branch set it.
					 imageLoader.displayImage("file://"+picturePath, imageView, options);
				}
			}
		}
	}
}
