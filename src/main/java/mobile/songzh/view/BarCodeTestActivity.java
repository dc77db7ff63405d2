/*
 * Its one button opens CaptureActivity for a result; when the scan comes back with RESULT_OK, the
 * "result" text is passed on to PersonalData under the same key.
 */
package mobile.songzh.view;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import mobile.songzh.network.NetworkAvailable;

/**
 * 扫码
 */
public class BarCodeTestActivity extends NetworkAvailable {

	private Button btn_scan_barcode;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_barcode);

		btn_scan_barcode = (Button) this.findViewById(R.id.btn_scan_barcode);
		btn_scan_barcode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 打开扫码界面
				Intent intent = new Intent(BarCodeTestActivity.this, CaptureActivity.class);
				startActivityForResult(intent, 0);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled scan brings no data, so the intent is read only on RESULT_OK; request code 0
		// is the only one this screen uses.
		if (resultCode == RESULT_OK) {
			// 扫到的是个人编号，打开个人资料
			Intent intent = new Intent(this, PersonalData.class);
			intent.putExtra("result", data.getExtras().getString("result"));
			startActivity(intent);
		}
	}
}
