/*
 * Holds a shared cache file name and looks up this app's own version name from the package
 * manager, returning an empty string if the package is not found.
 */
package mobile.songzh.network;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 全局的静态信息
 */
public class StaticInfo {
	/** 缓存POI类型列表的本地文件名 */
	public static final String PoiTypeList = "poiTypeList";

	/**
	 * 获得当前应用的版本号
	 */
	public static String getVersion(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}
}
