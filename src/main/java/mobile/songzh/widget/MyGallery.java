/*
 * Tilts each child of a gallery around its vertical axis by how far the child's center sits from
 * the gallery's center. onSizeChanged records that center inside the padding.
 * getChildStaticTransformation, switched on by both constructors, turns the offset into a clamped
 * angle, and transformationImageView builds the matching camera matrix.
 */
package mobile.songzh.widget;

import android.content.Context;
import android.graphics.Camera;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Transformation;
import android.widget.Gallery;

public class MyGallery extends Gallery {
	
	public int xGalleryCenter;
	public int yGalleryCenter;
	int maxAngle = 60;//最大旋转角度，即当view在屏幕最左边或者最右边时的角度
	int maxZoom =   -120; //最大放缩，即当view在屏幕最左边或者最右边时的Z轴坐标（往Z轴负方向走）
	
	public MyGallery(Context context) {
		super(context);
		//调用setStaticTransformationsEnabled使getChildStaticTransformation起作用。
		this.setStaticTransformationsEnabled(true);
	}
	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.setStaticTransformationsEnabled(true);
	}
	
	@Override
	protected boolean getChildStaticTransformation(View child, Transformation t) {
			t.clear();
			t.setTransformationType(Transformation.TYPE_MATRIX);
			
			//child的宽度
			int childWidth = child.getWidth(); 
			//child中心的X坐标
			int xChildCenter = child.getWidth() / 2 + child.getLeft();
			//当前居中 
			if (xChildCenter == xGalleryCenter) {
				transformationImageView(child, t, 0);
			} else {
				// One child width of offset equals maxAngle: a 200-wide child centered 100 left of
				// the gallery center gets 100/200*60 = 30 degrees, and offsets beyond one width
				// are clamped to plus or minus 60.
				int rotate = (int) ((xGalleryCenter - xChildCenter)
						/ (float) childWidth * maxAngle);
				//角度的绝对值不超过maxAngle
				int rotateabs = Math.abs(rotate);
				if(rotateabs > maxAngle)
				{
					rotate = (rotate > 0)? maxAngle:-maxAngle;
				}
				transformationImageView(child, t, rotate);
			}
			return true;
	}
	
	private void transformationImageView(View child, Transformation t, int rotateAngle) {
		int width = child.getWidth();
		int height = child.getHeight();
		
		Camera camera = new Camera();
		camera.save();
		// Children under maxAngle get a further z shift of 1.5*angle+maxZoom, so at 30 degrees the
		// net is 100+45-120=25; at maxAngle only the base 100 applies.
		camera.translate(0, 0, 100);
		
		int rotateAngleabs = Math.abs(rotateAngle);
		if(rotateAngleabs < maxAngle)
		{
			camera.translate(0, 0, (int)(1.5*rotateAngleabs) + maxZoom);  //按角度调整camera的Z坐标
		}
		
		camera.rotateY(rotateAngle); //绕Y轴旋转
		Matrix matrix = t.getMatrix(); //Transformation 实例
		camera.getMatrix(matrix);
		camera.restore();
		
		// The camera rotates about the origin, so shifting by half the size before and back after
		// pivots the child about its own center.
		matrix.preTranslate(-(width/2), -(height/2)); //先向左移
		matrix.postTranslate(width/2, height/2); //再向右移回
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		int actualWidth = (w - this.getPaddingLeft() - this.getPaddingRight());
		int actualHeight = (h - this.getPaddingTop() - this.getPaddingBottom());
		// The center is measured inside the padding, and it is what getChildStaticTransformation
		// compares each child's center against.
		this.xGalleryCenter = (actualWidth / 2) + this.getPaddingLeft();
		this.yGalleryCenter = (actualHeight / 2) + this.getPaddingTop();
	}
	
}
