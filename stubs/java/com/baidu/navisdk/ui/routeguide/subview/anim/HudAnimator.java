/* Stand-in for the navigation SDK's HUD entry animation (the SDK can't be had here): the card turns over once, then the callback is told. */
package com.baidu.navisdk.ui.routeguide.subview.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

public class HudAnimator {
	public interface HudAnimatorCallback {
		void onCancel();

		void onFinish();
	}

	private static HudAnimatorCallback callback;

	public static void startRotation(final View card, View hudEnter, int direction, int from, int to) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(card, "rotationX", direction * from, direction * to);
		animator.setDuration(300);
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				card.setRotationX(0);
				if (callback != null) {
					callback.onFinish();
				}
			}
		});
		animator.start();
	}

	public static void setAnimationCallback(HudAnimatorCallback c) {
		callback = c;
	}
}
