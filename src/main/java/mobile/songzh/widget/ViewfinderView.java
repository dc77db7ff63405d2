/*
 * Draws the scanner overlay: a centred square three quarters of the shorter side, a translucent
 * mask around it, a 2-pixel outline and a line across its middle.
 */
package mobile.songzh.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import mobile.songzh.view.R;

/**
 * 扫码取景框：中间的方框外面画半透明遮罩，方框画边线，中间画一条激光线
 */
public class ViewfinderView extends View {
	private Paint paint = new Paint();
	private int maskColor;
	private int frameColor;
	private int laserColor;

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
		maskColor = getResources().getColor(R.color.viewfinder_mask);
		frameColor = getResources().getColor(R.color.viewfinder_frame);
		laserColor = getResources().getColor(R.color.viewfinder_laser);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		// For a 720 by 1280 view the square is 540, with left at 90 and top at 370.
		int size = Math.min(width, height) * 3 / 4;
		int left = (width - size) / 2;
		int top = (height - size) / 2;
		int right = left + size;
		int bottom = top + size;
		// 遮罩
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(maskColor);
		// Four rectangles tile the area outside the square without overlapping, so the mask colour
		// is applied once everywhere.
		canvas.drawRect(0, 0, width, top, paint);
		canvas.drawRect(0, top, left, bottom, paint);
		canvas.drawRect(right, top, width, bottom, paint);
		canvas.drawRect(0, bottom, width, height, paint);
		// 方框
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(frameColor);
		canvas.drawRect(left, top, right, bottom, paint);
		// 激光线
		paint.setColor(laserColor);
		// The line is inset 2 pixels at each end so it stays within the outline.
		canvas.drawLine(left + 2, (top + bottom) / 2, right - 2, (top + bottom) / 2, paint);
	}
}
