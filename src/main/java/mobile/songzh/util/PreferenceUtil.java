/*
 * Reads and writes strings in the private "Localconfig" preferences, opened through the
 * application context; each getInstance call makes a new wrapper.
 */
package mobile.songzh.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地配置文件的读写
 */
public class PreferenceUtil {
	private SharedPreferences share;

	private PreferenceUtil(Context context) {
		share = context.getApplicationContext().getSharedPreferences("Localconfig", 0);
	}

	public static PreferenceUtil getInstance(Context context) {
		return new PreferenceUtil(context);
	}

	public String getString(String key, String defValue) {
		return share.getString(key, defValue);
	}

	public void putString(String key, String value) {
		// commit writes to disk before it returns.
		share.edit().putString(key, value).commit();
	}
}
