/*
 * Helpers for downloads: one maps a URL to a file in the SZFile folder on external storage and
 * creates that folder, the other formats a byte count with two decimals.
 */
package mobile.songzh.network;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 下载文件的工具类
 */
public class FileUtil {

	/**
	 * 下载地址对应的本地文件路径，放在SD卡的SZFile目录下，安装程序可以读取
	 */
	public static String getPath(Context context, String url) {
		// The name is whatever follows the last slash, so a URL ending in a slash falls back to
		// the package name plus .apk.
		String name = url.substring(url.lastIndexOf('/') + 1);
		if (name.equals("")) {
			name = context.getPackageName() + ".apk";
		}
		File dir = new File(Environment.getExternalStorageDirectory(), "SZFile");
		dir.mkdirs();
		return new File(dir, name).getAbsolutePath();
	}

	/**
	 * 文件大小的显示格式，如 1.25MB
	 */
	public static String FormetFileSize(long size) {
		DecimalFormat df = new DecimalFormat("0.00");
		// Each threshold is a power of 1024; for example 1310720 bytes fails the first two tests
		// and prints as 1.25MB.
		if (size < 1024) {
			return size + "B";
		} else if (size < 1024 * 1024) {
			return df.format(size / 1024.0) + "KB";
		} else if (size < 1024 * 1024 * 1024) {
			return df.format(size / 1048576.0) + "MB";
		}
		return df.format(size / 1073741824.0) + "GB";
	}
}
