/*
 * Initialises the image loader once per process with its default configuration, and offers a
 * BMapManager field that stays null until other code assigns it.
 */
package mobile.songzh.view;

import android.app.Application;

import com.baidu.mapapi.BMapManager;
import com.baidu.mapapi.MKGeneralListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

/**
 * 应用程序：初始化图片加载器，保存地图管理器
 */
public class MapApiApp extends Application {
	public BMapManager mBMapManager = null;

	@Override
	public void onCreate() {
		super.onCreate();
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	/**
	 * 地图管理器初始化时的事件监听
	 */
	public static class MyGeneralListener implements MKGeneralListener {

		/**
		 * Both callbacks ignore the error codes they receive.
		 */
		@Override
		public void onGetNetworkState(int iError) {
		}

		@Override
		public void onGetPermissionState(int iError) {
		}
	}
}
