/*
 * Shows a single image whose address comes from the "url" extra in a DragImageView, keeping a
 * spinner visible while it loads. On failure the spinner hides and a placeholder drawable replaces
 * the image; on success the spinner simply hides.
 */
package mobile.songzh.view;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageLoadingListener;

import mobile.songzh.network.NetworkAvailable;
import mobile.songzh.widget.DragImageView;

public class ImageViewShow extends NetworkAvailable {
	private DragImageView imageView;
	private Bundle bundle;
	private DisplayImageOptions options;
	private ProgressBar spinner;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pager_image_item);
		imageView = (DragImageView) findViewById(R.id.image);
		spinner = (ProgressBar) findViewById(R.id.loading);
		// Assumes the intent carries extras; with none, bundle is null and the next line throws.
		bundle = this.getIntent().getExtras();
		imageLoader.displayImage(bundle.getString("url"), imageView, options,
				new ImageLoadingListener() {
					@Override
					public void onLoadingStarted(String imageUri, View view) {
						spinner.setVisibility(View.VISIBLE);
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						spinner.setVisibility(View.GONE);
						imageView.setImageResource(R.drawable.bg_pic_loading_x);
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						spinner.setVisibility(View.GONE);
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});
	}
}
