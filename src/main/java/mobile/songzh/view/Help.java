/*
 * Shows the help layout; its back button just finishes the activity, returning to the screen
 * beneath it.
 */
package mobile.songzh.view;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import mobile.songzh.network.NetworkAvailable;

/**
 * 帮助：显示帮助图片
 */
public class Help extends NetworkAvailable {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sz_help);
		// The layout must contain button_help_back, or the lookup returns null and the next line
		// throws.
		Button button_back = (Button) findViewById(R.id.button_help_back);
		button_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
}
