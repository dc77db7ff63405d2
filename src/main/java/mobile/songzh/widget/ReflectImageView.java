/*
 * Draws the image in the top three quarters and, below it, a mirrored copy that fades out. Padding
 * makes room for the copy, and a gradient mask in its own layer fades it.
 */
package mobile.songzh.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 带倒影的图片：图片画在上面四分之三，下面四分之一画渐隐的倒影
 */
public class ReflectImageView extends ImageView {
	private Paint mShaderPaint = new Paint();

	public ReflectImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mShaderPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		setPadding(0, 0, 0, h / 4);
		// Under DST_IN only the gradient's alpha counts, fading the reflection from partly opaque
		// at its top to clear at the bottom.
		mShaderPaint.setShader(new LinearGradient(0, h - h / 4, 0, h,
				0x70ffffff, 0x00ffffff, Shader.TileMode.CLAMP));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int bottom = getHeight() - getPaddingBottom();
		// The layer covers just the reflection strip, so the mask fades nothing above it.
		int layer = canvas.saveLayer(0, bottom, getWidth(), getHeight(), null);
		canvas.save();
		// Mirrors the canvas about y equal to bottom, so the second draw lands upside down in the
		// strip.
		canvas.scale(1, -1, 0, bottom);
		super.onDraw(canvas);
		canvas.restore();
		canvas.drawRect(0, bottom, getWidth(), getHeight(), mShaderPaint);
		canvas.restoreToCount(layer);
	}
}
