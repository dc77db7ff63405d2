/* Stand-in for the navigation SDK's reverse road-condition arrow view (the SDK and its images can't be had here): nothing is shown. */
package com.baidu.navisdk.ui.routeguide.subview;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.ViewGroup;

public class ArrowSubview {
	public ArrowSubview(Activity activity, ViewGroup container, PickPointListener listener) {
	}

	public void refresh() {
	}

	public void release() {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public boolean setImages(String imagePaths, String imagePaths2) {
		return false;
	}

	public void updateFromBundle(Bundle bundle) {
	}

	public void show() {
	}

	public void hide() {
	}
}
