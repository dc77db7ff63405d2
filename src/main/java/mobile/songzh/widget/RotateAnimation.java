package mobile.songzh.widget;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class RotateAnimation extends Animation {
	
	public static final float DEPTH_Z = 310.0f;
	public static final long DURATION = 800;
	public static final boolean ROTATE_INCREASE = false;
	public static final boolean ROTATE_DECREASE = !ROTATE_INCREASE;
	//旋转中心
	private final float centerX;  
	private final float centerY; 
	private final boolean type; 
	//相机
	private Camera camera; 
	//自定义一个接口，回调抽象方法
	public interface InterpolatedTimeListener {
		public void interpolatedTime(float interpolatedTime,
				RelativeLayout relativeLayout, ImageView imageView,int isgone,RelativeLayout mContainer);
	}
	private InterpolatedTimeListener listener;
	private RelativeLayout relativeLayout;
	private RelativeLayout mContainer;
	private ImageView imageView;
	private int isgone;
	/**
	 * Creates a new 3D rotation on the Y axis. 
	 * @param centerX the X center of the 3D rotation 
	 * @param centerY the Y center of the 3D rotation 
	 * @param type true to rotate from 0 to 180 degrees, false to rotate from 360 to 180 degrees
	 */ 
	public RotateAnimation(float centerX, float centerY, boolean type) {
		this.centerX = centerX;
		this.centerY = centerY;
		this.type = type;
		setDuration(DURATION);
	}
	@Override
	public void initialize(int width, int height, int parentWidth, int parentHeight) {
		super.initialize(width, height, parentWidth, parentHeight);
		camera = new Camera();
	}
	
	/**
	 * 设置回调接口及其回调时传回的参数。
	 * @param listener
	 * @param relativeLayout
	 * @param imageView
	 */
	public void setInterpolatedTimeListener(InterpolatedTimeListener listener,
			RelativeLayout relativeLayout, ImageView imageView ,int isgone,RelativeLayout mContainer) {
		this.listener = listener;
		this.relativeLayout = relativeLayout;
		this.mContainer = mContainer;
		this.imageView = imageView;
		this.isgone = isgone;
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		if (listener != null) {
			listener.interpolatedTime(interpolatedTime, relativeLayout,
					imageView ,isgone ,mContainer);
		}
		//角度
		float fromDegrees = 0f;
		float toDegrees = 0f;
		if (type) {
			fromDegrees = 0f;
			toDegrees = 180f;
		} else if (!type) {
			fromDegrees = 360f;
			toDegrees = 180f;
		}
		//角度
		float degrees = fromDegrees + ((toDegrees - fromDegrees) * interpolatedTime);
		//后半段翻转180度，使正面朝向观察者
		if (interpolatedTime > 0.5f) {
			degrees -= 180f;
		}
		//中心点Z轴
		float centerZ = DEPTH_Z * (0.5f - Math.abs(interpolatedTime - 0.5f));
		//矩阵
		final Matrix matrix = t.getMatrix();
		camera.save();
		camera.translate(0, 0, centerZ);
		camera.rotateY(degrees);
		camera.getMatrix(matrix);
		camera.restore();
		matrix.preTranslate(-centerX, -centerY);
		matrix.postTranslate(centerX, centerY);
	}
	public static final boolean DEBUG = false;
}
