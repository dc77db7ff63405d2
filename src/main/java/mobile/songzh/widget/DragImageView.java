/*
 * Pinch zoom scales the view itself between 1x and 4x. Once the view is zoomed, single-finger
 * drags move its translation, and returning to 1x recentres it.
 */
package mobile.songzh.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可以两指缩放、放大后单指拖动的图片
 */
public class DragImageView extends ImageView {
	private static final float MAX_SCALE = 4f;
	private ScaleGestureDetector mScaleDetector;
	private float mLastX, mLastY;

	public DragImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScaleDetector = new ScaleGestureDetector(context,
				new ScaleGestureDetector.SimpleOnScaleGestureListener() {
					@Override
					public boolean onScale(ScaleGestureDetector detector) {
						// The new scale is the current one times the gesture factor, then clamped:
						// 3.5 times 1.5 is 5.25, which is kept at 4.
						float scale = Math.max(1f, Math.min(MAX_SCALE,
								getScaleX() * detector.getScaleFactor()));
						setScaleX(scale);
						setScaleY(scale);
						if (scale == 1f) {
							setTranslationX(0);
							setTranslationY(0);
						}
						return true;
					}
				});
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		mScaleDetector.onTouchEvent(event);
		// This is read after the detector has applied this event's scale, so the parent check uses
		// the new zoom.
		boolean zoomed = getScaleX() > 1f;
		// 放大后由图片自己处理拖动，不让外层（如ViewPager）翻页
		getParent().requestDisallowInterceptTouchEvent(zoomed);
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastX = event.getRawX();
			mLastY = event.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (zoomed && event.getPointerCount() == 1) {
				setTranslationX(getTranslationX() + event.getRawX() - mLastX);
				setTranslationY(getTranslationY() + event.getRawY() - mLastY);
			}
			// Updated on every move, whether it pans or not, so each drag step measures from the
			// previous event rather than from DOWN.
			mLastX = event.getRawX();
			mLastY = event.getRawY();
			break;
		}
		return true;
	}
}
