/*
 * Lets a logged-in user write a reply to the comment whose id comes in the launching extras, and
 * posts it to the reply endpoint. On a zero status it sets result code 20 and closes, which the
 * reply thread screen uses to raise its reply count. Otherwise it shows the server message and
 * stays open.
 */
package mobile.songzh.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;

import mobile.message.converter.JsonMessageConverter;
import mobile.message.converter.MessageConverter;
import mobile.songzh.network.NetworkAvailable;

import org.json.JSONException;
import org.json.JSONObject;

public class CommentReply extends NetworkAvailable {
	// 后退
	private Button button_back;
	// 完成
	private Button button_ok;
	// 编辑框
	private EditText editText;

	private Bundle bundle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_commentreply);

		button_back = (Button) findViewById(R.id.button_reply_back);
		button_ok = (Button) findViewById(R.id.button_reply_ok);
		editText = (EditText) findViewById(R.id.editview_reply);
		bundle = this.getIntent().getExtras();

		button_ok.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty box sends nothing and prompts for text instead.
				if (!editText.getText().toString().equals("")) {
					londData();
				} else {
					MyToast("请输入回复内容");
				}
			}
		});

		button_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CommentReply.this.finish();
			}
		});
	}

	private void londData() {
		// Without extras there is no comment id, so no request is made.
		if (bundle != null) {
			JSONObject jsonObject = new JSONObject();
			try {
				jsonObject.put("sessionId", share.getString("sessionId", ""));
				jsonObject.put("evaluateid", bundle.getString("id"));
				jsonObject.put("content", editText.getText().toString());
			} catch (JSONException e) {
				e.printStackTrace();
			}
			this.startConnection(jsonObject.toString(), true,
					"/message/replyEvaluate");
		}
	}

	@Override
	public void connectFinish() {
		String str = getResult();
		MessageConverter converter = new JsonMessageConverter();
		if (converter.convertStringToMap(str) != null) {
			if ((Integer) converter.convertStringToMap(str).get("statusCode") == 0) {
				MyToast("回复成功！");
				Intent intent=new Intent();
				// Result code 20 matches the caller's onActivityResult, where both the request
				// code and this code must be 20.
				setResult(20, intent);
				finish();
			} else {
				// isLoginSucceed receives the nonzero status before the server message is shown;
				// the message is expected to be present.
				isLoginSucceed((Integer) converter.convertStringToMap(str).get(
						"statusCode"));
				MyToast(converter.convertStringToMap(str).get("statusMessage")
						.toString());

			}

		}
		netConnectProgressCancel();
	}
}
