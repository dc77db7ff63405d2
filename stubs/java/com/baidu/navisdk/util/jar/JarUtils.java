/*
 * Stand-in for the navigation SDK's resource access (the SDK's own resource jar can't be had here): its
 * resources are the app's, taken from the context the last layout was inflated or animation loaded with.
 */
package com.baidu.navisdk.util.jar;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

public class JarUtils {
	private static Resources resources;

	public static Resources getResources() {
		return resources;
	}

	public static View inflate(Context context, int layoutId, ViewGroup root) {
		resources = context.getResources();
		return LayoutInflater.from(context).inflate(layoutId, root);
	}

	public static Animation loadAnimation(Context context, int animId) {
		resources = context.getResources();
		return AnimationUtils.loadAnimation(context, animId);
	}
}
