/* Stand-in for the navigation SDK's route formatting (the SDK can't be had here): metres as 米 or 公里, seconds as 小时/分钟. */
package com.baidu.navisdk.util.logic;

import java.util.Locale;

public class RoutePlanUtil {
	public enum UnitLangEnum {
		ZH
	}

	public static void formatDistance(int meters, UnitLangEnum lang, StringBuffer out) {
		out.append(meters < 1000 ? meters + "米" : String.format(Locale.US, "%.1f公里", meters / 1000.0));
	}

	public static String formatTime2(int seconds, int style) {
		int minutes = (seconds + 59) / 60;
		return minutes < 60 ? minutes + "分钟" : minutes / 60 + "小时" + minutes % 60 + "分钟";
	}
}
